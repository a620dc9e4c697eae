package zaltevia.onepressdialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.LoadingSoundPool.class)
public class SettingTest {
	private Context app;
	private Database db;
	private String[] colors;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new Database(app);
		colors = app.getResources().getStringArray(R.array.thumbnail_color);
		TestDevice.start();
	}

	static ActivityController<Setting> launch(Context app) throws InterruptedException {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Setting.class.getName(), launcher.getComponent().getClassName());
		ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class, launcher).setup();
		TestDevice.await(() -> true);
		return controller;
	}

	static ListView list(Setting setting) {
		return (ListView) setting.findViewById(android.R.id.list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int color(View row) {
		return ((ColorDrawable) row.findViewById(R.id.tv_item_list_type).getBackground()).getColor();
	}

	private String savedRows() {
		StringBuilder rows = new StringBuilder();
		Cursor cursor = db.select();
		while (cursor.moveToNext())
			rows.append(cursor.getInt(1)).append(':').append(cursor.getInt(2)).append(' ');
		return rows.toString().trim();
	}

	@Test
	public void launcherShowsSavedContacts() throws Exception {
		int id = TestDevice.addPhone("Alice Example", "555-0100", Phone.TYPE_MOBILE);
		db.insert(id, 2);

		Setting setting = launch(app).get();
		ListView list = list(setting);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Alice Example", text(row, R.id.tv_item_list_name));
		assertEquals("555-0100", text(row, R.id.tv_item_list_phone));
		assertEquals("Mobile", text(row, R.id.tv_item_list_type));
		assertEquals(Color.parseColor(colors[2]), color(row));
		assertEquals(View.GONE, setting.findViewById(R.id.tv_setting_no_contact).getVisibility());
	}

	@Test
	public void emptyHintFollowsTableAndStaleRowsAreDeleted() throws Exception {
		Setting setting = launch(app).get();
		View hint = setting.findViewById(R.id.tv_setting_no_contact);
		assertEquals(View.VISIBLE, hint.getVisibility());

		int gone = TestDevice.addPhone("Gone Person", "555-0111", Phone.TYPE_HOME);
		int kept = TestDevice.addPhone("Kept Person", "555-0112", Phone.TYPE_HOME);
		db.insert(gone, 0);
		db.insert(kept, 1);
		TestDevice.removePhone(gone);
		((DSLVFragment) setting.getSupportFragmentManager().findFragmentById(R.id.frame_setting_list)).setListAdapter();
		TestDevice.await(() -> true);
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(1, list(setting).getAdapter().getCount());
		assertEquals("Kept Person", text(list(setting).getChildAt(0), R.id.tv_item_list_name));
		assertEquals(kept + ":1", savedRows());
	}

	@Test
	public void tappingPhotoCyclesAndStoresColour() throws Exception {
		int id = TestDevice.addPhone("Alice Example", "555-0100", Phone.TYPE_MOBILE);
		db.insert(id, 3);
		ListView list = list(launch(app).get());

		list.getChildAt(0).findViewById(R.id.img_item_list_thumbnail).performClick();
		TestDevice.await(() -> true);
		assertEquals(id + ":4", savedRows());
		assertEquals(Color.parseColor(colors[4]), color(list.getChildAt(0)));

		list.getChildAt(0).findViewById(R.id.img_item_list_thumbnail).performClick();
		TestDevice.await(() -> true);
		assertEquals(id + ":0", savedRows());
		assertEquals(Color.parseColor(colors[0]), color(list.getChildAt(0)));
	}

	@Test
	public void dragByHandleReordersAndLeavingSavesOrder() throws Exception {
		int[] ids = {TestDevice.addPhone("A", "1", Phone.TYPE_HOME), TestDevice.addPhone("B", "2", Phone.TYPE_HOME),
				TestDevice.addPhone("C", "3", Phone.TYPE_HOME)};
		for (int i = 0; i < 3; i++)
			db.insert(ids[i], i);
		ActivityController<Setting> controller = launch(app);

		// Drag the first row by its handle two rows down.
		int[] at = new int[2];
		list(controller.get()).getChildAt(0).findViewById(R.id.handle_item_list).getLocationOnScreen(at);
		View decor = controller.get().getWindow().getDecorView();
		float x = at[0] + 5, y = at[1] + 5;
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 20; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			decor.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * 10, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 200, 0));
		// The drop animation reposts itself at once, so the clock is moved on by hand.
		for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}

		controller.pause();
		assertEquals(ids[1] + ":1 " + ids[2] + ":2 " + ids[0] + ":0", savedRows());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> MainAppWidget.UPDATE_APPWIDGET.equals(i.getAction())));
		ListView reopened = list(launch(app).get());
		assertEquals("B", text(reopened.getChildAt(0), R.id.tv_item_list_name));
		assertEquals("A", text(reopened.getChildAt(2), R.id.tv_item_list_name));
	}

	private static CheckBox checkBox(View row) {
		ViewGroup layout = (ViewGroup) row.findViewById(R.id.relative_drawer_listitem);
		return (CheckBox) layout.getChildAt(layout.getChildCount() - 1);
	}

	@Test
	public void drawerHoldsSettingsAndInformation() throws Exception {
		Setting setting = launch(app).get();
		ListView drawer = (ListView) setting.findViewById(R.id.drawer_list);
		assertEquals(6, drawer.getAdapter().getCount());
		assertEquals("Preferences", ((TextView) drawer.getChildAt(0)).getText().toString());
		assertEquals("Sound", text(drawer.getChildAt(1), R.id.drawer_listitem_content));
		assertEquals("Information", ((TextView) drawer.getChildAt(3)).getText().toString());
		assertEquals("About", text(drawer.getChildAt(5), R.id.drawer_listitem_content));

		SharedPreferences spf = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
		CheckBox sound = checkBox(drawer.getChildAt(1));
		CheckBox vibration = checkBox(drawer.getChildAt(2));
		assertTrue(sound.isChecked() && vibration.isChecked());
		sound.performClick();
		vibration.performClick();
		assertFalse(spf.getBoolean(app.getString(R.string.spf_SOUND), true));
		assertFalse(spf.getBoolean(app.getString(R.string.spf_VIBRATION), true));
		assertEquals(null, TestDevice.lastSoundPool);

		sound.performClick();
		shadowOf(TestDevice.lastSoundPool).notifyResourceLoaded(R.raw.click, true);
		assertTrue(shadowOf(TestDevice.lastSoundPool).wasResourcePlayed(R.raw.click));
		assertTrue(spf.getBoolean(app.getString(R.string.spf_SOUND), false));
		vibration.performClick();
		assertArrayEquals(new long[]{0, 100, 100, 100}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertTrue(spf.getBoolean(app.getString(R.string.spf_VIBRATION), false));

		drawer.performItemClick(drawer.getChildAt(4), 4, 4);
		AlertDialog howTo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("How to use", shadowOf(howTo).getTitle().toString());
		howTo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestDevice.await(() -> !howTo.isShowing());
		drawer.performItemClick(drawer.getChildAt(5), 5, 5);
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
