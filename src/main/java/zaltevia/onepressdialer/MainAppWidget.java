/*
 * Home-screen widget provider: onUpdate connects each widget's grid to WidgetService as a remote
 * adapter, sets a click template that opens DialActivity, wires the settings and reload buttons,
 * and stores a widget-enabled flag in the shared preferences. onReceive handles the custom
 * UPDATE_APPWIDGET action by telling every instance that its grid data changed, which makes
 * GridViewFactory reload through onDataSetChanged. onEnabled and onDisabled keep the same enabled
 * flag in step with whether any widget exists.
 */
package zaltevia.onepressdialer;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

public class MainAppWidget extends AppWidgetProvider {

	static final String UPDATE_APPWIDGET = "zaltevia.onepressdialer.APPWIDGET_UPDATE";
	
	@SuppressLint("NewApi")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Set the adapter for the grid action
			Intent intent = new Intent(context, WidgetService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// Intent equality ignores extras, so putting the intent's own URI form into its data
			// makes the service intent differ for each widget id.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			RemoteViews rv_main = new RemoteViews(context.getPackageName(), R.layout.main);
			rv_main.setRemoteAdapter(R.id.grid_contact, intent);
			
			// Sets to go to the dialer activity
			Intent click_grid = new Intent(context, DialActivity.class);
			// Request code 0 with FLAG_UPDATE_CURRENT means every widget shares one PendingIntent
			// per target activity.
			PendingIntent clickPI = PendingIntent.getActivity(
	                context, 0, click_grid, PendingIntent.FLAG_UPDATE_CURRENT);
	        // Each grid cell's fill-in intent from GridViewFactory.getViewAt is merged into this
	        // template, so the tapped contact's id reaches DialActivity.
	        rv_main.setPendingIntentTemplate(R.id.grid_contact, clickPI);
			
	        // Sets the intent to go to the settings activity
			Intent click_setting = new Intent(context, Setting.class);
			PendingIntent pi_setting = PendingIntent.getActivity(
					context, 0, click_setting, PendingIntent.FLAG_UPDATE_CURRENT);
			rv_main.setOnClickPendingIntent(R.id.imgbtn_setting, pi_setting);
			
			// Sets the intent to reload activity
			Intent click_reload = new Intent(context, ReloadActivity.class);
			PendingIntent pi_reload = PendingIntent.getActivity(
					context, 0, click_reload, PendingIntent.FLAG_UPDATE_CURRENT);
			rv_main.setOnClickPendingIntent(R.id.imgbtn_reload, pi_reload);
			
			// Update
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv_main);
		}
		
		// Save the widget enable
		context.getSharedPreferences(context.getString(R.string.app_name), 
				Context.MODE_PRIVATE)
				.edit()
				.putBoolean(context.getString(R.string.spf_WIDGET_ENABLED), true)
				.commit();


		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action skips this block and only goes to the base class.
		if (intent.getAction().equals(UPDATE_APPWIDGET)) {
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = mgr.getAppWidgetIds(new ComponentName(context, MainAppWidget.class));
			// Causes onDataSetChanged to run in each instance's RemoteViewsFactory, which rebuilds
			// the contact list.
			mgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.grid_contact);
		}
		
		// The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and
		// onDisabled, so this call must stay for those to run.
		super.onReceive(context, intent);
	}

	@Override
	public void onDisabled(Context context) {
		
		// Save the widget disable
		context.getSharedPreferences(context.getString(R.string.app_name), 
				Context.MODE_PRIVATE)
				.edit()
				.putBoolean(context.getString(R.string.spf_WIDGET_ENABLED), false)
				.commit();
		
		// Runs when the last widget instance is removed, so the stored flag turns false only when
		// no widget is left.
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		
		// Save the widget enable
		context.getSharedPreferences(context.getString(R.string.app_name), 
				Context.MODE_PRIVATE)
				.edit()
				.putBoolean(context.getString(R.string.spf_WIDGET_ENABLED), true)
				.commit();
		
		super.onEnabled(context);
	}
}
