package zaltevia.onepressdialer;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the widget grid its factory. MainAppWidget binds the grid to this service.
 */
public class WidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new GridViewFactory(getApplicationContext());
	}
}
