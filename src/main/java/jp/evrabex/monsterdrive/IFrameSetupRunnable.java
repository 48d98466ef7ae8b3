/*
 * Builds the IFrameYoutubeActivity screen and starts the embedded player. It copies the video id
 * and callback names from the intent into activity fields, inflates the full_webview layout, shows
 * the progress bar and hides the close button. It then wires the WebView's clients, bridge and
 * back-key listener before loading the bundled page. The progress bar and WebView stored here are
 * later read by IFrameWebViewClient, the activity's lifecycle methods and StopLoadingRunnable.
 */
package jp.evrabex.monsterdrive;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

final class IFrameSetupRunnable implements Runnable {
    final IFrameYoutubeActivity activity;

    IFrameSetupRunnable(IFrameYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.videoId = this.activity.getIntent().getStringExtra("video_id");
        this.activity.endVideoCallback = this.activity.getIntent().getStringExtra("end_video_callback");
        this.activity.gameObjCallback = this.activity.getIntent().getStringExtra("game_obj_callback");
        int layoutId = this.activity.getResources().getIdentifier("full_webview", "layout", this.activity.getPackageName());
        // setContentView must come first, since findViewById finds nothing until the layout is in
        // place.
        this.activity.setContentView(layoutId);
        int progressBarId = this.activity.getResources().getIdentifier("full_webview_progressBar", "id", this.activity.getPackageName());
        this.activity.progressBar = (ProgressBar) this.activity.findViewById(progressBarId);
        this.activity.progressBar.setVisibility(View.VISIBLE);
        ImageView closeBtnView = (ImageView) this.activity.findViewById(this.activity.getResources().getIdentifier("full_webview_btn_close", "id", this.activity.getPackageName()));
        // A layout without the close button is allowed and skipped; the progress bar and WebView
        // get no such check.
        if (closeBtnView != null) {
            closeBtnView.setVisibility(View.GONE);
        }
        this.activity.webView = (WebView) this.activity.findViewById(this.activity.getResources().getIdentifier("full_webview", "id", this.activity.getPackageName()));
        this.activity.webView.setWebChromeClient(new WebChromeClient());
        this.activity.webView.setWebViewClient(new IFrameWebViewClient(this));
        // Added before loadUrl, so the page's scripts find the Android object on this first load.
        this.activity.webView.addJavascriptInterface(this.activity.new IFrameJsBridge(this.activity), "Android");
        this.activity.webView.setOnKeyListener(new BackKeyListener(this));
        this.activity.webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = this.activity.webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationDatabasePath(this.activity.getFilesDir().getPath());
        this.activity.webView.loadUrl("file:///android_asset/youtube_iframe.html");
    }
}
