package jp.evrabex.monsterdrive.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import jp.evrabex.monsterdrive.MainActivity;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

/**
 * Remote push: registers the device with the push service, tells the engine the registration id
 * and shows each message received as a remote push notification that opens MainActivity.
 * setUpPushNotification keeps its arguments here in the order project id, user id, game object,
 * method name.
 */
public final class GCMIntentService {
    public static String projectId;
    public static String userId;
    public static String gameObject;
    public static String methodName;

    final Context context;

    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Logger.log("GCM message: " + message);
            if (message != null && !message.equals("")) {
                String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                AndroidAppUtils.showNotification(context, title, MainActivity.class.getName(),
                        intent.getStringExtra("action_type"), intent.getStringExtra("action_links"),
                        intent.getStringExtra("type"), message, intent.getStringExtra("image"), false);
            }
        }
    };

    public GCMIntentService(MainActivity activity) {
        this.context = activity.getApplicationContext();
    }

    /**
     * Called from the engine's thread, where the blocking registration may run. The id goes to
     * the engine's game object and the method name kept in methodName.
     */
    public final void initGCMService(String projectId, String user, String gameObject) {
        context.registerReceiver(receiver, new IntentFilter(GoogleCloudMessaging.ACTION_RECEIVE));
        try {
            String registrationId = GoogleCloudMessaging.getInstance(context).register(projectId);
            Logger.log("GCM registered: " + registrationId + " user: " + user);
            UnityMessenger.sendMessage(gameObject, methodName, registrationId);
        } catch (IOException e) {
            Logger.log("GCM register failed: " + e.getMessage());
        }
    }

    /**
     * Throws IllegalArgumentException when the receiver is not registered.
     */
    public final void disposeGCMService() {
        context.unregisterReceiver(receiver);
    }
}
