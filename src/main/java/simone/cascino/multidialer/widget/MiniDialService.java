/*
 * Runs a small dial pad inside an ongoing notification. Each button in the notification fires a
 * PendingIntent back to this service, with an action made of MINI_DIAL_ACTION plus a key name.
 * onHandleIntent edits the typed number, saves it under the "MiniDialer" preference and rebuilds
 * the notification. The preference, not the text field, carries the number between taps: each
 * intent reloads it before editing, and showNotification reads it back after salvaText commits it.
 * showNotification styles the layout from the "themes" and "alpha" preferences, and setIntents
 * wires the twelve buttons.
 */
package simone.cascino.multidialer.widget;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import simone.cascino.multidialer.R;
import simone.cascino.multidialer.util.ThemeApplier;

public class MiniDialService extends IntentService
{
    /**
     * Prefix of every action this service handles; the suffix is a digit, "clear", "call" or
     * "dismiss", so "Multidialer.MiniDialer.7" appends a 7.
     */
    public final static String MINI_DIAL_ACTION = "Multidialer.MiniDialer.";

	/**
	 * Working copy of the number; it is reloaded from the "MiniDialer" preference at each step, so
	 * its value between intents is never relied on.
	 */
	private String text = "";
	private NotificationManager mNotificationManager;
    private SharedPreferences pref;

    private Notification.Builder builder;

    /**
     * Theme index and background alpha, read from preferences in showNotification with defaults 0
     * and 255.
     */
    private int themes;
    private int alpha;

    /**
     * View IDs of the ten digit buttons, used both to colour them and to attach their click
     * intents; root is the view whose background gets the theme.
     */
    private final int id0 = R.id.sdb0;
    private final int id1 = R.id.sdb1;
    private final int id2 = R.id.sdb2;
    private final int id3 = R.id.sdb3;
    private final int id4 = R.id.sdb4;
    private final int id5 = R.id.sdb5;
    private final int id6 = R.id.sdb6;
    private final int id7 = R.id.sdb7;
    private final int id8 = R.id.sdb8;
    private final int id9 = R.id.sdb9;
    private final int root = R.id.root;

    public MiniDialService()
    {
        // IntentService handles queued intents one at a time on a worker thread, so quick
        // successive taps are applied to the stored number in order.
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String action = intent.getAction();

        if (pref == null)
        {
            pref = PreferenceManager.getDefaultSharedPreferences(this);
        }

        // Start from the saved number so this tap extends what earlier taps typed.
        text = pref.getString("MiniDialer", "");

        if (action != null)
        {
            if (action.equals(MINI_DIAL_ACTION + "0"))
            {
                text = text + "0";
            }
            else if (action.equals(MINI_DIAL_ACTION + "1"))
            {
                text = text + "1";
            }
            else if (action.equals(MINI_DIAL_ACTION + "2"))
            {
                text = text + "2";
            }
            else if (action.equals(MINI_DIAL_ACTION + "3"))
            {
                text = text + "3";
            }
            else if (action.equals(MINI_DIAL_ACTION + "4"))
            {
                text = text + "4";
            }
            else if (action.equals(MINI_DIAL_ACTION + "5"))
            {
                text = text + "5";
            }
            else if (action.equals(MINI_DIAL_ACTION + "6"))
            {
                text = text + "6";
            }
            else if (action.equals(MINI_DIAL_ACTION + "7"))
            {
                text = text + "7";
            }
            else if (action.equals(MINI_DIAL_ACTION + "8"))
            {
                text = text + "8";
            }
            else if (action.equals(MINI_DIAL_ACTION + "9"))
            {
                text = text + "9";
            }
            else if (action.equals(MINI_DIAL_ACTION + "clear"))
            {
                // Backspace: drops the last character, so "5551" becomes "555"; an empty number
                // stays empty.
                if (!text.isEmpty())
                {
                    text = text.substring(0, (text.length() - 1));
                }
            }
            else if (action.equals(MINI_DIAL_ACTION + "call"))
            {
            	// Calls only when something is typed, and the number stays stored afterwards, so
            	// the pad still shows it.
            	if (!text.isEmpty())
            	{
	            	Intent in = new Intent(Intent.ACTION_CALL);
	    	        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service;
	    	        // Uri.encode escapes characters such as '#' that would otherwise break the
	    	        // tel: URI.
	    	        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	        in.setData(Uri.parse("tel:" + Uri.encode(text)));
	    	        startActivity(in);
            	}
            }

            // Returns before saving and rebuilding, so the stored number is kept while
            // notification 2, the pad, is removed.
            if (action.equals(MINI_DIAL_ACTION + "dismiss"))
            {
                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(2);
                return;
            }
        }
        else
        {
            // An intent with no action, as NotificationReceiver sends, starts a fresh empty
            // number.
            text = "";
        }

        // commit writes synchronously, so showNotification, called next, reads back the value just
        // saved.
        salvaText("MiniDialer", text);

    	showNotification();
    }

	@SuppressLint({"InlinedApi", "NewApi"})
	private void showNotification()
	{
		// Theme and alpha are re-read on every rebuild, so a changed setting appears on the next
		// tap.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		themes = pref.getInt("themes", 0);
		alpha = pref.getInt("alpha", 255);

        text = pref.getString("MiniDialer", "");

		RemoteViews remote = new RemoteViews(getPackageName(), R.layout.notif_mini_dialer);
        ThemeApplier.setRemoteBackgroundColor(remote, root, themes, alpha);

        remote.setTextColor(id0, ThemeApplier.colors(themes));
        remote.setTextColor(id1, ThemeApplier.colors(themes));
        remote.setTextColor(id2, ThemeApplier.colors(themes));
        remote.setTextColor(id3, ThemeApplier.colors(themes));
        remote.setTextColor(id4, ThemeApplier.colors(themes));
        remote.setTextColor(id5, ThemeApplier.colors(themes));
        remote.setTextColor(id6, ThemeApplier.colors(themes));
        remote.setTextColor(id7, ThemeApplier.colors(themes));
        remote.setTextColor(id8, ThemeApplier.colors(themes));
        remote.setTextColor(id9, ThemeApplier.colors(themes));
        remote.setTextColor(R.id.text, ThemeApplier.colors(themes));

		remote.setTextViewText(R.id.text, text);

		setIntents(remote);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Ongoing and not auto-cancelled, so tapping a key leaves the pad in place; setContent
		// uses the custom layout instead of a standard template.
		builder = new Notification.Builder(this)
			.setSmallIcon(R.mipmap.ic_launcher)
			.setAutoCancel(false)
			.setPriority(Notification.PRIORITY_MAX)
			.setContent(remote)
            .setOngoing(true);

		Notification notification = builder.build();

		// Reusing ID 2 replaces the previous pad instead of adding a second notification.
		mNotificationManager.notify(2, notification);
	}

	/**
	 * Builds one service intent per key and attaches it as the click action of the matching button
	 * in the layout.
	 */
	private void setIntents(RemoteViews remote)
	{
		Intent in0 = new Intent(this, MiniDialService.class);
		in0.setAction(MINI_DIAL_ACTION + "0");

		Intent in1 = new Intent(this, MiniDialService.class);
		in1.setAction(MINI_DIAL_ACTION + "1");

		Intent in2 = new Intent(this, MiniDialService.class);
		in2.setAction(MINI_DIAL_ACTION + "2");

		Intent in3 = new Intent(this, MiniDialService.class);
		in3.setAction(MINI_DIAL_ACTION + "3");

		Intent in4 = new Intent(this, MiniDialService.class);
		in4.setAction(MINI_DIAL_ACTION + "4");

		Intent in5 = new Intent(this, MiniDialService.class);
		in5.setAction(MINI_DIAL_ACTION + "5");

		Intent in6 = new Intent(this, MiniDialService.class);
		in6.setAction(MINI_DIAL_ACTION + "6");

		Intent in7 = new Intent(this, MiniDialService.class);
		in7.setAction(MINI_DIAL_ACTION + "7");

		Intent in8 = new Intent(this, MiniDialService.class);
		in8.setAction(MINI_DIAL_ACTION + "8");

		Intent in9 = new Intent(this, MiniDialService.class);
		in9.setAction(MINI_DIAL_ACTION + "9");

		Intent clear = new Intent(this, MiniDialService.class);
		clear.setAction(MINI_DIAL_ACTION + "clear");

		Intent call = new Intent(this, MiniDialService.class);
		call.setAction(MINI_DIAL_ACTION + "call");

		// Each button has its own action and request code, 0 to 11, so FLAG_UPDATE_CURRENT
		// refreshes one button's PendingIntent without replacing another's.
		PendingIntent pIn0 = PendingIntent.getService(this, 0, in0, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIn1 = PendingIntent.getService(this, 1, in1, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIn2 = PendingIntent.getService(this, 2, in2, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIn3 = PendingIntent.getService(this, 3, in3, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIn4 = PendingIntent.getService(this, 4, in4, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIn5 = PendingIntent.getService(this, 5, in5, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIn6 = PendingIntent.getService(this, 6, in6, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIn7 = PendingIntent.getService(this, 7, in7, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIn8 = PendingIntent.getService(this, 8, in8, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pIn9 = PendingIntent.getService(this, 9, in9, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pClear = PendingIntent.getService(this, 10, clear, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pCall = PendingIntent.getService(this, 11, call, PendingIntent.FLAG_UPDATE_CURRENT);

        remote.setOnClickPendingIntent(id0, pIn0);
        remote.setOnClickPendingIntent(id1, pIn1);
        remote.setOnClickPendingIntent(id2, pIn2);
        remote.setOnClickPendingIntent(id3, pIn3);
        remote.setOnClickPendingIntent(id4, pIn4);
        remote.setOnClickPendingIntent(id5, pIn5);
        remote.setOnClickPendingIntent(id6, pIn6);
        remote.setOnClickPendingIntent(id7, pIn7);
        remote.setOnClickPendingIntent(id8, pIn8);
        remote.setOnClickPendingIntent(id9, pIn9);

        remote.setOnClickPendingIntent(R.id.clear, pClear);
        remote.setOnClickPendingIntent(R.id.call, pCall);
    }

    /**
     * Stores a string in the default shared preferences; here it persists the typed number under
     * "MiniDialer".
     */
    private void salvaText(String key, String value)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
