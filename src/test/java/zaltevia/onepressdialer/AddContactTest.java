package zaltevia.onepressdialer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaltevia.onepressdialer.SettingTest.text;

@RunWith(RobolectricTestRunner.class)
public class AddContactTest {
	private Context app;
	private Database db;
	private int alice, bob, carol;
	private Intent request;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new Database(app);
		TestDevice.start();
	}

	private void addThree() {
		alice = TestDevice.addPhone("Alice Example", "(555) 123-4567", Phone.TYPE_MOBILE);
		bob = TestDevice.addPhone("Bob Sample", "555-0188", Phone.TYPE_HOME);
		carol = TestDevice.addPhone("Carol Demo", "555-0199", Phone.TYPE_WORK);
	}

	/** Opens the picker from Setting's add item and waits until its contacts are loaded. */
	private AddContact open(Setting setting) throws InterruptedException {
		shadowOf(setting).clickMenuItem(R.id.menu_setting_add);
		request = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(AddContact.class.getName(), request.getComponent().getClassName());
		AddContact picker = Robolectric.buildActivity(AddContact.class, request).setup().get();
		TestDevice.await(() -> picker.findViewById(R.id.linear_add_contact_loading).getVisibility() == View.GONE);
		return picker;
	}

	private static ListView rows(AddContact picker) {
		return (ListView) picker.findViewById(R.id.list_contact);
	}

	private static CheckBox tick(AddContact picker, int row) {
		return (CheckBox) rows(picker).getChildAt(row).findViewById(R.id.cb_item_contact);
	}

	private String saved() {
		StringBuilder ids = new StringBuilder();
		Cursor cursor = db.select();
		while (cursor.moveToNext())
			ids.append(cursor.getInt(1)).append(' ');
		return ids.toString().trim();
	}

	@Test
	public void pickContactsAndSave() throws Exception {
		addThree();
		db.insert(carol, 0);
		Setting setting = SettingTest.launch(app).get();

		AddContact picker = open(setting);
		ListView list = rows(picker);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Alice Example", text(list.getChildAt(0), R.id.tv_item_contact_name));
		assertEquals("(555) 123-4567", text(list.getChildAt(0), R.id.tv_item_contact_phone));
		assertEquals("Mobile", text(list.getChildAt(0), R.id.tv_item_contact_type));
		assertTrue(!tick(picker, 0).isChecked() && !tick(picker, 1).isChecked() && tick(picker, 2).isChecked());

		tick(picker, 0).performClick();
		shadowOf(picker).clickMenuItem(R.id.menu_add_contact_ok);
		assertEquals(app.getString(R.string.message_add_contact_changed), ShadowToast.getTextOfLatestToast());
		assertEquals(161, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		assertEquals(carol + " " + alice, saved());

		shadowOf(setting).receiveResult(request, 161, null);
		TestDevice.await(() -> true);
		ListView shown = SettingTest.list(setting);
		assertEquals(2, shown.getAdapter().getCount());
		assertEquals("Carol Demo", text(shown.getChildAt(0), R.id.tv_item_list_name));
	}

	@Test
	public void okDeletesUntickedAndCancelOrHomeSaveNothing() throws Exception {
		addThree();
		db.insert(alice, 0);
		db.insert(bob, 0);
		Setting setting = SettingTest.launch(app).get();

		for (int button : new int[]{R.id.menu_add_contact_cancel, android.R.id.home}) {
			AddContact picker = open(setting);
			tick(picker, 0).performClick();
			tick(picker, 2).performClick();
			shadowOf(picker).clickMenuItem(button);
			assertTrue(picker.isFinishing());
			assertEquals(alice + " " + bob, saved());
		}

		AddContact picker = open(setting);
		tick(picker, 0).performClick();
		shadowOf(picker).clickMenuItem(R.id.menu_add_contact_ok);
		assertEquals(String.valueOf(bob), saved());
	}

	@Test
	public void noPhoneEntriesShowsNoContactText() throws Exception {
		AddContact picker = open(SettingTest.launch(app).get());
		assertEquals(0, rows(picker).getAdapter().getCount());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_add_contact_no_contact).getVisibility());
	}

	@Test
	public void searchFiltersByNameOrNumberAndKeepsTicks() throws Exception {
		addThree();
		AddContact picker = open(SettingTest.launch(app).get());
		Field menu = AddContact.class.getDeclaredField("menu");
		menu.setAccessible(true);
		MenuItem item = ((Menu) menu.get(picker)).findItem(R.id.menu_add_contact_search);
		item.expandActionView();
		SearchView search = (SearchView) item.getActionView();
		ListView list = rows(picker);

		search.setQuery("aLiCe", false);
		TestDevice.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("Alice Example", text(list.getChildAt(0), R.id.tv_item_contact_name));

		search.setQuery("0188", false);
		TestDevice.await(() -> list.getAdapter().getCount() == 1 && list.getChildAt(0) != null
				&& text(list.getChildAt(0), R.id.tv_item_contact_name).equals("Bob Sample"));
		tick(picker, 0).performClick();

		item.collapseActionView();
		TestDevice.await(() -> list.getAdapter().getCount() == 3);
		assertTrue(tick(picker, 1).isChecked());
		shadowOf(picker).clickMenuItem(R.id.menu_add_contact_ok);
		assertEquals(String.valueOf(bob), saved());
	}
}
