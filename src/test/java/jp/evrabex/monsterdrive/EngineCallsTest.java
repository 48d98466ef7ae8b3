/*
 * Tests the engine calls that hand work to other apps, the window, the clipboard and the dialog
 * WebView. Each call runs on an engine thread through onEngine while the test thread runs the main
 * looper. The results are read from three places: Robolectric's record of started activities, the
 * results fed back to the activity, and the "gameObject|method|message" strings sent to the
 * engine. Package resolution is faked per test, so whether an intent resolves decides which branch
 * the activity takes.
 */
package jp.evrabex.monsterdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.evrabex.nativegame.core.adr.crypto.AppSignatureHelper;
import jp.evrabex.nativegame.core.adr.webview.DialogWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Engine calls that hand work to other apps and to the screen (issue 12). */
public class EngineCallsTest extends EngineTestBase {
    /**
     * Robolectric's view of the activity; it records started intents and can feed activity results
     * back.
     */
    private ShadowActivity shadow;

    /**
     * Lets a lambda that returns nothing and may throw run through onEngine, which expects a
     * Callable.
     */
    interface Call {
        void run() throws Exception;
    }

    @Before
    public void shadow() {
        shadow = shadowOf(activity);
    }

    private static void call(Call call) throws Exception {
        onEngine(() -> {
            call.run();
            return null;
        });
    }

    /**
     * Registers a resolver entry so that the package manager reports pkg as able to handle this
     * exact intent.
     */
    private void resolvable(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Takes the next intent started for a result and fails unless it carries the request code the
     * activity uses for that call.
     */
    private ShadowActivity.IntentForResult nextForResult(int requestCode) {
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void shareLineOpensLineWithAnAssetOrExpansionImage() throws Exception {
        call(() -> activity.shareLine("hi", "jar:file:///app.apk!/assets/errorpage.html", "Share", "OnShared", "OnFailed"));
        Intent line = nextForResult(1503).intent;
        // The text after the scheme prefix is the local copy's path, and the file there must have
        // content.
        String copy = line.getData().toString().substring("line://msg/image/".length());
        assertTrue(line.getData().toString().startsWith("line://msg/image/"));
        assertTrue(Files.readAllBytes(new File(copy).toPath()).length > 0);
        // Feeding RESULT_OK back for the same intent makes the activity send the success callback
        // with an empty message.
        shadow.receiveResult(line, Activity.RESULT_OK, null);
        assertEquals("Share|OnShared|", messages().get(messages().size() - 1));

        int version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        File obb = new File(activity.getObbDir(), "main." + version + "." + activity.getPackageName() + ".obb");
        obb.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("assets/img/share.png"));
            zip.write(new byte[] {1, 2, 3});
        }
        activity.mHasExpansionFile = true;
        call(() -> activity.shareLine("hi", "file:///obb/assets/img/share.png", "Share", "OnShared", "OnFailed"));
        line = nextForResult(1503).intent;
        copy = line.getData().toString().substring("line://msg/image/".length());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(copy).toPath()));

        // An empty text with no image is answered with the failure callback.
        call(() -> activity.shareLine("", null, "Share", "OnShared", "OnFailed"));
        assertEquals("Share|OnFailed|", messages().get(messages().size() - 1));
    }

    @Test
    public void shareTwitterOffersTheImageToTwitter() throws Exception {
        // Makes a text/plain ACTION_SEND resolve to the com.twitter.android package, so shareTW
        // finds a target for it.
        resolvable(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.twitter.android");
        File shot = new File(activity.getCacheDir(), "shot.png");
        Files.write(shot.toPath(), new byte[] {1});
        call(() -> activity.shareTW("my score", shot.getPath(), "Share", "OnShared", "OnFailed"));
        // shareTW wraps the send intent in a chooser. The real intent is the chooser's
        // EXTRA_INTENT, pinned to that package and carrying the text and the file URI.
        Intent chooser = nextForResult(1504).intent;
        Intent tweet = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("my score", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(shot), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
        // A cancelled chooser counts as failure.
        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("Share|OnFailed|", messages().get(messages().size() - 1));
    }

    @Test
    public void shareFacebookWithoutTheAppOpensTheMarket() throws Exception {
        // Nothing resolves the share here, so the store page for com.facebook.katana is opened
        // instead and the failure callback is sent at once.
        call(() -> activity.shareFB("my score", "", "Share", "OnShared", "OnFailed"));
        assertEquals("market://details?id=com.facebook.katana", shadow.getNextStartedActivity().getDataString());
        assertEquals("Share|OnFailed|", messages().get(messages().size() - 1));
    }

    @Test
    public void sendMailOpensAMailAppAndAnswers() throws Exception {
        // The recipients arrive as one string, are split on ';' into the EXTRA_EMAIL array, and
        // are sent as a mailto intent inside a chooser.
        call(() -> activity.sendMail("a@x.jp;b@x.jp", "Hello", "Body", "Mail", "OnSent", "OnFailed"));
        Intent chooser = nextForResult(1506).intent;
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertArrayEquals(new String[] {"a@x.jp", "b@x.jp"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        shadow.receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("Mail|OnSent|", messages().get(messages().size() - 1));

        // Null recipients are answered with the failure callback of this call's own game object
        // and methods.
        call(() -> activity.sendMail(null, "Hello", "Body", "Mail2", "OnSent2", "OnFailed2"));
        assertEquals("Mail2|OnFailed2|", messages().get(messages().size() - 1));
    }

    @Test
    public void sendSmsAnswersSuccessOrFailure() throws Exception {
        // With activity checks off, every started intent counts as handled. sendSms therefore
        // sends OnSent with an empty message, and the text travels as the sms_body extra.
        call(() -> activity.sendSms("0123", "come play", "Sms", "OnSent", "OnFailed"));
        assertEquals("come play", shadow.getNextStartedActivity().getStringExtra("sms_body"));
        assertEquals("Sms|OnSent|", messages().get(messages().size() - 1));

        // With checkActivities(true), starting an intent that nothing resolves throws, and sendSms
        // reports failure with the text "Cannot send SMS".
        shadowOf(activity.getApplication()).checkActivities(true);
        call(() -> activity.sendSms("0123", "come play", "Sms", "OnSent", "OnFailed"));
        assertEquals("Sms|OnFailed|Cannot send SMS", messages().get(messages().size() - 1));
    }

    @Test
    public void openAppFallsBackToTheUrlThenTheDialog() throws Exception {
        // Only the two registered view intents resolve. openApp returns 1 when the app URI opens
        // and 0 when it falls back to the web URL. It returns 2 when neither resolves, and in that
        // case it shows a dialog titled "Cannot open".
        shadowOf(activity.getApplication()).checkActivities(true);
        resolvable(view("game://open"), "com.game");
        resolvable(view("https://game.example/get"), "com.browser");
        assertEquals(1, (int) onEngine(() -> activity.openApp("game://open", "https://game.example/get")));
        assertEquals("game://open", shadow.getNextStartedActivity().getDataString());
        assertEquals(0, (int) onEngine(() -> activity.openApp("none://open", "https://game.example/get")));
        assertEquals("https://game.example/get", shadow.getNextStartedActivity().getDataString());
        assertEquals(2, (int) onEngine(() -> activity.openApp("none://open", "none://get")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cannot open", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void openAppTwitterUsesTheAppOnlyWhenInstalled() throws Exception {
        // Until the package is installed, the web URL is opened; once it is installed, the app URI
        // is opened instead.
        call(() -> activity.openAppTwitter("twitter://user?id=1", "https://twitter.com/game"));
        assertEquals("https://twitter.com/game", shadow.getNextStartedActivity().getDataString());
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        call(() -> activity.openAppTwitter("twitter://user?id=1", "https://twitter.com/game"));
        assertEquals("twitter://user?id=1", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void openBrowserAndRateAppStartTheirPages() throws Exception {
        call(() -> activity.openBrowser("https://game.example/news"));
        assertEquals("https://game.example/news", shadow.getNextStartedActivity().getDataString());
        // An empty URL starts no activity at all.
        call(() -> activity.openBrowser(""));
        assertNull(shadow.getNextStartedActivity());
        // rateApp opens the store page for the app's own package.
        call(() -> activity.rateApp());
        assertEquals("market://details?id=jp.evrabex.monsterdrive", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void showToastAndCopyToClipboard() throws Exception {
        // An empty text shows no toast, so the count stays at 0.
        call(() -> activity.showToast(""));
        assertEquals(0, ShadowToast.shownToastCount());
        call(() -> activity.showToast("Saved"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        call(() -> activity.copyToClipboard("CODE-1"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void windowCallsChangeTheWindow() throws Exception {
        // Each window call changes the window attributes, and the test reads them back after the
        // engine call returns.
        call(() -> activity.setScreenBrightness(0.3f));
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0f);
        call(() -> activity.turnOffAutoLockScreen());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call(() -> activity.turnOnAutoLockScreen());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // toggleHideyBar sets both the immersive-sticky and the hide-navigation UI flags on the
        // decor view.
        call(() -> activity.toggleHideyBar());
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((ui & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0 && (ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // The translucent-status flag is checked only after the main looper has run the work that
        // follows focus.
        activity.onWindowFocusChanged(true);
        idle(0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    @Test
    public void sKSSetsTheSignatureHash() throws Exception {
        // sKS stores the given hex string, and AppSignatureHelper's getSignatureHash returns that
        // string afterwards.
        call(() -> activity.sKS("0123456789abcdef"));
        assertEquals("0123456789abcdef", AppSignatureHelper.getInstance().getSignatureHash(activity));
    }

    @Test
    public void dialogWebviewLinksReachTheEngine() throws Exception {
        // The error callback and the game object are set before the dialog opens. The page itself
        // never loads here, and the error is raised by hand further down.
        call(() -> {
            activity.setCallbackErrorDialogWebview("Dialog", "OnLoadError");
            activity.setGameObjWebview("Web");
            activity.openDialogWebview("http://127.0.0.1:1/page", 0.6f, 0.8f, 0.1f, 0.1f);
        });
        // The WebView is found by the resource name wv_sample inside the dialog's layout, and its
        // client is the one the activity installed.
        DialogWebView dialog = DialogWebView.getInstance(activity, false);
        WebView web = (WebView) dialog.dialogLayout.findViewById(
                activity.getResources().getIdentifier("wv_sample", "id", activity.getPackageName()));
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "dialog://reward?id=1"));
        assertEquals("Web|WebviewCallback|dialog://reward?id=1", messages().get(messages().size() - 1));
        client.shouldOverrideUrlLoading(web, "app://clipboard?CODE-2");
        idle(0);
        assertEquals("CODE-2", ShadowToast.getTextOfLatestToast());
        // A mailto link starts a view intent for the same URI.
        client.shouldOverrideUrlLoading(web, "mailto:help@game.example");
        assertEquals("mailto:help@game.example", shadow.getNextStartedActivity().getDataString());
        shadowOf(activity.getApplication()).checkActivities(true); // no mail app: the link does nothing
        // The link is still reported as handled even though no activity starts.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@game.example"));
        shadowOf(activity.getApplication()).checkActivities(false);
        client.shouldOverrideUrlLoading(web, "app://close?");
        idle(0);
        assertFalse(dialog.visible);
        assertEquals(View.GONE, dialog.dialogLayout.getVisibility());

        // Reopens the dialog and reports a connection error by hand. The dialog closes, and the
        // error callback set earlier arrives with an empty message.
        call(() -> activity.openDialogWebview("http://127.0.0.1:1/page", 0.6f, 0.8f, 0.1f, 0.1f));
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1:1/page");
        idle(0);
        assertFalse(dialog.visible);
        assertNotNull(awaitMessage("Dialog|OnLoadError|"));
    }
}
