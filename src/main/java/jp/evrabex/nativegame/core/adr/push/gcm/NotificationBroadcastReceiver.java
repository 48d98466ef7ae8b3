package jp.evrabex.nativegame.core.adr.push.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Receives "notification_cancelled" when the inbox notification is swiped away, and clears the
 * messages stored for it (prefMsg1..prefPushNo), as opening it from the notification does.
 */
public final class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("notification_cancelled".equals(intent.getAction())) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            int count = preferences.getInt("prefPushNo", 0);
            for (int i = 1; i <= count; i++) {
                editor.remove("prefMsg" + i);
            }
            editor.remove("prefPushNo");
            editor.commit();
        }
    }
}
