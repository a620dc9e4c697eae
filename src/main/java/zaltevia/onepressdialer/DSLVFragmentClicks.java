/*
 * The same drag list as the parent, but rows are made non-clickable after the parent loads them.
 */
package zaltevia.onepressdialer;

import android.annotation.SuppressLint;
import android.os.Bundle;

@SuppressLint("ValidFragment")
public class DSLVFragmentClicks extends DSLVFragment {

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		getListView().setClickable(false);
   }
}
