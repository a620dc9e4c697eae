package zaltevia.onepressdialer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * A drawer section title.
 */
class ListHeader implements ListItemView {

	private String title;
	
	public ListHeader(String title) {
		this.title = title;
	}

	@Override
	public int getViewType() {
		return MenuListAdapter.RowType.HEADER_ITEM.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		TextView view = (TextView) (convertView == null ? inflater.inflate(R.layout.drawer_header, null) : convertView);
		view.setText(title);
		return view;
	}
}
