/*
 * Full-screen activity that plays a video in a WebView page and tells Unity when it stops.
 * onCreate hands setup to IFrameSetupRunnable, which fills the package-private fields here for the
 * runnables and IFrameWebViewClient to read. Pause stops loading, stop sends the end callback, and
 * destroy frees the WebView.
 */
package jp.evrabex.monsterdrive;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

public class IFrameYoutubeActivity extends Activity {
    boolean muteAudio = false;
    ProgressBar progressBar;
    WebView webView;
    String videoId, endVideoCallback, gameObjCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // onCreate runs on the UI thread, so runOnUiThread executes the setup at once, before
        // onCreate returns.
        runOnUiThread(new IFrameSetupRunnable(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        if (muteAudio) {
            runOnUiThread(new MuteRunnable(this));
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        runOnUiThread(new StopLoadingRunnable(this));
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Sent only when both names are non-empty, and on every stop, whether or not the video
        // played to its end.
        if (!(gameObjCallback == null || gameObjCallback.equals("") || endVideoCallback == null || endVideoCallback.equals(""))) {
            UnityMessenger.sendMessage(gameObjCallback, endVideoCallback, "");
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Exposed to page scripts as "Android": getVideoId hands the page the intent's video id and
     * doBack closes the activity.
     */
    public final class IFrameJsBridge {
        Context context;

        public IFrameJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public final String getVideoId() {
            return videoId;
        }

        @JavascriptInterface
        public final void doBack() {
            finish();
        }
    }
}
