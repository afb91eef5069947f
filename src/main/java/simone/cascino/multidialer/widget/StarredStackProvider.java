/*
 * Drives a home-screen stack widget of starred contacts. onUpdate builds each widget's themed
 * RemoteViews, binds the stack to StarredStackService, makes the title open MainActivity, and sets
 * a broadcast template for item clicks. Taps come back to onReceive carrying the contact's
 * numbers: one is called directly, several are passed with their labels to StarredCallActivity.
 */
package simone.cascino.multidialer.widget;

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

public class StarredStackProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	    final int l = appWidgetIds.length;
	    
	    for (int i = 0; i < l; i++) {
	      int appWidgetId = appWidgetIds[i];
	      buildUpdate(context, appWidgetId, appWidgetManager);
	    }
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
	    final String action = intent.getAction();
	    
	    // The action and widget id come from the template built in buildUpdate; numbers and labels
	    // come from the tapped card's fill-in intent.
	    if (action.equals("widget_item_click")) {
	    	final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    	final ArrayList<String> numbers = intent.getStringArrayListExtra("widget_numbers");
	    	
	    	// A single number is dialled straight away; Uri.encode escapes characters such as '#',
	    	// so "*21#" becomes "tel:*21%23" instead of being cut at a fragment.
	    	if (numbers.size() == 1) {
	    		final Intent in = new Intent(Intent.ACTION_CALL);
	    		in.setData(Uri.parse("tel:" + Uri.encode(numbers.get(0))));
	    		// Activities started from a receiver need FLAG_ACTIVITY_NEW_TASK, as there is no
	    		// calling activity task.
	    		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		
	    		context.startActivity(in);
	    	} else {
	    		// Any count other than one, including zero, goes to StarredCallActivity with the
	    		// matching labels.
	    		final ArrayList<String> labels = intent.getStringArrayListExtra("widget_labels");
	    		final Intent in = new Intent(context, StarredCallActivity.class);
	    		in.putExtra("widget_numbers", numbers);
	    		in.putExtra("widget_labels", labels);
	    		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		
	    		context.startActivity(in);
	    	}
	    }
	    
	    // Passing the intent on to the base class keeps normal update broadcasts reaching
	    // onUpdate.
	    super.onReceive(context, intent);
	}
	
	private void buildUpdate (Context c, int id, AppWidgetManager appWidgetManager) {
		// Read theme preferences
		final SharedPreferences pref 					= PreferenceManager.getDefaultSharedPreferences(c);
    	final int themes 								= pref.getInt("themes", 0);
    	// Defaults are theme 0 and alpha 255 when the preferences were never written.
    	final int alpha 								= pref.getInt("alpha", 255);
    	final RemoteViews rv							= new RemoteViews(c.getPackageName(), R.layout.widget_stack_starred);
    	
    	// Set alpha and color
    	ThemeApplier.setRemoteBackgroundColor(rv, R.id.root, themes, alpha);
    	rv.setTextColor(R.id.title, ThemeApplier.colors(themes));
    	
    	// Start Dialer
    	final Intent startDialer						= new Intent (c, MainActivity.class);
		startDialer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final PendingIntent clickTitle 					= PendingIntent.getActivity(c, 0, startDialer, PendingIntent.FLAG_UPDATE_CURRENT);
		
		rv.setOnClickPendingIntent(R.id.title, clickTitle);
    	
    	// Set up the intent that starts the service which will
        // provide the views for this collection.
		final Intent serviceIntent 						= new Intent(c, StarredStackService.class);
        // Add the app widget ID to the intent extras.
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Extras do not make intents differ when compared, so writing the full intent, with its
        // widget id, into the data URI gives each widget its own service binding and adapter.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        
        // References to the XML layout in the widget
        rv.setRemoteAdapter(R.id.stack, serviceIntent);
        
        // Handle pending intent for item clicks
		Intent in = new Intent(c, StarredStackProvider.class);
		in.setAction("widget_item_click");
		in.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// Every card shares this template; its fill-in intent supplies the numbers and labels that
		// onReceive reads.
		PendingIntent itemClickPendingIntent 				= PendingIntent.getBroadcast(c, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setPendingIntentTemplate(R.id.stack, itemClickPendingIntent);
		
		appWidgetManager.updateAppWidget(id, rv);
	}
	
	/**
	 * View the contact detail in your addressbook app.
	 * 
	 * @param c		Context
	 * @param uri	Contact details
	 */
	public void viewContact (Context c, Uri uri) {
		// View contact
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Checking resolveActivity first avoids ActivityNotFoundException when no installed app
		// can show the URI.
		if (viewIntent.resolveActivity(c.getPackageManager())!=null)
			c.startActivity(viewIntent);
	}
}
