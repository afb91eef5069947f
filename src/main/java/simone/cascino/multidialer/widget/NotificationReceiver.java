/*
 * Starts MiniDialService, which shows the dial-pad notification, on any broadcast this receiver
 * gets, but only while the "miniD" preference is true (false when unset).
 */
package simone.cascino.multidialer.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Avvia il servizio di MiniDialer se è stato abilitato nelle impostazioni
 */

public class NotificationReceiver extends BroadcastReceiver
{
    private SharedPreferences pref;
    private boolean miniDialerEnabled;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        miniDialerEnabled = pref.getBoolean("miniD", false);

        if (miniDialerEnabled)
        {
            // The intent has no action, so the service begins with an empty number.
            context.startService(new Intent(context, MiniDialService.class));
        }
    }
}
