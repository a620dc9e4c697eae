/*
 * Builds the navigation drawer's list: a header row, one row per preference, a second header, then
 * one row per information entry, all handed to MenuListAdapter. The constructor only loads
 * resources and the preferences file; setMenuList must run after the activity's layout holding
 * drawer_list is in place, because it looks that view up. The click handler opens a dialog for the
 * two information rows by fixed position, so it relies on the row order setMenuList produces.
 */
package zaltevia.onepressdialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DrawerMenu {

	private Activity context;
	private SharedPreferences spf;
	
	private ListView list;
	private String[] CONTENTS_PREFERENCE;
	private String[] CONTENTS_INFORMATION;
	private int[] ICONS_PREFERENCE;
	private int[] ICONS_INFORMATION;
	
	public DrawerMenu(Activity context) {
		this.context = context;
		// Preferences file named after the app_name string, the same file the widget provider
		// writes its enabled flag to; ListItem rows read and write their checkbox states here.
		this.spf = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		this.CONTENTS_PREFERENCE = context.getResources().getStringArray(R.array.menu_preference);
		this.CONTENTS_INFORMATION = context.getResources().getStringArray(R.array.menu_information);
		this.ICONS_PREFERENCE = new int[]{R.drawable.sound, R.drawable.vibrate};
		this.ICONS_INFORMATION = new int[]{R.drawable.how_to_use, R.drawable.about};
	}
	
	public void setMenuList() {
		list = (ListView)context.findViewById(R.id.drawer_list);
		
		List<ListItemView> list_items = new ArrayList<ListItemView>();
		list_items.add(new ListHeader(context.getString(R.string.menu_header_preference)));
		// Each row gets its list index, list_items.size(). With two entries per section that is
		// header 0, preferences 1 and 2, header 3, information 4 and 5. The icon arrays hold two
		// entries each, so a longer string array would overrun them.
		for (int i = 0; i < CONTENTS_PREFERENCE.length; i++)
			list_items.add(new ListItem(context, spf, list_items.size(), ICONS_PREFERENCE[i], CONTENTS_PREFERENCE[i]));
		
		list_items.add(new ListHeader(context.getString(R.string.menu_header_information)));
		for (int i = 0; i < CONTENTS_INFORMATION.length; i++)
			list_items.add(new ListItem(context, spf, list_items.size(), ICONS_INFORMATION[i], CONTENTS_INFORMATION[i]));
		
		list.setAdapter(new MenuListAdapter(context, list_items));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the information rows react to a tap here; headers at 0 and 3 do nothing,
				// and the preference rows at 1 and 2 take input through their own checkboxes in
				// ListItem.
				switch (position) {
				case 4:
					showHowToUseDialog();
					break;
				case 5:
					showAboutDialog();
					break;
				}
			}
		});
	}
	
	public void showHowToUseDialog() {
		new AlertDialog.Builder(context)
		.setView(context.getLayoutInflater().inflate(R.layout.how_to_use, null))
		.setIcon(R.drawable.how_to_use)
		.setTitle(CONTENTS_INFORMATION[0])
		.setCancelable(false)
		.setPositiveButton(context.getString(R.string.btn_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	public void showAboutDialog() {
		new AlertDialog.Builder(context)
		.setView(context.getLayoutInflater().inflate(R.layout.about, null))
		.setIcon(R.drawable.about)
		.setTitle(CONTENTS_INFORMATION[1])
		.setCancelable(false)
		.setPositiveButton(context.getString(R.string.btn_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
}
