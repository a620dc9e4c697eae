/*
 * Contract for drawer rows: a view-type index and a method that builds the row view.
 */
package zaltevia.onepressdialer;

import android.view.LayoutInflater;
import android.view.View;

interface ListItemView {
	public abstract int getViewType();
	public abstract View getView(LayoutInflater inflater, View convertView);
}
