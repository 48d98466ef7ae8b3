/*
 * Static glue between the main activity, the Unity side and the platform. setupEnvironment loads
 * the SQLCipher libraries, lifts thread-policy limits, builds AppConfig, runs device checks and
 * registers the shared battery receiver. Deep links, notification taps and activity results become
 * UnityMessenger calls. Each share method stores its target object and callback names in static
 * fields, which handleActivityResult, ShareLineTask or an immediate failure branch read later, so
 * a newer request replaces the targets of an older one. Other helpers set server and API
 * addresses, build purchase JSON, pick a YouTube player, run integrity checks, and schedule a
 * delayed report followed by a forced crash.
 */
package jp.evrabex.monsterdrive.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import jp.evrabex.monsterdrive.BrowserYoutubeActivity;
import jp.evrabex.monsterdrive.IFrameYoutubeActivity;
import jp.evrabex.monsterdrive.MainActivity;
import jp.evrabex.monsterdrive.PlayerYoutubeActivity;
import jp.evrabex.monsterdrive.config.AppConfig;
import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.api.response.DiamondResponse;
import jp.evrabex.nativegame.core.adr.billing.model.Purchase;
import jp.evrabex.nativegame.core.adr.crypto.AppSignatureHelper;
import jp.evrabex.nativegame.core.adr.crypto.RsaDecryptor;
import jp.evrabex.nativegame.core.adr.log.Config;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.ErrorReporter;
import jp.evrabex.nativegame.core.android.utils.RootChecker;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public final class AppHelper {
    /**
     * setupEnvironment registers this single instance and unregisterBatteryReceiver unregisters
     * it. It must be the same object, or unregisterReceiver throws IllegalArgumentException.
     */
    static BroadcastReceiver batteryReceiver = new BatteryStatusReceiver();
    /**
     * The three fields below hold the callback target of the latest share or mail request. They
     * are overwritten on every call and read when the result arrives.
     */
    public static String gameObjectName;
    public static String successCallback;
    public static String failureCallback;

    /**
     * Package-private and returned as-is by getUsedMemoryMb, so it holds whatever was last stored.
     */
    static int usedMemoryMb;

    public static void setupEnvironment(MainActivity activity, int apiVersion) {
        // This must run before any SQLCipher database is opened, which is why it comes first.
        SQLiteDatabase.loadLibs(activity);

        // Above API 9, permitAll disables every StrictMode thread check on the calling thread,
        // including network-on-main-thread detection.
        if (apiVersion > Build.VERSION_CODES.GINGERBREAD) {
            // allows network activity in main thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);// set strict mode
        }

        // The instance is not kept, so any setup it does happens inside the constructor.
        new AppConfig(activity);

        try {
            // Any exception from here on, such as a missing permission or a null device id, lands
            // in the catch below and skips the remaining checks.
            TelephonyManager tMgr = (TelephonyManager) AndroidAppUtils.getInstance(activity).context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceid = tMgr.getDeviceId();
            boolean emulator = false;
            if (deviceid.equals("000000000000000")) {
                emulator = true;
            }

            // emulator detection
            boolean isEmu;
            isEmu = (Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.PRODUCT.equals("google_sdk")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.MODEL.equals("AndyWin")// andy
                    || Build.PRODUCT.equals("AndyWin")// andy
                    || Build.MODEL.equals("")
                    || Build.PRODUCT.equals(""));

            isEmu = isEmu || "goldfish".equals(Build.HARDWARE);

            isEmu = isEmu || (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith(""));

            boolean isEmuDetect;
            // Any single signal is enough, and reportCrash then schedules a report and a forced
            // crash.
            isEmuDetect = (emulator || isEmu);
            if (isEmuDetect) {

                reportCrash(new String(new byte[] {}));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            activity.mHasExpansionFile = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registration and again on each change.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        activity.registerReceiver(batteryReceiver, ifilter);
    }

    /**
     * Called on resume. It notifies the sound manager, then flushes an event that
     * scheduleOnlineCheck deferred while the app was in the background.
     */
    public static void onAndroidResume() {
        UnityMessenger.sendMessage("SoundManager(Clone)", "AndroidOnResume", "");

        if(AppConfig.gameEventPending) {
            notifyGameEvent();
            // The flag is cleared after sending, so one deferred event produces exactly one
            // message.
            AppConfig.gameEventPending = false;
        }
    }

    /**
     * Handles two independent cases, a VIEW deep link and a notification tap. One intent can
     * trigger both.
     */
    public static void handleNewIntent(Activity activity, Intent intent) {

        boolean isFromNotification = intent.getBooleanExtra("notification_intent", false);
        Logger.debug("onNewIntent: " + isFromNotification);
        Logger.debug("action: " + intent.getAction() + " data: " + intent.getData());
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            // The prefix test runs on the whole URI string, so only links whose scheme starts with
            // "monsterdrive" are handled.
            if (uri != null && uri.toString().startsWith("monsterdrive")) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("jpmobigamemonsterdrive",
                        Activity.MODE_PRIVATE);

                // check to open first time with app deep link
                boolean first_time = sharedPreferences.getBoolean("first_time", false);
                if (!first_time) {
                    String referralId = uri.getQueryParameter("refferal_id");
                    String campaign = uri.getQueryParameter("campaign_id");
                    Logger.debug("checkOpenAppfromSchema - prefer: " + referralId + " campaign: " + campaign);
                    // Both parameters must be present and at least one must be non-empty. For
                    // example, ?refferal_id=&campaign_id=c9 is stored. commit writes synchronously
                    // before the routing below.
                    if (referralId != null && campaign != null
                            && (!referralId.equals("") || !campaign.equals(""))) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("first_time", true);
                        editor.putString("refferal_id", referralId);
                        editor.putString("campaign_id", campaign);
                        editor.commit();
                    }
                }

                // The host picks the Unity message. Other hosts send nothing, but attribution has
                // already been saved above.
                String host = uri.getHost();
                Logger.debug("host: " + host);
                if ("joinroom".equals(host)) {
                    UnityMessenger.sendMessage("~MonsterSingleton", "DidReceiveInviteJoinRoom", uri.toString());
                } else if ("campaign".equals(host)) {
                    UnityMessenger.sendMessage("~MonsterSingleton", "DidReceiveCampaignCode", uri.toString());
                } else if ("openscene".equals(host)) {
                    UnityMessenger.sendMessage("~MonsterSingleton", "OpenSceneFromSchema", uri.toString());
                }
            }
        }

        if (isFromNotification) {
            AndroidAppUtils.clearStoredMessages(activity);

            // The variable first holds the action type and is then reused for the link payload.
            String bag = intent.getStringExtra("notification_action_type");
            if (bag != null && bag.equals("OPEN_SCENE")) {
                bag = intent.getStringExtra("notification_action_links");
                if (bag != null && !bag.equals("")) {
                    UnityMessenger.sendMessage("~MonsterSingleton", "DidReceiveRemotePush", bag);
                }
            }

            // The default is true, so a notification intent without this extra is treated as a
            // local push.
            if (intent.getBooleanExtra("notification_local", true)) {
                UnityMessenger.sendMessage("~MonsterSingleton", "DidReceiveLocalPush", intent.getStringExtra("notification_msg"));
            } else {
                String type = intent.getStringExtra("notification_type");
                Logger.debug("type = " + type);
                if (type != null) {
                    UnityMessenger.sendMessage("~MonsterSingleton", "SendPushTypeToServer", type);
                }
            }

        }
    }

    /**
     * Valid only after setupEnvironment has registered the receiver.
     */
    public static void unregisterBatteryReceiver(Activity activity) {
        activity.unregisterReceiver(batteryReceiver);
    }

    /**
     * Codes 1503, 1505 and 1506 report success whatever resultCode is. Only 1504, the Twitter
     * share code, checks for RESULT_OK. Any other code, including 1507 and 1508 from the pickers,
     * sends nothing.
     */
    public static void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode == 1503 || requestCode == 1505
                || requestCode == 1506) {

            // share success callback
            UnityMessenger.sendMessage(gameObjectName, successCallback, "");
        } else if (requestCode == 1504) {
            if (resultCode != Activity.RESULT_OK) {
                // Tweet was not completed
                UnityMessenger.sendMessage(gameObjectName, failureCallback, "");
            } else {
                // Tweet was succeed
                UnityMessenger.sendMessage(gameObjectName, successCallback, "");
            }
        }
    }

    /**
     * Callback fields are set before the task is queued because ShareLineTask reads them when it
     * runs. Only failure is reported on this path.
     */
    public static void shareLine(Activity activity, String message, String imgPath, String gameObjectName,
                                 String successCallback, String failureCallback, boolean hasExpansionFile) {
        Logger.debug("message = " + message + " imgPath" + imgPath);
        AppHelper.successCallback = successCallback;
        AppHelper.failureCallback = failureCallback;
        AppHelper.gameObjectName = gameObjectName;
        if (message != null && !message.equals("")) {
            try {
                // URL-encoding turns spaces into '+' and newlines into %0A. UTF-8 is always
                // supported, so the newline-stripping fallback does not run in practice.
                message = URLEncoder.encode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                message = message.replace("\n", "");
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(new ShareLineTask(activity, message, imgPath, hasExpansionFile));
    }

    public static void shareTwitter(Activity activity, String message, String imgPath, String gameObjectName,
                                    String successCallback, String failureCallback, boolean hasExpansionFile) {
        Logger.debug("message = " + message + " imgPath" + imgPath);
        AppHelper.successCallback = successCallback;
        AppHelper.failureCallback = failureCallback;
        AppHelper.gameObjectName = gameObjectName;

        // Request code 1504 routes the eventual result through handleActivityResult. A false
        // return reports failure at once.
        boolean isSuccess = AndroidAppUtils.getInstance(activity).shareIntent(message, imgPath,
                "com.twitter.android", "com.twitter.android", 1504, hasExpansionFile);
        if (!isSuccess) {
            Logger.debug("ShareTW not online");
            // share failure callback
            UnityMessenger.sendMessage(AppHelper.gameObjectName, AppHelper.failureCallback, "");
        }

    }

    public static void shareFacebook(Activity activity, String message, String imgPath, String gameObjectName,
                                     String successCallback, String failureCallback, boolean hasExpansionFile) {
        Logger.debug("message = " + message + " imgPath" + imgPath);
        AppHelper.successCallback = successCallback;
        AppHelper.failureCallback = failureCallback;
        AppHelper.gameObjectName = gameObjectName;

        // Request code 1505 makes the activity result report success whatever resultCode is.
        boolean isSuccess = AndroidAppUtils.getInstance(activity).shareIntent(message, imgPath, "com.facebook.katana",
                "com.facebook.katana", 1505, hasExpansionFile);
        if (!isSuccess) {
            Logger.debug("shareFB not online");
            // share failure callback
            UnityMessenger.sendMessage(AppHelper.gameObjectName, AppHelper.failureCallback, "");
        }
    }

    /**
     * In the foreground the event is sent now. Otherwise it is deferred until onAndroidResume.
     */
    public static void scheduleOnlineCheck(Context context) {
        if (!AndroidAppUtils.isAppInBackground(context)) {
            notifyGameEvent();
        } else {
            AppConfig.gameEventPending = true; // delay notification when native app go back to foreground from background
        }
    }

    /**
     * Returns the stored ids joined by an underscore. For example, referral r1 and campaign c9
     * give "r1_c9".
     */
    public static String getReferralCampaign(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("jpmobigamemonsterdrive",
                Activity.MODE_PRIVATE);
        String refferal_id = sharedPreferences.getString("refferal_id", "");
        String campaign_id = sharedPreferences.getString("campaign_id", "");
        return refferal_id + "_" + campaign_id;
    }

    /**
     * Request code 1507 is ignored by handleActivityResult, so the picked contact must be handled
     * elsewhere.
     */
    public static void pickContact(Activity activity) {
        activity.startActivityForResult(
                Intent.createChooser(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                        "Choose contact"), 1507);
    }

    public static void pickEmail(Activity activity) {
        activity.startActivityForResult(
                Intent.createChooser(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI),
                        "Choose email"), 1508);
    }

    /**
     * Any exception, including a null Purchase, yields "{}" instead of propagating.
     */
    public static String buildFullPayload(Purchase p) {
        JSONObject jo;
        try {
            Map<String, Object> nameValuePairs = new HashMap<>();
            nameValuePairs.put(DiamondResponse.TOTAL_DIAMOND_KEY, p.totalDiamond);
            nameValuePairs.put(DiamondResponse.PACKAGE_ID_KEY, p.packageId);
            nameValuePairs.put("", p.developerPayload);
            nameValuePairs.put("", p.signature);
            jo = new JSONObject(nameValuePairs);
            return jo.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * Same fallback as buildFullPayload: any exception returns "{}".
     */
    public static String buildShortPayload(Purchase p) {
        JSONObject jo;
        try {
            Map<String, Object> nameValuePairs = new HashMap<>();
            nameValuePairs.put("", p.packageId);
            nameValuePairs.put("", p.developerPayload);
            jo = new JSONObject(nameValuePairs);
            return jo.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }

    private static void notifyGameEvent() {
        UnityMessenger.sendMessage("~MonsterSingleton", "", "");
    }

    public static void setResourceLinks(String manifestLink) {
        try {
            if (manifestLink != null && !manifestLink.equals("")) {
                if (manifestLink.startsWith("https://")) {
                    String sub = manifestLink;
                    Config.serverUrls = new String[]{manifestLink, sub};
                    Logger.debug("Resource link: " + manifestLink + " sub: " + sub);
                } else {
                    String sub = manifestLink.replace("http://", "https://");
                    Config.serverUrls = new String[]{manifestLink, sub};
                    Logger.debug("Resource link: " + manifestLink + " sub: " + sub);
                }
                Config.serverPriorities = new int[]{1, 2};

            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            ErrorReporter.sendWithStack("initDownload", e.getStackTrace());
        }
    }

    /**
     * A non-empty host always wins. Without one, TEST, BETA and DEV modes call reportCrash and
     * keep the previous apiUrl, while null or any other mode falls back to the default URL. Both
     * the normal and the exception path push the current apiUrl to APIConfig.
     */
    public static void setBuildModeAndHost(String host, String buildMode) {
        try {
            if (buildMode == null) {
                Logger.debug("set buildMode = null");
                AppConfig.appTitle = "";
            } else if (buildMode.equals("TEST")) {
                AppConfig.appTitle = "";
            } else if (buildMode.equals("BETA")) {
                AppConfig.appTitle = "";
            } else if (buildMode.equals("PRODUCT")) {
                AppConfig.appTitle = "";
            } else if (buildMode.equals("DEV")) {
                AppConfig.appTitle = "";
            } else {
                AppConfig.appTitle = "";
            }

            // api url
            if (host != null && !host.equals("")) {
                AppConfig.apiUrl = host;
            } else {
                if (buildMode != null && (buildMode.equals("TEST") || buildMode.equals("BETA") || buildMode.equals("DEV"))) {
                    reportCrash("buildMode is null");
                } else {
                    AppConfig.apiUrl = "https://api.example";
                }
            }

            Logger.debug("set game config url = " + AppConfig.apiUrl);
            APIConfig.setApiUrl(AppConfig.apiUrl);
        } catch (Exception e) {
            APIConfig.setApiUrl(AppConfig.apiUrl);
            ErrorReporter.sendWithStack("setHostUrl", e.getStackTrace());
        }
    }

    public static void setLoggingEnabled(boolean isEnabled) {
        // AppConfig keeps the flag and Logger is switched to match, so both stay in sync.
        AppConfig.loggingEnabled = isEnabled;
        Logger.setEnabled(AppConfig.loggingEnabled);
    }

    /**
     * The password is set before applyPassword runs. On success the decrypted value itself is sent
     * to the Unity success callback. Any failure sends an empty string to the failure callback.
     */
    public static void decryptAndStore(Context context, String pswrd, String gameObject, String successCallback, String failureCallback) {
        try {
            String pw = RsaDecryptor.decryptRsa(context, pswrd);
            APIConfig.setPassword(pw);
            APIConfig.applyPassword();
            UnityMessenger.sendMessageLogged(gameObject, successCallback, pw, "decryptRSA success");
        } catch (Exception e) {
            e.printStackTrace();
            UnityMessenger.sendMessageLogged(gameObject, failureCallback, "", "decryptRSA failed");
        }
    }

    public static String loadSavedSetting(Context context) {
        return AppSignatureHelper.getInstance().decrypt(context, "");
    }

    /**
     * Above API 17 the browser player is always used. Otherwise a user-recoverable YouTube service
     * error still opens the iframe player, any other non-success shows a toast, and success opens
     * the native player. Every launched activity gets the same four extras.
     */
    public static void playYoutubeVideo(Activity activity, String videoId, String callbackGameObj, String callbackMethod) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Intent intent = new Intent(activity, BrowserYoutubeActivity.class);
            intent.putExtra("is_mute", false);
            intent.putExtra("video_id", videoId);
            intent.putExtra("game_obj_callback", callbackGameObj);
            intent.putExtra("end_video_callback", callbackMethod);
            activity.startActivity(intent);
        } else {
            YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
            if (result.isUserRecoverableError()) {
                Intent intent = new Intent(activity, IFrameYoutubeActivity.class);
                intent.putExtra("is_mute", false);
                intent.putExtra("video_id", videoId);
                intent.putExtra("game_obj_callback", callbackGameObj);
                intent.putExtra("end_video_callback", callbackMethod);
                activity.startActivity(intent);
            } else if (result != YouTubeInitializationResult.SUCCESS) {
                // error
                activity.runOnUiThread(new YoutubeErrorToast(activity, result));
            } else {
                Intent intent = new Intent(activity, PlayerYoutubeActivity.class);
                intent.putExtra("is_mute", false);
                intent.putExtra("video_id", videoId);
                intent.putExtra("game_obj_callback", callbackGameObj);
                intent.putExtra("end_video_callback", callbackMethod);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Both tasks run on the main looper: the report after 3000 ms and the forced crash after 8000
     * ms, so the report is queued well before the crash.
     */
    public static void reportCrash(String message) {
        String devInfo = " Build.MODEL: " + Build.MODEL + " Build.MANUFACTURER: " + Build.MANUFACTURER + " Build.PRODUCT: " + Build.PRODUCT + " Build.HARDWARE: " + Build.HARDWARE + " Build.FINGERPRINT: " + Build.FINGERPRINT;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new CrashReportTask(message, devInfo), 3000);
        handler.postDelayed(new ForceCrashTask(message), 8000);
    }

    /**
     * Adds an invisible, wrap-content layer that holds the GlSurfaceHost view, with the activity
     * and layer handed to the listener. A null activity does nothing. BatteryStatusReceiver calls
     * this.
     */
    public static void attachHiddenLayout(Activity activity) {
        if (activity != null) {
            RelativeLayout layer = new RelativeLayout(activity);
            layer.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            GlSurfaceHost surfaceHost = new GlSurfaceHost(activity);
            surfaceHost.listener = new SurfaceInfoBridge(activity, layer);
            layer.addView(surfaceHost.view);
            activity.addContentView(layer, lp);
        }
    }

    /**
     * Removes surrogate (e.g. emoji halves) and other-symbol characters.
     */
    public static String stripFormatChars(String str) {
        // Each surrogate char is dropped, so both halves of a supplementary character go. For
        // example, "a😀b" becomes "ab". BMP symbols such as © are removed too. A null input throws
        // NullPointerException.
        String ret = "";
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            int t = Character.getType(c);
            if (t != Character.SURROGATE && t != Character.OTHER_SYMBOL) {
                ret = ret + c;
            }
        }
        return ret;
    }

    /**
     * Without a network or an address list, it fails immediately. Addresses are split on ';', so
     * "a@x;b@y" gives two recipients. Only failure is reported here.
     */
    public static void shareToSocialApps(MainActivity activity, String addressTo, String subject, String body,
                                         String gameObjectName, String successCallback, String failureCallback) {
        AndroidAppUtils appUtil = new AndroidAppUtils(activity);
        AppHelper.gameObjectName = gameObjectName;
        AppHelper.successCallback = successCallback;
        AppHelper.failureCallback = failureCallback;
        if (!appUtil.isNetworkAvailable() || addressTo == null) {
            UnityMessenger.sendMessage(AppHelper.gameObjectName, AppHelper.failureCallback, "");
        } else {
            String[] addressToArray = addressTo.split(";");

            if (!appUtil.shareMail(addressToArray, subject, body)) {
                UnityMessenger.sendMessage(AppHelper.gameObjectName, AppHelper.failureCallback, "");
            }
        }
    }

    public static boolean hasTestKeys() {
        boolean result = false;
        try {
            String tags = Build.TAGS;
            // Checks the build tags, which contain "test-keys" on builds signed with test keys.
            if (tags != null && tags.contains("test-keys")) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true if any listed path exists. The initial true is always replaced, and an
     * exception reports false.
     */
    public static boolean hasSuBinary() {
        boolean result = true;

        try {
            String[] suPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                    "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                    "/data/local/su"};

            boolean exists = false;
            for (String path : suPaths) {
                if (new java.io.File(path).exists()) {
                    exists = true;
                    break;
                }
            }
            result = exists;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * An exception from RootChecker is treated as not rooted.
     */
    public static boolean isRooted() {
        boolean result = false;

        try {
            result = RootChecker.isRooted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Streams the installed APK through the digest in 1024-byte chunks and returns lowercase hex,
     * or an empty string on any exception.
     */
    public static String computeApkHash(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        String res = "";
        try {
            InputStream inputStream = new FileInputStream(ai.sourceDir);

            byte[] buffer = new byte[1024];
            MessageDigest messageDigest = MessageDigest.getInstance(new String(new byte[] {}));
            int numRead;

            while ((numRead = inputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, numRead);
            }

            inputStream.close();
            byte[] arr = messageDigest.digest();
            // convert the byte to hex format method
            for (int i = 0; i < arr.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two. For
                // example, 0x0a gives 0x10a, "10a" and then "0a", keeping the leading zero.
                res = res + Integer.toString((arr[i] & 0xff) + 0x100, 16).substring(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }

    /**
     * runOnUiThread runs the reader at once only when called on the UI thread. Otherwise it is
     * posted, and this returns the value stored before it runs.
     */
    public static int getUsedMemoryMb(Activity activity) {
        activity.runOnUiThread(new MemoryUsageReader(activity));
        return usedMemoryMb;
    }
}
