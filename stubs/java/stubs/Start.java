package stubs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: boots the app under Robolectric from its launcher intent, with the
 * contacts stand-in holding the made-up entries of stubs/contacts.csv (name,number,Phone.TYPE),
 * and prints the texts that the launched screen shows. README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		List<String> lines = Files.readAllLines(Paths.get("stubs/contacts.csv"));
		for (int i = 0; i < lines.size(); i++) {
			String[] fields = lines.get(i).split(",");
			ContentValues values = new ContentValues();
			values.put(Phone.CONTACT_ID, i + 1);
			values.put(Phone.DISPLAY_NAME, fields[0]);
			values.put(Phone.NUMBER, fields[1]);
			values.put(Phone.TYPE, Integer.parseInt(fields[2]));
			contacts.insert(Phone.CONTENT_URI, values);
		}

		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("=== " + screen.getSimpleName() + " shows:");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
