/*
 * Adapter for the contact picker that keeps two lists: list_items, every entry ever added, and the
 * adapter's own list, which is what is on screen and what the filter replaces. Adding puts an item
 * in both. A check box writes its tick to the shown item and to its twin in list_items, so the
 * full list keeps every tick while a search hides entries.
 */
package zaltevia.onepressdialer;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContactListProvider extends ArrayAdapter<ContactPersonItem> {
	private Activity context;
	/**
	 * Passed by reference to the filter, so entries added after the filter is built are still
	 * searched.
	 */
	private List<ContactPersonItem> list_items;
	private ContactPersonItemFilter filter;
	
	public ContactListProvider(Activity context){
		super(context, R.layout.item_contact_list);
		
		this.context = context;
		list_items = new ArrayList<ContactPersonItem>();
	}
	
	public void updateItem(ContactPersonItem item){
		list_items.add(item);
		add(item);
		
		notifyDataSetChanged();
	}
	
	public void updateAllItems(List<ContactPersonItem> items){
		list_items.addAll(items);
		addAll(items);
		
		notifyDataSetChanged();
	}
	
	public List<ContactPersonItem> getListItems(){
		return list_items;
	}
	
	@Override
	public Filter getFilter(){
		// Built on first use and then reused, so every search goes through the one filter that
		// holds the full list.
		if(filter == null)
			filter = new ContactPersonItemFilter(this, list_items);
		
		return filter;
	}
	
	static class ViewHolder{
		ImageView img_item_contact_thumbnail;
		TextView tv_item_contact_type;
		TextView tv_item_contact_name;
		TextView tv_item_contact_phone;
		CheckBox cb_item_contact;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
	
		if (v == null) {
			v = context.getLayoutInflater().inflate(R.layout.item_contact_list, null);
			
			holder = new ViewHolder();
	        
			holder.img_item_contact_thumbnail = (ImageView) v.findViewById(R.id.img_item_contact_thumbnail);
			holder.tv_item_contact_type = (TextView) v.findViewById(R.id.tv_item_contact_type);
			holder.tv_item_contact_name = (TextView) v.findViewById(R.id.tv_item_contact_name);
			holder.tv_item_contact_phone = (TextView) v.findViewById(R.id.tv_item_contact_phone);
			holder.cb_item_contact = (CheckBox) v.findViewById(R.id.cb_item_contact);
				
			v.setTag(holder);
	      }else{
	    	  holder = (ViewHolder) v.getTag();
	    }
		
		//	同时更新筛选后的条目和完整列表中的对应条目
		holder.cb_item_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton cb, boolean checked) {
				getItem(position).setSelected(checked);
				// Relies on getPosition() being the item's index in list_items; otherwise another
				// entry's tick would change.
				list_items.get(getItem(position).getPosition()).setSelected(checked);
			}
		});
		
		holder.img_item_contact_thumbnail.setImageBitmap(getItem(position).getThumbnail());
		
		holder.tv_item_contact_type.setText(getItem(position).getType());
		holder.tv_item_contact_type.setBackgroundColor(Color.parseColor("#88000000"));
				
		holder.tv_item_contact_name.setText(getItem(position).getName());
		holder.tv_item_contact_phone.setText(getItem(position).getPhone());
		
		if(getItem(position).isSelected())
			holder.cb_item_contact.setChecked(true);
		else
			holder.cb_item_contact.setChecked(false);
		
		return v;
	}
	
}
