/*
 * Exercises the activity's screen calls: each test calls the activity through onEngine, then
 * checks the result. It looks up views by resource name, reads the latest dialog Robolectric
 * recorded and reads the URLs the shadowed WebViews loaded. Static singleton instances are cleared
 * before every test, so each screen binds to the current activity. The tests cover the loading
 * spinner, the indicator that takes a colour, the full-screen and in-layout web views, and
 * reopening both web views after the activity is recreated. They also cover the alert shown when
 * no app can open a link.
 */
package jp.evrabex.monsterdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import jp.evrabex.nativegame.core.adr.webview.DialogWebView;
import jp.evrabex.nativegame.core.adr.webview.FullWebView;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.LoadingView;
import jp.evrabex.nativegame.core.android.utils.ProgressView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The overlays and web views the engine opens on the game screen, and the open-app error dialog. */
public class ScreensTest extends EngineTestBase {
    /**
     * Runs before each test. LoadingView and ProgressView keep their instance in a private static
     * field, so it is cleared by reflection. The two web views expose a public static instance,
     * and AndroidAppUtils has its own reset.
     */
    @Before
    public void screensOfThisActivity() {
        // Each screen is a singleton; the loading and indicator ones keep the first activity they were given.
        ReflectionHelpers.setStaticField(LoadingView.class, "instance", null);
        ReflectionHelpers.setStaticField(ProgressView.class, "instance", null);
        FullWebView.instance = null;
        DialogWebView.instance = null;
        AndroidAppUtils.resetInstance();
    }

    /**
     * Resolves a view id from its resource name in the app's package. getIdentifier returns 0 when
     * no such id exists, so a misspelt name makes the lookups below return null instead of failing
     * here.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void loadingSpinsWithItsTextAndHides() throws Exception {
        // showLoading(true) must both start the animation on imgLoading and run the frame
        // animation of the text image; the cast assumes an AnimationDrawable.
        onEngine(() -> { activity.showLoading(true); return null; });
        assertTrue(onEngine(() -> activity.isShowingLoading()));
        assertNotNull(activity.findViewById(id("imgLoading")).getAnimation());
        ImageView text = activity.findViewById(id("imgLoadingText"));
        assertTrue(((AnimationDrawable) text.getDrawable()).isRunning());

        onEngine(() -> { activity.hideLoading(); return null; });
        assertFalse(onEngine(() -> activity.isShowingLoading()));
        // Hiding removes the overlay from the view tree, not only its visibility, so the lookup
        // yields null.
        assertNull(activity.findViewById(id("imgLoading")));
    }

    @Test
    public void indicatorTakesItsColourAndHides() throws Exception {
        // Without an argument the indicator root gets a fully transparent background, 0x00000000.
        onEngine(() -> { activity.openIndicator(); return null; });
        View root = activity.findViewById(id("progressBar_root"));
        assertEquals(0x00000000, ((ColorDrawable) root.getBackground()).getColor());

        // A second open with an ARGB string reuses the same root view and only recolours it: alpha
        // 0x80 with red 0xFF gives 0x80FF0000.
        onEngine(() -> { activity.openIndicator("#80FF0000"); return null; });
        assertSame(root, activity.findViewById(id("progressBar_root")));
        assertEquals(0x80FF0000, ((ColorDrawable) root.getBackground()).getColor());

        onEngine(() -> { activity.hideIndicator(); return null; });
        assertNull(activity.findViewById(id("progressBar_root")));
    }

    @Test
    public void fullWebviewLoadsAndClosesByButtonAndByEngine() throws Exception {
        onEngine(() -> { activity.openFullWebview("http://127.0.0.1/news"); return null; });
        assertTrue(onEngine(() -> activity.isFullWebviewOpen()));
        // The full web view is a Dialog, so it is fetched from Robolectric's record of the latest
        // shown dialog rather than from the activity's views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(id("full_webview"));
        assertEquals("http://127.0.0.1/news", shadowOf(web).getLastLoadedUrl());

        // Closing by the in-dialog button must also clear the open flag the engine reads, not only
        // dismiss the dialog.
        dialog.findViewById(id("full_webview_btn_close")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(onEngine(() -> activity.isFullWebviewOpen()));

        onEngine(() -> { activity.openFullWebview("http://127.0.0.1/news"); return null; });
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Second path: the engine closes the reopened dialog itself.
        onEngine(() -> { activity.closeFullWebview(); return null; });
        assertFalse(dialog.isShowing());
        assertFalse(onEngine(() -> activity.isFullWebviewOpen()));
    }

    @Test
    public void dialogWebviewOpensInsideTheScreenInBothFormsAndCloses() throws Exception {
        // The five-argument form takes the URL and four float arguments; the layout below only
        // checks that the resulting box falls inside the screen.
        onEngine(() -> { activity.openDialogWebview("http://127.0.0.1/a", 0.6f, 0.7f, 0.2f, 0.15f); return null; });
        assertTrue(onEngine(() -> activity.isDialogWebviewOpen()));
        WebView web = activity.findViewById(id("wv_sample"));
        assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
        View root = activity.findViewById(id("root"));
        // Nothing is laid out until measured, so the root is forced to 1000 by 600 pixels; the box
        // must then be over 100 and under the full size in each direction.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 600);
        View box = activity.findViewById(id("ll_webview2"));
        assertTrue(box.getWidth() > 100 && box.getWidth() < 1000);
        assertTrue(box.getHeight() > 100 && box.getHeight() < 600);

        // The one-argument form reuses the same WebView instance and only loads the new URL.
        onEngine(() -> { activity.openDialogWebview("http://127.0.0.1/b"); return null; });
        assertSame(web, activity.findViewById(id("wv_sample")));
        assertEquals("http://127.0.0.1/b", shadowOf(web).getLastLoadedUrl());

        onEngine(() -> { activity.closeDialogWebview(); return null; });
        assertFalse(onEngine(() -> activity.isDialogWebviewOpen()));
        // Closing hides the root with GONE and loads about:blank, so the last page is dropped
        // rather than kept.
        assertEquals(View.GONE, root.getVisibility());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webviewsOpenOnARecreatedActivity() throws Exception {
        onEngine(() -> {
            activity.openFullWebview("http://127.0.0.1/news");
            activity.openDialogWebview("http://127.0.0.1/a");
            return null;
        });
        // Recreating destroys the activity the screens were opened on; activity is reassigned so
        // later lookups use the new one.
        controller.recreate();
        activity = controller.get();
        onEngine(() -> {
            activity.openFullWebview("http://127.0.0.1/news");
            activity.openDialogWebview("http://127.0.0.1/b");
            return null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's context wraps the new activity, which shows the full web view was rebuilt
        // for it instead of reusing the old activity's instance.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertTrue(dialog.isShowing());
        WebView web = activity.findViewById(id("wv_sample"));
        assertEquals("http://127.0.0.1/b", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void openAppWithNoAppShowsItsErrorDialog() throws Exception {
        // With activity checking on, Robolectric throws when no activity resolves an intent, so
        // neither URL can be opened.
        shadowOf(activity.getApplication()).checkActivities(true);
        int result = onEngine(() -> activity.openApp("nosuchapp://open", "nosuchweb://open"));
        // openApp reports 2 on this path, and the title and message below are the dialog's fixed
        // texts.
        assertEquals(2, result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cannot open", shadowOf(dialog).getTitle());
        assertEquals("No app on this device can open this link.", shadowOf(dialog).getMessage());
    }
}
