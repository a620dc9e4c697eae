/*
 * Search for the contact picker: it matches against the full list shared with the adapter and
 * replaces what the adapter shows. Names match case-insensitively by substring and numbers by
 * plain substring, so "ann" keeps "Anna" and "555" keeps "(555) 0100". An empty query yields the
 * full list itself.
 */
package zaltevia.onepressdialer;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class ContactPersonItemFilter extends Filter {
	List<ContactPersonItem> items_all;
	List<ContactPersonItem> items;
	private ContactListProvider listprovider;
	
	public ContactPersonItemFilter(ContactListProvider listprovider, List<ContactPersonItem> items_all){
		super();
		
		this.listprovider = listprovider;
		this.items_all = items_all;
		
		items = items_all;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults result = new FilterResults();
		CharSequence sequence = (constraint.toString()).toLowerCase();
		
		if (sequence != null && sequence.length() > 0) {
            ArrayList<ContactPersonItem> filt = new ArrayList<ContactPersonItem>();
            for (int i=0; i < items_all.size(); i++) {
        		if (items_all.get(i).getName().toLowerCase().contains(sequence)
        				|| items_all.get(i).getPhone().contains(sequence)){
        			filt.add(items_all.get(i));
        		}
            	
            }

            result.count = filt.size();
            result.values = filt;
        }else {
            result.values = items_all;
            result.count = items_all.size();
        }
		
		return result;
	}
	
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Runs on the UI thread after performFiltering; the adapter is cleared and refilled one
		// item at a time, and the shared full list is untouched because the adapter holds a
		// separate list.
		items = (ArrayList<ContactPersonItem>) results.values;
		
		listprovider.notifyDataSetChanged();
		listprovider.clear();
		for(int i=0; i<items.size(); i++)
			{
				listprovider.add(items.get(i));
				listprovider.notifyDataSetChanged();
			}
	}
}
