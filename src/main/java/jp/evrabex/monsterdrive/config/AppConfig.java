package jp.evrabex.monsterdrive.config;

import android.app.Activity;
import android.content.pm.PackageManager;

import jp.evrabex.nativegame.core.adr.log.AppContext;

/**
 * App-wide settings. The constructor hands the app's context to AppContext and reads the version
 * code of the installed package.
 */
public final class AppConfig {
    public static String apiUrl = "";
    public static String appTitle = "";
    public static boolean gameEventPending = false;
    public static boolean loggingEnabled = false;
    public static int versionCode = 0;
    // key of the sign-in audience; emptied
    public static String encryptedKey = "";
    public static String errorDialogGameObject;
    public static String errorDialogMethod;
    public static String webviewGameObject;

    public AppConfig(Activity activity) {
        AppContext.setContext(activity);
        AppContext.setApplication(activity.getApplication());
        // BatteryStatusReceiver takes the base context as the current activity
        AppContext.setBaseContext(activity);
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
