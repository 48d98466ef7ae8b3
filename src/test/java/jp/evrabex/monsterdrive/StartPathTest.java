/*
 * Checks the activity's start path and the engine calls that read the device or change
 * process-wide settings. Each test drives the activity through onEngine, the engine and run
 * helpers, or the Robolectric controller. It then checks engine messages, static settings in
 * APIConfig, Config and AppConfig, or shadowed system services. Several calls change static state
 * for the whole process. So fresh records the server URLs and API URL before each test, and
 * restoreSettings puts them back along with the encryption fields, the logging switch and the
 * AndroidAppUtils instance. A small ContentProvider serves one contact to the picker test.
 */
package jp.evrabex.monsterdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import jp.evrabex.monsterdrive.config.AppConfig;
import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.crypto.AppSignatureHelper;
import jp.evrabex.nativegame.core.adr.log.AppContext;
import jp.evrabex.nativegame.core.adr.log.Config;
import jp.evrabex.nativegame.core.adr.webview.DialogWebView;
import jp.evrabex.nativegame.core.adr.webview.FullWebView;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The start path and the engine's settings and device calls (issue 4). */
public class StartPathTest extends EngineTestBase {
    /**
     * Gives each test a fresh directory, used for a resource file and disk statistics, and deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String[] serverUrls;
    private String apiUrl;

    /**
     * AppSignatureHelper keeps its instance in a private static field, hence the reflection. The
     * two settings are saved here so restoreSettings can undo any test's change.
     */
    @Before
    public void fresh() {
        // the singletons are left from an earlier game; the engine releases them with the game
        AndroidAppUtils.resetInstance();
        DialogWebView.instance = null;
        FullWebView.instance = null;
        // sKS (engine) may have set a signature hash in an earlier game
        ReflectionHelpers.setStaticField(AppSignatureHelper.class, "instance", null);
        serverUrls = Config.serverUrls;
        apiUrl = APIConfig.getApiBaseUrl();
    }

    /**
     * Runs after every test, even a failed one; turning logging off calls into the activity, so it
     * relies on activity still being set.
     */
    @After
    public void restoreSettings() {
        // process-wide settings that some jobs change for good
        Config.serverUrls = serverUrls;
        APIConfig.setApiUrl(apiUrl);
        ReflectionHelpers.setStaticField(APIConfig.class, "encryptEnabled", false);
        ReflectionHelpers.setStaticField(APIConfig.class, "encryptKey", null);
        activity.sLg(false);
        AndroidAppUtils.resetInstance();
    }

    /**
     * Shorthand for onEngine, so a call and its result fit on one line.
     */
    private static <T> T engine(Callable<T> call) throws Exception {
        return onEngine(call);
    }

    /**
     * Adapts a void call to the Callable that onEngine needs, returning null.
     */
    private static void run(final Runnable call) throws Exception {
        onEngine(() -> { call.run(); return null; });
    }

    /**
     * Builds an ACTION_BATTERY_CHANGED intent with level, scale, temperature and voltage extras.
     */
    private Intent battery(int level, int scale, int temp, int voltage) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_TEMPERATURE, temp)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
    }

    @Test
    public void startHandsTheActivityToTheLibraries() {
        // Starting the activity registers it, its application and its base context with
        // AppContext, and derives the local-push action from the package name.
        assertSame(activity, AppContext.getContext());
        assertSame(activity.getApplication(), AppContext.getApplication());
        assertSame(activity, AppContext.getBaseContext());
        assertTrue(Config.getLocalPushAction().startsWith(activity.getPackageName() + "."));
    }

    @Test
    public void deepLinkIsSentAndItsReferralKept() throws Exception {
        // newIntent delivers the link as if the running activity were reopened with it; the link
        // text reaches the engine unchanged.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("monsterdrive://joinroom?refferal_id=R1&campaign_id=C1")));
        assertTrue(messages().contains("~MonsterSingleton|DidReceiveInviteJoinRoom|"
                + "monsterdrive://joinroom?refferal_id=R1&campaign_id=C1"));
        // The invite code joins the referral and campaign ids with an underscore: R1 and C1 give
        // R1_C1.
        assertEquals("R1_C1", engine(() -> activity.getInviteCode()));
        // only the first link with a referral is kept
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("monsterdrive://campaign?refferal_id=R2&campaign_id=C2")));
        // A campaign link is sent under a different engine method than a joinroom link.
        assertTrue(messages().contains("~MonsterSingleton|DidReceiveCampaignCode|"
                + "monsterdrive://campaign?refferal_id=R2&campaign_id=C2"));
        assertEquals("R1_C1", engine(() -> activity.getInviteCode()));
    }

    @Test
    public void batteryChangeReachesTheEngineUntilDestroyApp() throws Exception {
        // Level 30 of scale 200 is reported as 30 * 100 / 200 = 15 percent.
        activity.sendBroadcast(battery(30, 200, 250, 4000));
        // idle(0) lets the queued broadcast reach the receiver before the check.
        idle(0);
        assertTrue(messages().contains("~MonsterSingleton|OnChangeBatteryCallback|15"));
        // no temperature: a hidden layout with a GL view is added to the activity
        activity.sendBroadcast(battery(-1, 100, 0, 4000));
        idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The added layout leaves two children under the content view.
        assertEquals(2, content.getChildCount());

        // After onDestroyApp a further battery change adds no message, and AndroidAppUtils no
        // longer holds this activity.
        run(() -> activity.onDestroyApp());
        int before = messages().size();
        activity.sendBroadcast(battery(50, 100, 250, 4000));
        idle(0);
        assertEquals(before, messages().size());
        assertTrue(AndroidAppUtils.getInstance(activity.getApplication()).context != activity);
    }

    @Test
    public void deviceInfoReadsTheDevice() throws Exception {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow telephony service returns this id while the read-phone-state permission is
        // granted; once it is withdrawn, the lowercase query yields an empty string.
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("356938035643809", engine(() -> activity.getDeviceInfo("IMEI")));
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertEquals("", engine(() -> activity.getDeviceInfo("imei")));
        // Density is the display's scale factor, 1.0 on the default test display.
        assertEquals("1.0", engine(() -> activity.getDeviceInfo("density")));
        String uuid = engine(() -> activity.getDeviceInfo("uuid"));
        // A UUID string is 36 characters with its hyphens; the second call returns the same one,
        // so it is kept once made.
        assertEquals(36, uuid.length());
        assertEquals(uuid, engine(() -> activity.getDeviceInfo("uuid")));
        assertEquals(activity.getUserAgent(), engine(() -> activity.getDeviceInfo("user_agent")));
        // An unknown key gives an empty string, not null.
        assertEquals("", engine(() -> activity.getDeviceInfo("no_such_key")));
    }

    @Test
    public void appIdentityAnswers() throws Exception {
        assertEquals("KEY_HERE", engine(() -> activity.androidVersion()));
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // The version name and the user agent come from the installed package; the agent starts
        // with package/versionName and then the Linux and Android part.
        assertEquals(info.versionName, engine(() -> activity.getAppVersion()));
        assertTrue(engine(() -> activity.getUserAgent())
                .startsWith(activity.getPackageName() + "/" + info.versionName + " (Linux; Android "));
        run(() -> activity.aSID("encrypted-aid"));
        // An empty id is ignored, so the earlier id is kept.
        run(() -> activity.aSID(""));
        assertEquals("encrypted-aid", engine(() -> activity.getAppID()));

        // versionCode comes from the installed package when the activity starts
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 42;
        // A second activity is built after the edit so that it picks up 42.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(42, (int) engine(() -> second.getVerionCode()));
    }

    @Test
    public void settingsReachTheNetworkLayer() throws Exception {
        // setHU makes the API host both the base and the server URL. It fills serverUrls with the
        // resource URL's http form first and its https form second.
        run(() -> activity.setHU("http://127.0.0.1:8080", "http://cdn.example/res/", "TEST"));
        assertEquals("http://127.0.0.1:8080", APIConfig.getApiBaseUrl());
        assertEquals("http://127.0.0.1:8080", APIConfig.getServerUrl());
        assertEquals("http://cdn.example/res/", Config.serverUrls[0]);
        assertEquals("https://cdn.example/res/", Config.serverUrls[1]);
        // no host: a product build falls back to the default server
        run(() -> activity.setHU("", "", "PRODUCT"));
        assertEquals("https://api.example", APIConfig.getApiBaseUrl());

        // setStr stores the string as APIConfig's session.
        run(() -> activity.setStr("session-1"));
        assertEquals("session-1", APIConfig.getSession());
        run(() -> { activity.setAJC("ajc"); activity.dCSA(true); });
        // After setAJC and dCSA(true), encryption is still reported off.
        assertFalse(APIConfig.isEncryptEnabled());
    }

    @Test
    public void sLgSwitchesTheLog() throws Exception {
        // Clears recorded logs so that only this test's entries count; before sLg(true) the call
        // writes nothing under LIB-COMMON.
        ShadowLog.clear();
        engine(() -> activity.getInviteCode());
        assertTrue(ShadowLog.getLogsForTag("LIB-COMMON").isEmpty());
        run(() -> activity.sLg(true));
        engine(() -> activity.getInviteCode());
        // With logging on, the call logs its own method name at DEBUG under LIB-COMMON.
        assertEquals("getInviteCode", ShadowLog.getLogsForTag("LIB-COMMON").get(0).msg);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("LIB-COMMON").get(0).type);
    }

    @Test
    public void hiddenKeysEndAsTheirCodeMakesThem() throws Exception {
        // the signature field and digest names are emptied: no signature key can be made
        try {
            // gSCK must throw a RuntimeException; fail() catches the case where it returns.
            engine(() -> activity.gSCK());
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            // A non-null public key also throws, while null is accepted without error.
            run(() -> activity.setPub("public-key"));
            fail();
        } catch (RuntimeException expected) {
        }
        run(() -> activity.setPub(null));
        // de: the private key is emptied, so the password is null and requests are encrypted with no key
        run(() -> activity.de("aGVsbG8=", "Obj", "Ok", "Ng"));
        assertTrue(messages().contains("Obj|Ok|null"));
        assertTrue(APIConfig.isEncryptEnabled());
        assertNull(APIConfig.getEncryptKey());
        // gMA gives an empty string here.
        assertEquals("", engine(() -> activity.gMA()));
    }

    @Test
    public void deviceQueries() throws Exception {
        // isExistAccount follows the shadow AccountManager: false until a com.google account is
        // added.
        assertFalse(engine(() -> activity.isExistAccount()));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("a@b", "com.google"));
        assertTrue(engine(() -> activity.isExistAccount()));

        assertFalse(engine(() -> activity.isInstallLineApp()));
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // The check looks for one package name; installing a PackageInfo with it in the shadow
        // package manager turns the answer true.
        shadowOf(activity.getPackageManager()).installPackage(line);
        assertTrue(engine(() -> activity.isInstallLineApp()));

        // getByteFromAsset reads the app's assets and returns null for a missing name.
        // getByteFromResource reads a file path instead, here the three bytes written below.
        assertTrue(new String(engine(() -> activity.getByteFromAsset("errorpage.html")), "UTF-8").contains("<"));
        assertNull(engine(() -> activity.getByteFromAsset("missing.bin")));
        File file = folder.newFile("res.bin");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertEquals(3, engine(() -> activity.getByteFromResource(file.getPath())).length);
        assertNull(engine(() -> activity.getByteFromResource(file.getPath() + ".none")));

        // Registers 100000 blocks, 30000 free and 25600 available. At the shadow's 4096-byte block
        // size, 25600 * 4096 = 104857600 bytes = 100 MB, the value returned.
        ShadowStatFs.registerStats(folder.getRoot(), 100000, 30000, 25600);
        assertEquals(100, (int) engine(() -> activity.getDirectorySize(folder.getRoot().getPath())));

        // Used memory reads as 0 MB on the test runtime.
        assertEquals(0, (int) engine(() -> activity.getUsedMemorySizeInMB()));
        // Making the real display 96 pixels taller than the app's height leaves that difference,
        // 96, as the soft button bar height.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(
                activity.getResources().getDisplayMetrics().heightPixels + 96);
        assertEquals(96, (int) engine(() -> activity.getSoftbuttonsbarHeight()));

        // filterEmoji drops both the surrogate pair and the single-unit symbol, leaving only the
        // letters.
        assertEquals("abc", engine(() -> activity.filterEmoji("a\uD83D\uDE00b\u263Ac")));
    }

    @Test
    public void rootChecks() throws Exception {
        // The root-file and root-command checks are false on the test device; isContainRT turns
        // true once the build tags are test-keys.
        assertFalse(engine(() -> activity.isExistRF()));
        assertFalse(engine(() -> activity.canExecRC()));
        ShadowBuild.setTags("release-keys");
        assertFalse(engine(() -> activity.isContainRT()));
        ShadowBuild.setTags("test-keys");
        assertTrue(engine(() -> activity.isContainRT()));
    }

    @Test
    public void mCAClearsTheSettingsAndCrashes() throws Exception {
        // Sets a known API URL first, so that the clearing can be seen.
        run(() -> activity.setHU("http://127.0.0.1:8080", "http://cdn.example/", "TEST"));
        run(() -> activity.mCA("stop"));
        // After 7000 ms the delayed job has not run yet and the API URL is unchanged.
        idle(7000);
        assertEquals("http://127.0.0.1:8080", AppConfig.apiUrl);
        try {
            // Within the next 1000 ms the job throws a RuntimeException carrying the message given
            // to mCA, which surfaces through idle.
            idle(1000);
            fail();
        } catch (RuntimeException e) {
            assertEquals("stop", e.getMessage());
        }
        // By then the server URLs are emptied and the API URL is blank.
        assertEquals(0, Config.serverUrls.length);
        assertEquals("", AppConfig.apiUrl);
    }

    /** Contacts as the pickers read them: one contact (id 5) with a phone and an email. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI's id, the projection and the sort order. A row is added only for a null
         * selection or one that filters to contact 5. data1 is an email address when the URI path
         * contains email, and a phone number otherwise.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String selection, String[] a, String o) {
            // data rows: data1 is the number or address, data4 the email's display name
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "data1", "display_name", "data4"});
            if (selection == null || selection.equals("contact_id = 5")) {
                c.addRow(new Object[] {"5", uri.getPath().contains("email") ? "taro@example.com" : "0901234567", "Taro", "Taro"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: the write methods change nothing and report no result.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void pickersAnswerWithTheContact() throws Exception {
        // Registers the provider under the contacts authority, so the pickers' queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        run(() -> activity.loadContactPicker("Obj", "Ok", "Ng"));
        // The picker starts an activity for a result; the test takes that intent and answers it
        // with the content URI for contact 5.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));
        // JSONObject does not fix its key order, so either order of name and info is accepted.
        assertTrue(messages().contains("Obj|Ok|{\"name\":\"Taro\",\"info\":\"0901234567\"}")
                || messages().contains("Obj|Ok|{\"info\":\"0901234567\",\"name\":\"Taro\"}"));

        run(() -> activity.loadEmailPicker("Mail", "Ok", "Ng"));
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The email reply is matched in parts, since the order of its keys is not fixed.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_URI, "7")));
        assertTrue(messages().toString().contains("Mail|Ok|{"));
        assertTrue(messages().toString().contains("\"info\":\"taro@example.com\""));

        run(() -> activity.loadEmailPicker("Mail", "Ok", "Ng"));
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A canceled result sends the failure method with an empty payload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(messages().contains("Mail|Ng|"));
    }

    @Test
    public void pauseResumeAndReset() throws Exception {
        // Pausing and resuming the activity notify the sound object on the engine.
        controller.pause();
        assertTrue(messages().contains("SoundManager(Clone)|AndroidOnPause|"));
        controller.resume();
        assertTrue(messages().contains("SoundManager(Clone)|AndroidOnResume|"));

        run(() -> activity.openDialogWebview("http://127.0.0.1/a"));
        assertTrue(engine(() -> activity.isDialogWebviewOpen()));
        // onResetApp closes an open dialog web view.
        run(() -> activity.onResetApp());
        assertFalse(engine(() -> activity.isDialogWebviewOpen()));
    }
}
