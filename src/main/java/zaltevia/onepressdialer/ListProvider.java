/*
 * Array adapter that lists saved contacts, each row showing a thumbnail, a type label tinted by
 * the contact's color index, the name and the phone number. Tapping a thumbnail advances that
 * contact's color index, saves it through Database and redraws the list; updateItem appends one
 * contact and refreshes.
 */
package zaltevia.onepressdialer;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ListProvider extends ArrayAdapter<ContactItem> {

	private Activity context;
	private String[] colors;
	private Database db;
	
	public ListProvider(Activity context) {
		super(context, R.layout.item_list);
		this.context = context;
		this.colors = context.getResources().getStringArray(R.array.thumbnail_color);
		this.db = new Database(context);
	}

	public void updateItem(ContactItem item) {
		add(item);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Rows are recycled: a new view gets its child views cached in a ViewHolder tag, and a
		// reused view takes them from that tag instead of searching again.
		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.item_list, null);
			holder = new ViewHolder();
			holder.img_item_list_thumbnail = (ImageView)view.findViewById(R.id.img_item_list_thumbnail);
			holder.tv_item_list_type = (TextView)view.findViewById(R.id.tv_item_list_type);
			holder.tv_item_list_name = (TextView)view.findViewById(R.id.tv_item_list_name);
			holder.tv_item_list_phone = (TextView)view.findViewById(R.id.tv_item_list_phone);
			view.setTag(holder);
		}
		else
			holder = (ViewHolder)view.getTag();
		// The listener is replaced on every bind so it refers to the current position, not the one
		// a recycled view first showed.
		holder.img_item_list_thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int next_color_index = getItem(position).getColorIndex() + 1;
				// Wraps around the color list; with 5 colors, index 4 steps to 5, which resets to
				// 0.
				if (next_color_index >= colors.length)
					next_color_index = 0;
				getItem(position).setColorIndex(next_color_index);
				// Saving the index to the database lets the widget grid, which reads the color
				// index from the same table, show the same tint.
				db.updateColorIndex(getItem(position).getId(), next_color_index);
				ListProvider.this.notifyDataSetChanged();
			}
		});
		
		holder.img_item_list_thumbnail.setImageBitmap(getItem(position).getThumbnail());
		holder.tv_item_list_type.setText(getItem(position).getType());
		holder.tv_item_list_type.setBackgroundColor(Color.parseColor(colors[getItem(position).getColorIndex()]));
		holder.tv_item_list_name.setText(getItem(position).getName());
		holder.tv_item_list_phone.setText(getItem(position).getPhone());
		return view;
	}

	static class ViewHolder {
		ImageView img_item_list_thumbnail;
		TextView tv_item_list_type;
		TextView tv_item_list_name;
		TextView tv_item_list_phone;
	}
}
