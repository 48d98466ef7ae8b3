/*
 * Drives the main activity's YouTube and QR-scanner entry points under Robolectric and checks the
 * screens they start and the engine messages that come back. The video tests either let
 * playVideoYoutube start BrowserYoutubeActivity, or build IFrameYoutubeActivity and
 * PlayerYoutubeActivity directly from videoIntent. Each screen is then walked through finish and
 * destroy, after which END must appear in messages(). The scanner tests go through launchScanner
 * and build ZBarScannerActivity from the intent it started. They feed it camera frames or leave it
 * no camera, then pass the scanner's result back to the main activity with receiveResult.
 */
package jp.evrabex.monsterdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import jp.evrabex.monsterdrive.scanner.ZBarScannerActivity;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** playVideoYoutube's screens and launchQRScanner's scanner, with what they send back to the engine. */
public class YoutubeScannerTest extends EngineTestBase {
    /**
     * The exact entry expected in messages() once a video screen is gone: the callback object and
     * method from the intent, with an empty last field after the final bar.
     */
    private static final String END = "Player|OnVideoEnd|";

    /**
     * Extras a video screen reads; built with these, the screen's end message must equal END.
     */
    private Intent videoIntent(Class<?> screen) {
        return new Intent(activity, screen).putExtra("is_mute", false).putExtra("video_id", "vid123")
                .putExtra("game_obj_callback", "Player").putExtra("end_video_callback", "OnVideoEnd");
    }

    /**
     * Looks a view id up by name at run time, so no generated R constants are needed;
     * getIdentifier returns 0 for an unknown name.
     */
    private int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    @Test
    public void browserScreenPlaysTheIdOnItsPageAndReportsTheEnd() throws Exception {
        onEngine(() -> { activity.playVideoYoutube("vid123", "Player", "OnVideoEnd"); return null; });
        // The browser screen is built from the very intent playVideoYoutube started, so it sees
        // the extras the main activity set.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserYoutubeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BrowserYoutubeActivity> screen = Robolectric.buildActivity(BrowserYoutubeActivity.class, intent).setup();
        idle(0);

        WebView web = screen.get().findViewById(id(screen.get(), "browser_webview"));
        // The WebView loads a bundled page rather than a YouTube address; the page gets the id and
        // leaves through the Android.getVideoId and Android.doBack calls checked next.
        assertEquals("file:///android_asset/youtube_iframe.html", shadowOf(web).getLastLoadedUrl());
        InputStream page = screen.get().getAssets().open("youtube_iframe.html");
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // as one string.
        String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("Android.getVideoId()") && html.contains("Android.doBack()"));
        // The bridge is fetched under the name the page calls it by, and it must hand back the id
        // given to playVideoYoutube.
        YoutubeFragment.FragmentJsBridge bridge = (YoutubeFragment.FragmentJsBridge) shadowOf(web).getJavascriptInterface("Android");
        assertEquals("vid123", bridge.getVideoId());
        // no fragment on the back stack: a back press leaves the screen, not an empty one
        assertEquals(0, screen.get().getFragmentManager().getBackStackEntryCount());

        // doBack only finishes the screen: END is absent right after it and present after destroy,
        // so the report comes from the screen's teardown, not from the back call.
        bridge.doBack();
        assertTrue(screen.get().isFinishing());
        assertFalse(messages().contains(END));
        screen.pause().stop().destroy();
        assertTrue(messages().contains(END));
    }

    @Test
    public void iframeScreenPlaysTheIdAndReportsTheEnd() throws Exception {
        ActivityController<IFrameYoutubeActivity> screen =
                Robolectric.buildActivity(IFrameYoutubeActivity.class, videoIntent(IFrameYoutubeActivity.class)).setup();
        IFrameYoutubeActivity iframe = screen.get();
        WebView web = iframe.findViewById(id(iframe, "full_webview"));
        assertEquals("file:///android_asset/youtube_iframe.html", shadowOf(web).getLastLoadedUrl());
        // The close button stays hidden here; the only way out is the page's back call.
        assertEquals(View.GONE, iframe.findViewById(id(iframe, "full_webview_btn_close")).getVisibility());
        IFrameYoutubeActivity.IFrameJsBridge bridge = (IFrameYoutubeActivity.IFrameJsBridge) shadowOf(web).getJavascriptInterface("Android");
        assertEquals("vid123", bridge.getVideoId());

        bridge.doBack();
        assertTrue(iframe.isFinishing());
        screen.pause().stop().destroy();
        assertTrue(messages().contains(END));
    }

    @Test
    public void playerScreenPlaysToTheEndAndReportsIt() throws Exception {
        ActivityController<PlayerYoutubeActivity> screen =
                Robolectric.buildActivity(PlayerYoutubeActivity.class, videoIntent(PlayerYoutubeActivity.class)).setup();
        // No bridge call is made: one idle pass after setup is enough for the player screen to
        // finish by itself.
        idle(0);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertTrue(messages().contains(END));
    }

    /**
     * Makes the camera feature and permission present, and resets AndroidAppUtils only after
     * setting them. It then calls launchQRScanner and checks that a scanner was started for a
     * result with the expected request code and scan modes. The returned request is used later to
     * hand the scanner's result back.
     */
    private ShadowActivity.IntentForResult launchScanner() throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AndroidAppUtils.resetInstance();
        onEngine(() -> { activity.launchQRScanner(); return null; });
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ZBarScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1509, started.requestCode);
        assertArrayEquals(new int[] { 64 }, started.intent.getIntArrayExtra("SCAN_MODES"));
        return started;
    }

    @Test
    public void scannedQrCodeReachesTheEngine() throws Exception {
        // Registers a back-facing camera at index 0 so the scanner can open a rear camera; the
        // cannot-open test clears this list instead.
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, rear);
        ShadowActivity.IntentForResult started = launchScanner();
        ZBarScannerActivity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, started.intent).setup().get();
        // The scanner keeps its opened camera in a private field, read by reflection to get the
        // preview size and to drive the preview callback.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A YUV 4:2:0 preview frame holds width*height luminance bytes followed by half as many
        // chroma bytes; 640x480 gives 307200 + 153600 = 460800. All bytes at 128 make a flat grey
        // image with no code in it, so the scanner must keep running.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());

        String text = "monsterdrive://joinroom?room=42";
        // The code is drawn height/2 pixels square into the luminance plane only: the plane turns
        // white, set modules go black offset 20 pixels from the top-left, and the chroma bytes
        // stay 128. With a 480-pixel-high preview, the code covers rows and columns 20 to 259.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(y + 20) * size.width + x + 20] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // The scanner's result goes back under the original launch intent; the engine message
        // awaited next carries the scanned text unchanged after the method name.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertNotNull(awaitMessage("~MonsterSingleton|DidScanQRCodeOuput|" + text));
    }

    @Test
    public void noCameraShowsAToastAndStartsNoScanner() throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        // Message count before the call; an equal count afterwards shows launchQRScanner sent
        // nothing when there is no camera.
        int sent = messages().size();
        onEngine(() -> { activity.launchQRScanner(); return null; });
        assertEquals("Rear Facing Camera Unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(sent, messages().size());
    }

    @Test
    public void cameraThatCannotOpenComesBackAsAScanError() throws Exception {
        // With no camera info registered, the scanner cannot open a camera. It finishes right
        // after setup with RESULT_CANCELED, and the main activity turns that result into a toast
        // instead of an engine message.
        ShadowCamera.clearCameraInfo();
        ShadowActivity.IntentForResult started = launchScanner();
        ZBarScannerActivity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, started.intent).setup().get();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(scanner).getResultIntent());
        idle(0);
        assertEquals("Scan Error: No rear facing camera", ShadowToast.getTextOfLatestToast());
        assertFalse(messages().toString().contains("DidScanQRCodeOuput"));
    }
}
