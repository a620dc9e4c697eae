package zaltevia.onepressdialer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Drawer adapter. Each row draws itself; its RowType keeps headers and items from sharing
 * recycled views.
 */
class MenuListAdapter extends ArrayAdapter<ListItemView> {

	public enum RowType {
		LIST_ITEM, HEADER_ITEM
	}
	
	private LayoutInflater inflater;
	
	public MenuListAdapter(Context context, List<ListItemView> items) {
		super(context, 0, items);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(inflater, convertView);
	}
}
