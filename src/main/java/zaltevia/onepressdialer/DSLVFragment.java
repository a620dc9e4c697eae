/*
 * Shows the stored dial entries as a drag-to-reorder list. After the activity is created, each
 * table row's contact id is looked up in the phone data: rows that still resolve become items with
 * a photo and a type label, and rows that do not are deleted from the table. A broadcast then
 * reports whether any entry remains, and a swipe that removes the last item broadcasts false. The
 * public fields set the drag and swipe behaviour; buildController reads them when the view is
 * created.
 */
package zaltevia.onepressdialer;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.io.InputStream;

@SuppressLint("ValidFragment")
public class DSLVFragment extends ListFragment {

	private DragSortListView mDslv;
	private DragSortController mController;	//	拖动元件
	
	private ListProvider listprovider;

	private Database db;	//	本地数据库
	
	/**
	 * Moves a row in memory only; Setting writes the new order to the table when it is left.
	 * Dropping on the same index does nothing.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
	    		ContactItem item = listprovider.getItem(from);
		        listprovider.remove(item);
		        listprovider.insert(item, to);
			}
		}
	};

	/**
	 * Fires only if removeEnabled is switched on before the view is built; it defaults to false.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			listprovider.remove(listprovider.getItem(which));
    	
			//	如果用户已经把所有联系人移出了列表
			if(listprovider.getCount() <= 0){
				Intent i = new Intent("zaltevia.onepressdilaer.BROADCAST_WITH_CONTACT");
				i.putExtra(getActivity().getString(R.string.extra_WITH_CONTACT), false);
				getActivity().sendBroadcast(i);
			}
		}
	};
	
	/**
	 * Read once by buildController during onCreateView, so later changes do not reach the
	 * controller.
	 */
	public int dragStartMode = DragSortController.ON_DOWN;
	public boolean removeEnabled = false;
	public int removeMode = DragSortController.FLING_REMOVE;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;

	protected int getLayout() {
		return R.layout.dslv_fragment_main;
	}
	
	protected int getItemLayout() {
		return R.layout.item_list;
	}
	
	public DragSortController getController() {
		return mController;
	}
	
	/**
	 * Overloads ListFragment's setListAdapter(ListAdapter) and reloads everything: each call makes
	 * a new adapter and a new database helper.
	 */
	public void setListAdapter() {
		//	为A布局填充信息
		listprovider = new ListProvider(getActivity());
		setListAdapter(listprovider);
		
		//	开启本地数据库
		db = new Database(getActivity());
		
		//	数据库查询
		Cursor cursor = db.select();
		
		//	如果查询到了记录
		if(cursor.getCount() > 0){
			// Every column is selected in creation order, so index 1 is contact_id and index 2 is
			// color_index.
			while(cursor.moveToNext()){
				//	检查是否正常有联系人
				Cursor cur_contact = getActivity().getContentResolver().query(Phone.CONTENT_URI, null, Phone._ID + "=?",
						new String[]{String.valueOf(cursor.getInt(1))}, null);
				//	如果联系人不为0，则刷新列表
				if(cur_contact.getCount() > 0){
					// The lookup is by phone row id, so normally one row comes back; the photo is
					// fetched by Phone.CONTACT_ID, the owning contact, and the stored color index
					// is carried over.
					while(cur_contact.moveToNext())
						listprovider.updateItem(new ContactItem(cur_contact.getInt(cur_contact.getColumnIndex(Phone._ID)),
								cur_contact.getString(cur_contact.getColumnIndex(Phone.DISPLAY_NAME)),
								cur_contact.getString(cur_contact.getColumnIndex(Phone.NUMBER)),
								getType(cur_contact.getInt(cur_contact.getColumnIndex(Phone.TYPE))),
								getThumbnail(cur_contact.getInt(cur_contact.getColumnIndex(Phone.CONTACT_ID))),
								cursor.getInt(2)));
				}else{
					//	把该联系人从数据库删除（删除的是联系人的ID，而不是主键ID）
					db.delete(cursor.getInt(1));
				}
				// Closed on both branches, after any delete.
				cur_contact.close();
			}

			//	广播WITH_CONTACT
			Intent i = new Intent("zaltevia.onepressdilaer.BROADCAST_WITH_CONTACT");
			// True only when at least one stored row still resolved to a contact.
			i.putExtra(getActivity().getString(R.string.extra_WITH_CONTACT), listprovider.getCount() > 0);
			getActivity().sendBroadcast(i);
		}else{
			//	广播无联系人
			Intent i = new Intent("zaltevia.onepressdilaer.BROADCAST_WITH_CONTACT");
			i.putExtra(getActivity().getString(R.string.extra_WITH_CONTACT), false);
			getActivity().sendBroadcast(i);
		}
		cursor.close();
	}
	
	public ListProvider getListProvider(){
		return listprovider;
	}
	
	public DragSortController buildController(DragSortListView dslv) {
		// defaults are
		//   dragStartMode = onDown
		//   removeMode = flingRight
        DragSortController controller = new DragSortController(dslv);
        // A drag starts only from the handle view inside each row.
        controller.setDragHandleId(R.id.handle_item_list);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        controller.setRemoveMode(removeMode);
        return controller;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDslv = (DragSortListView) inflater.inflate(getLayout(), container, false);
		mController = buildController(mDslv);
		mDslv.setFloatViewManager(mController);
		mDslv.setOnTouchListener(mController);
		
		mDslv.setDragEnabled(dragEnabled);
		
	    return mDslv;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDslv = (DragSortListView) getListView();
		mDslv.setDropListener(onDrop);
		mDslv.setRemoveListener(onRemove);
		
		// Runs on every activity creation, so a recreated fragment reads the table and the phone
		// data again.
		setListAdapter();
	}
	
	/**
	 * Maps a Phone.TYPE_* code to a label; any code not listed gets the same label as TYPE_OTHER.
	 */
	public String getType(int type){
		String result;
		switch(type){
			case Phone.TYPE_CUSTOM:
				result = getString(R.string.phone_type_custom);
				break;
			case Phone.TYPE_HOME:
				result = getString(R.string.phone_type_home);
				break;
			case Phone.TYPE_MOBILE:
				result = getString(R.string.phone_type_mobile);
				break;
			case Phone.TYPE_WORK:
				result = getString(R.string.phone_type_work);
				break;
			case Phone.TYPE_FAX_WORK:
				result = getString(R.string.phone_type_work_fax);
				break;
			case Phone.TYPE_FAX_HOME:
				result = getString(R.string.phone_type_home_fax);
				break;
			case Phone.TYPE_PAGER:
				result = getString(R.string.phone_type_pager);
				break;
			case Phone.TYPE_OTHER:
				result = getString(R.string.phone_type_other);
				break;
			case Phone.TYPE_MAIN:
				result = getString(R.string.phone_type_main);
				break;
			default:
				result = getString(R.string.phone_type_other);
				break;
		}
		
		return result;
	}

	/**
	 * Starts with the no_photo drawable and replaces it only when the contact has a photo stream;
	 * a contact without a photo gives a null stream, and any exception is swallowed, so the
	 * placeholder comes back in both cases.
	 */
	public Bitmap getThumbnail(long contactID){
		Bitmap phoneBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.no_photo);
		
		try{
			Uri uri =  ContentUris.withAppendedId(Contacts.CONTENT_URI, contactID);
			InputStream input = Contacts.openContactPhotoInputStream(getActivity().getContentResolver(), uri);
			
			if(input != null){
				phoneBitmap = BitmapFactory.decodeStream(input);
				input.close();
			}
		}catch(Exception e){
			
		}
		
		return phoneBitmap;
	}
}
