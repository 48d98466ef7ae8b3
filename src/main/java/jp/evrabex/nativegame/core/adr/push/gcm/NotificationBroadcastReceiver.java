package jp.evrabex.nativegame.core.adr.push.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;

/**
 * Receives "notification_cancelled" when the inbox notification is swiped away, and clears the
 * messages stored for it (prefMsg1..prefPushNo), as opening it from the notification does.
 */
public final class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("notification_cancelled".equals(intent.getAction())) {
            AndroidAppUtils.clearStoredMessages(context);
        }
    }
}
