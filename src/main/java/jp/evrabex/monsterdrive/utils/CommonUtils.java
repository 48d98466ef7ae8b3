/*
 * Connects the Android activity to the Unity game layer through static helpers that call
 * UnityInterface.SendToUnity. The lifecycle hooks load libraries, build config and register a
 * battery receiver, then forward notification, deep-link and time-change events to Unity. The
 * share and mail helpers store the Unity callback target in shared static fields and launch an
 * activity with a request code. onActivityResult later reads those fields, so a newer share call
 * replaces the target of any pending one. Other helpers build purchase JSON, set API and download
 * URLs, XOR-transform strings, install an RSA-decrypted AES key and choose a video activity by SDK
 * level. Device checks for emulator, GPU renderer and host setup can end in makeCrash, which
 * reports after 3 s and throws on the main thread after 8 s.
 */
package jp.evrabex.monsterdrive.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jp.evrabex.monsterdrive.BrowserYoutubeActivity;
import jp.evrabex.monsterdrive.IFrameYoutubeActivity;
import jp.evrabex.monsterdrive.MainActivity;
import jp.evrabex.monsterdrive.PlayerYoutubeActivity;
import jp.evrabex.monsterdrive.config.GameConfig;
import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.api.responses.ResponsePurchaseAddCoin;
import jp.evrabex.nativegame.core.adr.billing.v3.obj.Purchase;
import jp.evrabex.nativegame.core.adr.billing.v3.util.Base64;
import jp.evrabex.nativegame.core.adr.common.CommonConfig;
import jp.evrabex.nativegame.core.adr.common.Logger;
import jp.evrabex.nativegame.core.adr.security.KeyObfuscator;
import jp.evrabex.nativegame.core.adr.security.RSACipher;
import jp.evrabex.nativegame.core.adr.utils.ExceptionTracking;
import jp.evrabex.nativegame.core.adr.utils.MD5Checksum;
import jp.evrabex.nativegame.core.adr.utils.RootUtil;
import jp.evrabex.nativegame.core.adr.utils.UnityInterface;
import jp.evrabex.nativegame.core.adr.utils.Utilities;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Unity object that receives share and mail callbacks; each shareLine, shareTwitter,
     * shareFacebook and online sendMail call overwrites it.
     */
    public static String gameObjectName;
    /**
     * Last total PSS in MB, written on the UI thread by getUsedMemorySizeInMB and returned by it;
     * starts at 0.
     */
    private static int mTotalPssMemory = 0;
    public static String onShareFailed;
    public static String onShareSuccess;
    /**
     * Registered by checkBatery and unregistered by onDestroyApp; its fields keep the last extras,
     * with -1 meaning an extra was missing.
     */
    static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        int scale = -1;
        int level = -1;
        int voltage = -1;
        int temp = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int rawlevel = intent.getIntExtra("level", -1);
                scale = intent.getIntExtra("scale", -1);
                temp = intent.getIntExtra("temperature", -1);
                voltage = intent.getIntExtra("voltage", -1);
                // The percentage is sent only when both values are usable, e.g. raw 45 of scale 50
                // gives 45*100/50 = 90, sent as "90". Integer division truncates, so 33 of 200
                // gives 16. A scale of 0 or -1 skips the send and avoids division by zero.
                if (rawlevel >= 0 && scale > 0) {
                    level = rawlevel * 100 / scale;
                    UnityInterface.SendToUnity("~MonsterSingleton", "OnChangeBatteryCallback", String.valueOf(level));
                }
                // Only an exact 0 triggers the GPU check, because missing extras default to -1. A
                // main context that is not an Activity throws ClassCastException, which the catch
                // below absorbs.
                if (temp == 0 || voltage == 0) {
                    //Check GPU
                    checkGPU((Activity) CommonConfig.getMainContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Order matters here: the SQLCipher native libraries load before any database use, and
     * GameConfig is built before setGameConfig and battery registration run.
     */
    public static void onCreateApp(MainActivity activity, int currentAPI) {
        SQLiteDatabase.loadLibs(activity);
        // For currentAPI 10 and above, permitAll lets the main thread do disk and network work
        // without StrictMode penalties.
        if (currentAPI > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The new object is not stored; only the constructor call with the activity is kept.
        new jp.evrabex.monsterdrive.config.GameConfig(activity);
        AppsflyerTracking.setupAppsFlyer(activity);

        setGameConfig(activity);

        checkBatery(activity);
    }

    /**
     * Tells the sound manager the app resumed, then sends the time change that onChangedTime
     * deferred while the app was in the background. Clearing the flag makes that notice go out
     * once.
     */
    public static void onResumeApp() {
        //Notify the sound manager that the app resumed
        UnityInterface.SendToUnity("SoundManager(Clone)", "AndroidOnResume", "");
        if(GameConfig.isChangedTime){
            notifyChangedTimeToUnity();
            GameConfig.isChangedTime = false;
        }
    }

    /**
     * Deep links are handled first through checkOpenAppfromSchema; notification extras are handled
     * only when notification_intent is true.
     */
    public static void onStartGame(Activity activity, Intent intent) {
        boolean fromNotification = intent.getBooleanExtra("notification_intent", false);
        Logger.v("onNewIntent: " + fromNotification);
        checkOpenAppfromSchema(activity, intent);
        if (fromNotification) {
            //clear stored push messages
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            // Stored messages use keys prefMsg1..prefMsgN, with N kept in prefPushNo. For example,
            // a pushNo of 3 removes prefMsg1 to prefMsg3, and no stored count skips the loop.
            // commit writes synchronously.
            int pushNo = prefs.getInt("prefPushNo", 0);
            for (int i = 1; i <= pushNo; i++) {
                editor.remove("prefMsg" + i);
            }
            editor.remove("prefPushNo");
            editor.commit();

            //For remote push data
            String notificationType = intent.getStringExtra("notification_action_type");
            if (notificationType != null && notificationType.equals("OPEN_SCENE")) {
                String actionLinks = intent.getStringExtra("notification_action_links");
                if (actionLinks != null && !actionLinks.equals("")) {
                    UnityInterface.SendToUnity("~MonsterSingleton", "DidReceiveRemotePush", actionLinks);
                }
            }

            // For local data
            boolean fromLocalPush = intent.getBooleanExtra("notification_local", true);
            if (fromLocalPush) {
                String message = intent.getStringExtra("notification_msg");
                UnityInterface.SendToUnity("~MonsterSingleton", "DidReceiveLocalPush", message);
            } else {
                // For a non-local push only the type is forwarded, and only when it is present.
                String type = intent.getStringExtra("notification_type");
                Logger.v("type = " + type);
                if( type != null ){
                    UnityInterface.SendToUnity("~MonsterSingleton", "SendPushTypeToServer", type);
                }
            }
        }
    }

    public static void onDestroyApp(Activity activity) {
        // Must pair with checkBatery on the same activity; the platform throws
        // IllegalArgumentException for a receiver that is not registered.
        activity.unregisterReceiver(batteryReceiver);
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode) {
        // 1503: LINE, 1505: Facebook, 1506: mail, 1504: Twitter
        if (requestCode == 1503 || requestCode == 1505 || requestCode == 1506) {
            UnityInterface.SendToUnity(gameObjectName, onShareSuccess, "");
        } else if (requestCode == 1504) {
            if (resultCode == Activity.RESULT_OK) {
                UnityInterface.SendToUnity(gameObjectName, onShareSuccess, "");
            } else {
                UnityInterface.SendToUnity(gameObjectName, onShareFailed, "");
            }
        }
    }

    public static void shareLine(final Activity act, String message, final String imgPath, String gameObject, String onSuccess, String onFailed, boolean mHasExpansionFile) {
        Logger.v("message = " + message + " imgPath" + imgPath);
        // The callbacks are stored before launching because onActivityResult reads them after the
        // share activity returns.
        onShareSuccess = onSuccess;
        onShareFailed = onFailed;
        gameObjectName = gameObject;
        String queryString = message;
        // A null or empty message passes through unchanged. UTF-8 form encoding turns "a b" into
        // "a+b" and a newline into %0A; the fallback only strips raw newlines.
        if (message != null && !message.equals("")) {
            try {
                queryString = URLEncoder.encode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                queryString = queryString.replace("\n", "");
                e.printStackTrace();
            }
        }
        final String  finalQueryString = queryString;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.v("run on UI thread: shareLIne ");
                // Runs on the UI thread because it starts an activity. A false return reports
                // failure at once; otherwise the result returns under 1503, which always reports
                // success.
                if (!Utilities.Instance(act).shareLine(finalQueryString, imgPath, 1503, mHasExpansionFile)) {
                    UnityInterface.SendToUnity(gameObjectName, onShareFailed, "");
                }
            }
        });
    }

    public static void shareTwitter(Activity act, String message, String imgPath, String gameObject, String onSuccess, String onFailed, boolean mHasExpansionFile) {
        Logger.v("message = " + message + " imgPath" + imgPath);
        onShareSuccess = onSuccess;
        onShareFailed = onFailed;
        gameObjectName = gameObject;
        // Unlike shareLine, this runs on the caller's thread. The app package is passed twice, and
        // code 1504 makes the outcome depend on RESULT_OK.
        if (!Utilities.Instance(act).shareIntent(message, imgPath, "com.twitter.android", "com.twitter.android", 1504, mHasExpansionFile)) {
            Logger.v("ShareTW not online");
            UnityInterface.SendToUnity(gameObjectName, onShareFailed, "");
        }
    }

    public static void shareFacebook(Activity act, String message, String imgPath, String gameObject, String onSuccess, String onFailed, boolean mHasExpansionFile) {
        Logger.v("message = " + message + " imgPath" + imgPath);
        onShareSuccess = onSuccess;
        onShareFailed = onFailed;
        gameObjectName = gameObject;
        // Same flow as shareTwitter, but code 1505 makes onActivityResult report success whatever
        // the user did.
        if (!Utilities.Instance(act).shareIntent(message, imgPath, "com.facebook.katana", "com.facebook.katana", 1505, mHasExpansionFile)) {
            Logger.v("shareFB not online");
            UnityInterface.SendToUnity(gameObjectName, onShareFailed, "");
        }
    }

    public static void onChangedTime(Context context){
        // In the foreground Unity is told at once; in the background the flag waits for
        // onResumeApp to send it.
        if (!Utilities.isApplicationSentToBackground(context)){
            notifyChangedTimeToUnity();
        } else {
            GameConfig.isChangedTime = true;
        }
    }

    public static void checkOpenAppfromSchema(Activity activity, Intent intent) {
        Logger.v("action: " + intent.getAction() + " data: " + intent.getData());
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            // Only ACTION_VIEW intents whose URI string starts with monsterdrive are handled; all
            // others are ignored.
            if (uri != null && uri.toString().startsWith("monsterdrive")) {
                SharedPreferences prefs = activity.getSharedPreferences("jpmobigamemonsterdrive", activity.MODE_PRIVATE);
                // first_time is set only after referral data is saved, so the first usable link
                // wins and later links never overwrite it. Both parameters must be present and at
                // least one non-empty. For example, ?refferal_id=abc&campaign_id= stores "abc" and
                // "". A link missing either parameter stores nothing.
                boolean firstTime = prefs.getBoolean("first_time", false);

                // if not first time
                String refer, campaign;
                if (!firstTime) {
                    refer = uri.getQueryParameter("refferal_id");
                    campaign = uri.getQueryParameter("campaign_id");

                    Logger.v("checkOpenAppfromSchema - prefer: " + refer + " campaign: " + campaign);
                    if (refer != null && campaign != null && (!refer.equals("") || !campaign.equals(""))) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("first_time", true);
                        editor.putString("refferal_id", refer);
                        editor.putString("campaign_id", campaign);
                        editor.commit();
                    }
                }
                // The host picks the Unity handler, which receives the whole URI string. Other
                // hosts get only the referral step above.
                String host = uri.getHost();
                Logger.v("host: " + host);

                if ("joinroom".equals(host)) {
                    UnityInterface.SendToUnity("~MonsterSingleton", "DidReceiveInviteJoinRoom", uri.toString());
                } else if ("campaign".equals(host)) {
                    UnityInterface.SendToUnity("~MonsterSingleton", "DidReceiveCampaignCode", uri.toString());
                } else if ("openscene".equals(host)) {
                    UnityInterface.SendToUnity("~MonsterSingleton", "OpenSceneFromSchema", uri.toString());
                }
            }
        }
    }

    /**
     * Joins the stored referral and campaign with an underscore, e.g. "abc" and "x1" give
     * "abc_x1". With nothing stored, the result is "_".
     */
    public static String getInviteCode(Activity act) {
        SharedPreferences prefs = act.getSharedPreferences("jpmobigamemonsterdrive", act.MODE_PRIVATE);
        String prefer = prefs.getString("refferal_id", "");
        String campaign = prefs.getString("campaign_id", "");
        return prefer + "_" + campaign;
    }

    /**
     * The picked contact returns under request code 1507, which onActivityResult here does not
     * handle.
     */
    public static void loadListContact(Activity act) {
        Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        act.startActivityForResult(Intent.createChooser(intentContact, "Choose contact"), 1507);
    }

    /**
     * The picked email returns under request code 1508, which onActivityResult here does not
     * handle.
     */
    public static void loadListEmail(Activity act) {
        Intent intentEmail = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
        act.startActivityForResult(Intent.createChooser(intentEmail, "Choose email"), 1508);
    }

    // Purchase details as a JSON string
    public static String getJVL(Purchase info) {
        // Any exception from the Purchase getters or JSONObject leaves the result as "{}". The map
        // is a HashMap, so key order in the output is not fixed.
        JSONObject json = null;
        String vl = "{}";
        try {
            Map<String, Object> jsonMap = new HashMap<String, Object>();
            jsonMap.put(ResponsePurchaseAddCoin.mResponseTotalDiamond, info.getTotalDiamond());
            jsonMap.put(ResponsePurchaseAddCoin.mResponsePackageId, info.getPackageIdAddCoin());
            jsonMap.put("", info.getDeveloperPayload());
            jsonMap.put("", info.getSignature());

            json = new JSONObject(jsonMap);
            vl = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vl;
    }

    /**
     * Builds a small JSON string from the purchase; any failure returns "{}".
     */
    public static String logGA(Purchase info) {
        JSONObject json = null;
        String res = "{}";
        try {
            Map<String, Object> jsonMap = new HashMap<String, Object>();
            jsonMap.put("", info.getPackageIdAddCoin());
            jsonMap.put("", info.getDeveloperPayload());

            json = new JSONObject(jsonMap);
            res = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Called from onResumeApp and onChangedTime, so each detected time change reaches Unity once.
     */
    private static void notifyChangedTimeToUnity() {
        UnityInterface.SendToUnity("~MonsterSingleton", "", "");
    }

    public static void initDownload(String resource_link) {
        try {
            // A null or empty link leaves both retryDownload and downloadOrder unchanged.
            if (resource_link != null && !resource_link.equals("")) {
                if (resource_link.startsWith("https://")) {
                    String sub_link = resource_link;
                    jp.evrabex.nativegame.core.adr.common.GameConfig.retryDownload = new String[]{resource_link, sub_link};
                    Logger.v("Resource link: " + resource_link + " sub: " + sub_link);
                } else {
                    String sub_link = resource_link.replace("http://", "https://");
                    jp.evrabex.nativegame.core.adr.common.GameConfig.retryDownload = new String[]{resource_link, sub_link};
                    Logger.v("Resource link: " + resource_link + " sub: " + sub_link);
                }

                jp.evrabex.nativegame.core.adr.common.GameConfig.downloadOrder = new int[]{ 1, 2 };
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            ExceptionTracking.trackException("initDownload", e.getStackTrace());
        }

    }

    public static void setHostUrl(String host, String buildMode) {
        try {
            if (buildMode == null) {
                Logger.v("set buildMode = null");
                GameConfig.NAME = "";
            } else if (buildMode.equals("TEST")) {
                GameConfig.NAME = "";
            } else if (buildMode.equals("BETA")) {
                GameConfig.NAME = "";
            } else if (buildMode.equals("PRODUCT")) {
                GameConfig.NAME = "";
            } else if (buildMode.equals("DEV")) {
                GameConfig.NAME = "";
            } else {
                GameConfig.NAME = "";
            }

            // A non-empty host always wins. Without one, TEST, BETA and DEV schedule makeCrash and
            // keep the previous GAME_URL, while null and other modes get the default URL.
            if (host != null && !host.equals("")) {
                GameConfig.GAME_URL = host;
            } else {
                if (buildMode == null) {
                    GameConfig.GAME_URL = "https://api.example";
                } else if (buildMode.equals("TEST") || buildMode.equals("BETA") || buildMode.equals("DEV")) {
                    makeCrash("buildMode is null");
                } else {
                    GameConfig.GAME_URL = "https://api.example";
                }
            }
            Logger.v("set game config url = " + GameConfig.GAME_URL);
            APIConfig.setAPIUrlPrefix(GameConfig.GAME_URL);
        } catch (Exception e) {
            // Pushing GAME_URL in the catch too keeps APIConfig set to whatever value was reached
            // before the failure.
            APIConfig.setAPIUrlPrefix(GameConfig.GAME_URL);
            ExceptionTracking.trackException("setHostUrl", e.getStackTrace());
        }
    }

    /**
     * Keeps the config flag and the Logger switch in step.
     */
    public static void setDebugLog(boolean DEBUG) {
        GameConfig.DEBUG = DEBUG;
        Logger.setDebug(GameConfig.DEBUG);
    }

    /**
     * The emulator check may schedule a crash but returns at once, so the expansion flag is still
     * cleared. If the check throws, the flag is left unchanged.
     */
    public static void setGameConfig(MainActivity context) {
        try {
            //Check emulator
            checkEmulator(context);

            context.mHasExpansionFile = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * XORs each char with key, so applying it twice with the same key restores the input: 'A' (65)
     * ^ 1 gives '@' (64), and '@' ^ 1 gives 'A'. An empty input returns "".
     */
    public static String xorKey(String digest, char key) {
        String res = "";
        for (int i = 0; i < digest.length(); ++i) {
            char ch = digest.charAt(i);
            char keyChar = (char) (ch ^ key);
            res += keyChar;
        }

        return res;
    }

    /**
     * Base64-decodes, builds a String with the platform default charset, then applies xorKey. It
     * returns null when decoding or conversion fails.
     */
    public static String xorKeyBase64(String resource, char key) {
        String result = null;
        try {
            byte[] b = Base64.decode(resource);
            String base64Decode = new String(b);
            result = xorKey(base64Decode, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On success the plaintext becomes the AES key and AES is enabled before Unity is told, and
     * the key is also passed to Unity. On failure APIConfig is left unchanged and Unity gets empty
     * data.
     */
    public static void decryptRSA(Context context, String encryptedKeyRSA, String gameObjectName, String onSuccessName, String onFailName) {
        try {
            String decryptedKeyRSA = RSACipher.decryptData(context, encryptedKeyRSA);
            APIConfig.setStrAes(decryptedKeyRSA);
            APIConfig.setAESCipher(true);
            UnityInterface.SendToUnity(gameObjectName, onSuccessName, decryptedKeyRSA, "decryptRSA success");
        } catch (Exception e) {
            e.printStackTrace();
            UnityInterface.SendToUnity(gameObjectName, onFailName, "", "decryptRSA failed");
        }
    }

    public static String getRearSQLCipherKey(Context context) {
        return KeyObfuscator.getInstance().decryptAES(context, "");
    }

    public static void checkYouTubeApi(final Activity activity, String videoId, String gameObjectName, String onVideoEnded) {
        // SDK 18 and above always uses the browser activity without checking the player service.
        if (android.os.Build.VERSION.SDK_INT > 17) {
            //Api >= 18
            Intent intentBrowser = new Intent(activity, BrowserYoutubeActivity.class);
            intentBrowser.putExtra("is_mute", false);
            intentBrowser.putExtra("video_id", videoId);
            intentBrowser.putExtra("game_obj_callback", gameObjectName);
            intentBrowser.putExtra("end_video_callback", onVideoEnded);
            activity.startActivity(intentBrowser);
        } else {
            //API < 18
            final YouTubeInitializationResult errorReason = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
            // Below SDK 18 the order matters: a user-recoverable error opens the iframe activity,
            // any other error shows a toast, and SUCCESS, which is not recoverable, reaches the
            // native player. Every activity gets the same four extras with mute off.
            if (errorReason.isUserRecoverableError()) {
                Intent intent = new Intent(activity, IFrameYoutubeActivity.class);
                intent.putExtra("is_mute", false);
                intent.putExtra("video_id", videoId);
                intent.putExtra("game_obj_callback", gameObjectName);
                intent.putExtra("end_video_callback", onVideoEnded);
                activity.startActivity(intent);

            } else if (errorReason != YouTubeInitializationResult.SUCCESS) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The string resource is looked up by name and must exist; its format
                        // receives the error reason's text as its argument.
                        int resID = activity.getResources().getIdentifier("error_youtube_player", "string", activity.getPackageName());
                        String errorMessageFormat = activity.getResources().getString(resID);
                        String errorMessage = String.format(errorMessageFormat, errorReason.toString());
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Intent intent = new Intent(activity, PlayerYoutubeActivity.class);
                intent.putExtra("is_mute", false);
                intent.putExtra("video_id", videoId);
                intent.putExtra("game_obj_callback", gameObjectName);
                intent.putExtra("end_video_callback", onVideoEnded);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returns at once after posting two main-looper tasks. At 3000 ms it sends the message plus
     * device build fields through ExceptionTracking. At 8000 ms it clears the retry URLs, GAME_URL
     * and an RSA field, then throws uncaught on the main thread. The 5 s gap lets the report go
     * out first.
     */
    public static void makeCrash(final String message) {
        final String info = " Build.MODEL: " + Build.MODEL
                + " Build.MANUFACTURER: " + Build.MANUFACTURER
                + " Build.PRODUCT: " + Build.PRODUCT
                + " Build.HARDWARE: " + Build.HARDWARE
                + " Build.FINGERPRINT: " + Build.FINGERPRINT;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExceptionTracking.sendToUnity(message + info);
            }
        }, 3000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jp.evrabex.nativegame.core.adr.common.GameConfig.retryDownload = new String[] {};
                GameConfig.GAME_URL = "";
                RSACipher.RAW_101 = "";
                throw new RuntimeException(message);
            }
        }, 8000);

    }

    public static void checkEmulator(Activity activity) {
        try {
            // Any exception from the check is printed and swallowed, so startup continues even
            // when the check itself fails.
            if (Utilities.Instance(activity).isRunningOnEmulator()) {
                makeCrash(new String(new byte[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
     * registering. Each call registers again; onDestroyApp must undo it.
     */
    public static void checkBatery(Activity activity){
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        activity.registerReceiver(batteryReceiver, filter);
    }

    /**
     * A null activity does nothing. Otherwise an invisible layout holding a GL surface is added,
     * and each call adds another. When the surface reports its renderer strings, the layout is
     * removed on the UI thread and renderer or vendor is compared with the marker.
     */
    public static void checkGPU(final Activity activity){
        if(activity != null){
            final RelativeLayout relativeLayout = new RelativeLayout(activity);
            relativeLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            GLSurfaceViewInfo glSurfaceViewInfo = new GLSurfaceViewInfo(activity);
            glSurfaceViewInfo.setCallbackListener(new GLSurfaceViewInfo.IOnSurfaceViewRender() {
                @Override
                public void onSurfaceCreated(final String glRender, final String glVendor, String glVersion, String glExtension) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                relativeLayout.removeAllViews();
                                relativeLayout.setVisibility(View.GONE);
                                ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
                                String marker = new String(new byte[]{});
                                if((glRender != null && glRender.equals(marker)) || (glVendor != null && glVendor.equals(marker))){
                                    CommonUtils.makeCrash(new String(new byte[]{}));
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            GLSurfaceView sur = glSurfaceViewInfo.getSurfaceView();
            relativeLayout.addView(sur);
            activity.addContentView(relativeLayout, rlp);
        }
    }

    /**
     * Drops chars typed SURROGATE, which covers both halves of supplementary chars such as most
     * emoji, and OTHER_SYMBOL, such as © and ☺. For example, "hi😀©" becomes "hi".
     */
    public static String filterEmoji (String s){
        String res = "";
        for (int i = 0; i < s.length(); ++i) {
            char ch = s.charAt(i);
            int type = Character.getType(ch);
            if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                res += ch;
            }
        }
        return res;
    }

    public static void sendMail(MainActivity act, String mailTos, String mailSubject, String mailBody, final String gameObjectName, String onSuccessName, String onFailName) {
        Utilities util = new Utilities(act);
        boolean check = util.isOnline();
        // Offline or with null recipients, failure goes straight to onFailName and the static
        // callback fields are left unchanged.
        if (check && mailTos != null) {
            // Recipients are split on ';', so "a@x;b@y" gives two addresses. Code 1506 makes
            // onActivityResult report success whatever the result.
            String[] nStr = mailTos.split(";");

            CommonUtils.gameObjectName = gameObjectName;
            CommonUtils.onShareSuccess = onSuccessName;
            CommonUtils.onShareFailed = onFailName;

            if (!util.sendMailForCallback(nStr, mailSubject, mailBody, 1506)) {
                UnityInterface.SendToUnity(gameObjectName, CommonUtils.onShareFailed, "");
            }
        } else {
            UnityInterface.SendToUnity(gameObjectName, onFailName, "");
        }
    }

    /**
     * Any exception becomes false, so callers cannot tell "not rooted" from a failed check; the
     * two methods below follow the same pattern.
     */
    public static boolean isContainRootTag(){
        try {
            return RootUtil.isContainRootTag();
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isExistRootFolder(){
        try {
            return RootUtil.isExistRootFolder();
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean canExecRootCommand(){
        try {
            return RootUtil.canExecRootCommand();
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hashes the installed APK file at sourceDir; any failure returns the empty string.
     */
    public static String getMd5APK(Context context) {
        ApplicationInfo app = context.getApplicationInfo();
        String md5 = "";
        try {
            md5 = MD5Checksum.getMD5Checksum(app.sourceDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }

    /**
     * The measurement is posted to the UI thread and the method returns without waiting. From
     * another thread it usually returns the previous value, which is 0 on the first call. From the
     * UI thread, runOnUiThread runs the task at once, so the value is fresh.
     */
    public static int getUsedMemorySizeInMB(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                int pids[] = new int[1];
                pids[0] = android.os.Process.myPid();
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
                android.os.Debug.MemoryInfo[] memoryInfoArray = mActivityManager.getProcessMemoryInfo(pids);
                // getTotalPss is in KB; dividing by 1024 truncates to MB, e.g. 153600 KB gives
                // 150.
                mTotalPssMemory = memoryInfoArray[0].getTotalPss() / 1024;
            } catch (Exception e) {
                    e.printStackTrace();
                    mTotalPssMemory = 0;
                }
            }
        });
        return mTotalPssMemory;
    }
}
