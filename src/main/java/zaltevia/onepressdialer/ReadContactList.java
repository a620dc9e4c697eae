package zaltevia.onepressdialer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every phone entry of the device off the main thread and posts the whole list to
 * AddContact's handler as message 18. Entries already in the table start ticked.
 */
public class ReadContactList extends Thread {
	private Activity context;
	private Handler handle;
	private Database db;
	
	public ReadContactList(Activity context, Handler handle, Database db) {
		this.context = context;
		this.handle = handle;
		this.db = db;
	}
	
	@Override
	public void run() {
		List<ContactPersonItem> items = new ArrayList<ContactPersonItem>();
		//	照片与 GridViewFactory 的读法相同
		GridViewFactory photos = new GridViewFactory(context);
		Cursor cur_contact = context.getContentResolver().query(Phone.CONTENT_URI, null, null, null, Phone.DISPLAY_NAME);
		while (cur_contact.moveToNext()) {
			int id = cur_contact.getInt(cur_contact.getColumnIndex(Phone._ID));
			items.add(new ContactPersonItem(id, items.size(),
					cur_contact.getString(cur_contact.getColumnIndex(Phone.DISPLAY_NAME)),
					cur_contact.getString(cur_contact.getColumnIndex(Phone.NUMBER)),
					Phone.getTypeLabel(context.getResources(), cur_contact.getInt(cur_contact.getColumnIndex(Phone.TYPE)), "").toString(),
					photos.getThumbnail(cur_contact.getInt(cur_contact.getColumnIndex(Phone.CONTACT_ID))),
					db.hasSelected(id)));
		}
		cur_contact.close();
		
		//	全部联系人读取完毕
		handle.obtainMessage(18, items).sendToTarget();
	}
}
