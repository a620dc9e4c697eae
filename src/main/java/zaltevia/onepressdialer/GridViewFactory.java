/*
 * Feeds the home-screen widget's contact grid: init reads the saved rows from Database, looks each
 * one up in the contacts phone table and builds a ContactItem list, and getViewAt turns one entry
 * into a cell with name, tinted background, thumbnail and a fill-in intent carrying the phone row
 * id. Both onCreate and onDataSetChanged rebuild the list, so getCount and getViewAt see fresh
 * data after the widget provider signals a change.
 */
package zaltevia.onepressdialer;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GridViewFactory implements RemoteViewsService.RemoteViewsFactory {

	private Context context = null;
	private List<ContactItem> list_contacts;
	private String[] colors;
	private Database db;
	
	public GridViewFactory(Context context) {
		this.context = context;
		this.colors = context.getResources().getStringArray(R.array.thumbnail_color);
	}

	@Override
	public int getCount() {
		// list_contacts is null until init runs; the widget host calls onCreate before asking for
		// a count.
		return list_contacts.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the host show its default loading view while cells are built.
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.item_grid);
		item.setTextViewText(R.id.tv_item_grid, list_contacts.get(position).getName());
		// The contact's color index picks a color string from the thumbnail_color array, which
		// Color.parseColor turns into an int.
		item.setInt(R.id.tv_item_grid, "setBackgroundColor", Color.parseColor(colors[list_contacts.get(position).getColorIndex()]));
		item.setImageViewBitmap(R.id.img_item_grid, list_contacts.get(position).getThumbnail());
		
		Intent intent_dial = new Intent();
		intent_dial.putExtra(context.getString(R.string.extra_ID), list_contacts.get(position).getId());
		// This fill-in intent is merged into the PendingIntent template set on the grid in
		// MainAppWidget, so tapping a cell starts DialActivity with this row's id in the extra_ID
		// extra.
		item.setOnClickFillInIntent(R.id.linear_item_grid, intent_dial);
		
		return item;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onCreate() {
		init();	
	}
	
	@Override
	public void onDataSetChanged() {
		init();
	}

	@Override
	public void onDestroy() {
	}
	
	
	// Loads the saved contacts; entries whose phone row no longer exists are removed from the database
	public void init() {
		
		list_contacts = new ArrayList<ContactItem>();
		db = new Database(context);
		Cursor cursor = db.select();
		
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Column 1 of the database row holds a phone data row id and column 2 a color
				// index; the query matches that id against Phone._ID, so it returns at most one
				// row per saved entry.
				Cursor cur_contact = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{String.valueOf(cursor.getInt(1))}, null);
				if (cur_contact.getCount() > 0) {
					while (cur_contact.moveToNext()) {
						list_contacts.add(new ContactItem(
								cur_contact.getInt(cur_contact.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)),
								cur_contact.getString(cur_contact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
								cur_contact.getString(cur_contact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)),
								cur_contact.getString(cur_contact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)),
								getThumbnail(cur_contact.getInt(cur_contact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))),
								cursor.getInt(2)
								));
					}
				}
				else
					db.delete(cursor.getInt(1));
				// The contacts cursor is closed on both branches, including after the database row
				// has been deleted.
				cur_contact.close();
			}
		}
		cursor.close();
		db.close();
	}
	
	public Bitmap getThumbnail(long id) {
		// The no_photo drawable is the fallback, kept when the contact has no photo stream or when
		// opening or decoding it throws.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_photo);
		try {
			// Expects a contact id, not a phone row id, which is why init passes the phone row's
			// CONTACT_ID column.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),uri);
			if (input != null) {
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
			}
		} catch (Exception e) {}
		return bitmap;
	}
}
