/*
 * Draws the starred-contacts grid widget and handles taps on its cells. onUpdate calls buildUpdate
 * for each widget ID. buildUpdate themes the layout, makes the title open MainActivity, connects
 * the grid to StarredGridService and sets a broadcast template that sends "widget_item_click" back
 * to this provider. onReceive then reads the numbers merged in by the tapped cell: a single number
 * is called at once, and otherwise StarredCallActivity gets the numbers and labels to choose from.
 */
package simone.cascino.multidialer.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.ArrayList;

import simone.cascino.multidialer.MainActivity;
import simone.cascino.multidialer.R;
import simone.cascino.multidialer.StarredCallActivity;
import simone.cascino.multidialer.util.ThemeApplier;

public class StarredGridProvider extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++)
		{
			int appWidgetId = appWidgetIds[i];

			buildUpdate(context, appWidgetId, appWidgetManager);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppWidgetManager.getInstance(context);

		// Cell taps arrive with this action, carrying the extras from the adapter's fill-in
		// intent. A contact with only 111 is dialled directly, while one with 111 and 222 goes to
		// StarredCallActivity.
		if (intent.getAction().equals("widget_item_click"))
		{
			intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			ArrayList<String> numbers = intent.getStringArrayListExtra("widget_numbers");
            if (numbers.size() == 1)
            {
                Intent in = new Intent(Intent.ACTION_CALL);
                in.setData(Uri.parse("tel:" + Uri.encode(numbers.get(0))));
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
            else
            {
                ArrayList<String> labels = intent.getStringArrayListExtra("widget_labels");
                Intent in = new Intent(context, StarredCallActivity.class);
                in.putExtra("widget_numbers", numbers);
                in.putExtra("widget_labels", labels);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
		}

		// Passes every broadcast on, so the standard widget actions still reach onUpdate and the
		// other AppWidgetProvider callbacks.
		super.onReceive(context, intent);
	}

	@SuppressLint("NewApi")
	private void buildUpdate(Context c, int id, AppWidgetManager appWidgetManager)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);

		final int themes = pref.getInt("themes", 0);
		final int alpha = pref.getInt("alpha", 255);

		RemoteViews rv = new RemoteViews(c.getPackageName(), R.layout.widget_grid_starred);

        ThemeApplier.setRemoteBackgroundColor(rv, R.id.root, themes, alpha);
        rv.setTextColor(R.id.title, ThemeApplier.colors(themes));

		Intent startDialer = new Intent(c, MainActivity.class);
		startDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent clickTitle = PendingIntent.getActivity(c, 0, startDialer, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.title, clickTitle);

		Intent intent = new Intent(c, StarredGridService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// Using the intent's own URI form as its data makes it differ per widget ID, so each
		// widget gets its own adapter instead of sharing one.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

		rv.setRemoteAdapter(R.id.starredGrid, intent);
		
		Intent in = new Intent(c, StarredGridProvider.class);
		in.setAction("widget_item_click");
		in.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		
		// One template serves the whole grid; each cell's fill-in intent adds its numbers and
		// labels before the broadcast goes out.
		PendingIntent itemClickPendingIntent = PendingIntent.getBroadcast(c, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	rv.setPendingIntentTemplate(R.id.starredGrid, itemClickPendingIntent);

		appWidgetManager.updateAppWidget(id, rv);
	}
	
	public void viewContact(Context c, Uri contactUri)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, contactUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts only when some activity can handle the URI, avoiding ActivityNotFoundException.
        if (intent.resolveActivity(c.getPackageManager()) != null)
        {
        	c.startActivity(intent);
        }
    }
}
