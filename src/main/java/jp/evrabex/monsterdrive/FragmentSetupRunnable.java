/*
 * Configures the fragment's WebView and loads the bundled player page. It copies the video id and
 * both callback names from the host intent into fragment fields, installs the page and chrome
 * clients, the bridge and the back-key listener, then loads the asset. It needs fragment.webView,
 * which InflateViewRunnable sets earlier.
 */
package jp.evrabex.monsterdrive;

import android.os.Build;
import android.webkit.WebSettings;

final class FragmentSetupRunnable implements Runnable {
    final YoutubeFragment fragment;

    FragmentSetupRunnable(YoutubeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.videoId = fragment.getActivity().getIntent().getStringExtra("video_id");
        fragment.endVideoCallback = fragment.getActivity().getIntent().getStringExtra("end_video_callback");
        fragment.gameObjCallback = fragment.getActivity().getIntent().getStringExtra("game_obj_callback");
        fragment.webView.setWebViewClient(fragment.new FragmentWebViewClient());
        fragment.chromeClient = fragment.new FragmentChromeClient();
        fragment.webView.setWebChromeClient(fragment.chromeClient);
        WebSettings settings = fragment.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lifting the user-gesture rule lets the page start playback without a tap; the setting
        // exists from API 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Added before loadUrl, so the page's scripts find the Android object on this first load.
        fragment.webView.addJavascriptInterface(fragment.new FragmentJsBridge(fragment.getActivity()), "Android");
        fragment.webView.setOnKeyListener(new FragmentBackKeyListener(this));
        settings.setGeolocationDatabasePath(fragment.getActivity().getFilesDir().getPath());
        fragment.webView.loadUrl("file:///android_asset/youtube_iframe.html");
    }
}
