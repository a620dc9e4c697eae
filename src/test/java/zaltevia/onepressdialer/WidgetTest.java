package zaltevia.onepressdialer;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.LoadingSoundPool.class)
public class WidgetTest {
	private Application app;
	private Database db;
	private SharedPreferences spf;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new Database(app);
		spf = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
		TestDevice.start();
	}

	/** Places a widget; returns its RemoteViews applied in a host view, as a launcher does. */
	private View placeWidget() throws Exception {
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
		int id = manager.createWidget(MainAppWidget.class, R.layout.main);
		Field infos = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
		infos.setAccessible(true);
		Object info = ((Map<?, ?>) infos.get(manager)).get(id);
		Field last = info.getClass().getDeclaredField("lastRemoteViews");
		last.setAccessible(true);
		View widget = ((RemoteViews) last.get(info)).apply(app, new AppWidgetHostView(app));
		TestDevice.await(() -> true);
		return widget;
	}

	private RemoteViewsService.RemoteViewsFactory factory() {
		RemoteViewsService service = Robolectric.buildService(WidgetService.class).create().get();
		RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent(app, WidgetService.class));
		factory.onCreate();
		return factory;
	}

	@Test
	public void placingWidgetWiresGridAndButtons() throws Exception {
		db.insert(TestDevice.addPhone("Alice", "555-0100", Phone.TYPE_MOBILE), 1);
		View widget = placeWidget();
		assertTrue(spf.getBoolean(app.getString(R.string.spf_WIDGET_ENABLED), false));
		assertEquals(1, ((GridView) widget.findViewById(R.id.grid_contact)).getAdapter().getCount());

		widget.findViewById(R.id.imgbtn_setting).performClick();
		assertEquals(Setting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		widget.findViewById(R.id.imgbtn_reload).performClick();
		assertEquals(ReloadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		new MainAppWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertFalse(spf.getBoolean(app.getString(R.string.spf_WIDGET_ENABLED), true));
	}

	@Test
	public void gridHasOneCellPerSavedContactAndCellDials() throws Exception {
		int gone = TestDevice.addPhone("Gone", "555-0101", Phone.TYPE_HOME);
		int alice = TestDevice.addPhone("Alice", "(555) 123-4567", Phone.TYPE_MOBILE);
		db.insert(gone, 0);
		db.insert(alice, 3);
		db.insert(TestDevice.addPhone("Bob", "555-0188", Phone.TYPE_HOME), 0);
		TestDevice.removePhone(gone);
		GridView grid = (GridView) placeWidget().findViewById(R.id.grid_contact);

		RemoteViewsService.RemoteViewsFactory factory = factory();
		assertEquals(2, factory.getCount());
		assertEquals(2, db.select().getCount());
		TestDevice.assertCursorsClosed();
		RemoteViews cell = factory.getViewAt(0);
		cell.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		View cellView = cell.apply(app, grid);
		TextView name = (TextView) cellView.findViewById(R.id.tv_item_grid);
		assertEquals("Alice", name.getText().toString());
		assertEquals("Bob", ((TextView) factory.getViewAt(1).apply(app, grid).findViewById(R.id.tv_item_grid)).getText().toString());
		assertEquals(Color.parseColor(app.getResources().getStringArray(R.array.thumbnail_color)[3]),
				((ColorDrawable) name.getBackground()).getColor());

		// The host adds the cell to the grid; a press merges its fill-in intent into the template.
		Method addInGrid = ViewGroup.class.getDeclaredMethod("addViewInLayout", View.class, int.class, ViewGroup.LayoutParams.class);
		addInGrid.setAccessible(true);
		addInGrid.invoke(grid, cellView, 0, new AbsListView.LayoutParams(100, 100));
		grid.performItemClick(cellView, 0, 0);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(DialActivity.class.getName(), dial.getComponent().getClassName());
		assertEquals(alice, dial.getIntExtra(app.getString(R.string.extra_ID), -1));
	}

	private Activity dial(int id) {
		Intent intent = new Intent(app, DialActivity.class).putExtra(app.getString(R.string.extra_ID), id);
		return Robolectric.buildActivity(DialActivity.class, intent).create().get();
	}

	@Test
	public void dialCallsNumberWithClickAndBuzz() throws Exception {
		int alice = TestDevice.addPhone("Alice", " (555) 123-4567 ", Phone.TYPE_MOBILE);
		Activity activity = dial(alice);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555 1234567", call.getData().toString());
		assertArrayEquals(new long[]{0, 100, 100, 100}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		shadowOf(TestDevice.lastSoundPool).notifyResourceLoaded(R.raw.click, true);
		assertTrue(shadowOf(TestDevice.lastSoundPool).wasResourcePlayed(R.raw.click));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dialHonoursSettingsAndAsksReloadWhenEntryIsGone() throws Exception {
		spf.edit().putBoolean(app.getString(R.string.spf_SOUND), false).putBoolean(app.getString(R.string.spf_VIBRATION), false).commit();
		dial(TestDevice.addPhone("Alice", "555-0100", Phone.TYPE_MOBILE));
		assertEquals("tel:5550100", shadowOf(app).getNextStartedActivity().getData().toString());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertNull(TestDevice.lastSoundPool);

		Activity gone = dial(999);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(MainAppWidget.UPDATE_APPWIDGET, shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(gone.isFinishing());
	}

	@Test
	public void reloadAsksWidgetToReReadTable() throws Exception {
		RemoteViewsService.RemoteViewsFactory factory = factory();
		assertEquals(0, factory.getCount());

		Activity reload = Robolectric.buildActivity(ReloadActivity.class).create().get();
		assertTrue(reload.isFinishing());
		Intent update = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(MainAppWidget.UPDATE_APPWIDGET, update.getAction());
		assertTrue(shadowOf(app).getReceiversForIntent(update).get(0) instanceof MainAppWidget);
		shadowOf(app).getReceiversForIntent(update).get(0).onReceive(app, update);

		db.insert(TestDevice.addPhone("Alice", "555-0100", Phone.TYPE_MOBILE), 0);
		factory.onDataSetChanged();
		assertEquals(1, factory.getCount());
	}
}
