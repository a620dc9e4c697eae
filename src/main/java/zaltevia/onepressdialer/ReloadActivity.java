package zaltevia.onepressdialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Has no layout of its own: it asks every widget to reload its grid and then finishes.
 */
public class ReloadActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendBroadcast(new Intent(MainAppWidget.UPDATE_APPWIDGET));
		finish();
	}
}
