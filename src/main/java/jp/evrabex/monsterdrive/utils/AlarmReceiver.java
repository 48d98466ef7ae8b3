/*
 * Turns each alarm broadcast carrying the library's local push action into a notification, using
 * the app's label as the title. Intents with any other action, including none, are ignored because
 * the configured action is compared against the intent's.
 */
package jp.evrabex.monsterdrive.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.evrabex.monsterdrive.MainActivity;
import jp.evrabex.nativegame.core.adr.log.Config;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;

/**
 * Receives the alarms set by localPush and localPushNotificationRepeating and shows their
 * "alarm_message" as a local push notification that opens MainActivity.
 */
public final class AlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Config.getLocalPushAction().equals(intent.getAction())) {
            String message = intent.getStringExtra("alarm_message");
            Logger.log("local push: " + message);
            String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            // The message goes through even when the extra is missing, and the action and image
            // arguments are null. The final flag is true here, where the remote push path passes
            // false.
            AndroidAppUtils.showNotification(context, title, MainActivity.class.getName(),
                    null, null, null, message, null, true);
        }
    }
}
