/*
 * Creates a StarredGridAdapter with the application context for each grid, passing the intent
 * through so the adapter can read its widget ID.
 */
package simone.cascino.multidialer.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class StarredGridService extends RemoteViewsService
{
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent)
	{
		intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		return new StarredGridAdapter(getApplicationContext(), intent);
	}
}
