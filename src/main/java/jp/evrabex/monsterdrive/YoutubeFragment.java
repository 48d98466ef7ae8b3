/*
 * Fragment that shows a video page in a WebView and tells Unity when it stops. onCreateView runs
 * InflateViewRunnable to fill rootLayout, webView and progressBar. onActivityCreated then runs
 * FragmentSetupRunnable to read intent extras, install the inner clients and bridge, and load the
 * bundled page. The chrome client swaps a full-screen view in and out of rootLayout, onStop sends
 * the end callback, and onDestroy frees the WebView.
 */
package jp.evrabex.monsterdrive;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

public final class YoutubeFragment extends Fragment {
    FragmentChromeClient chromeClient;

    FrameLayout rootLayout;

    WebView webView;

    ProgressBar progressBar;

    String videoId;

    String endVideoCallback;

    String gameObjCallback;
    /**
     * The view the page last asked to show full screen, kept so onHideCustomView can remove it.
     */
    private View customView;

    final class FragmentWebViewClient extends WebViewClient {
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the WebView does not load the requested URL, so the page stays
            // where it is.
            return true;
        }
    }

    final class FragmentChromeClient extends WebChromeClient {
        @Override
        public final void onHideCustomView() {
            if (customView != null) {
                rootLayout.removeView(customView);
            }
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            customView = view;
            webView.setVisibility(View.GONE);
            if (customView != null) {
                rootLayout.addView(customView);
            }
        }
    }

    /**
     * Exposed to page scripts as "Android": the page asks for the video id and calls doBack to
     * close the host activity.
     */
    public final class FragmentJsBridge {
        Context context;

        public FragmentJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public final String getVideoId() {
            return videoId;
        }

        @JavascriptInterface
        public final void doBack() {
            getActivity().finish();
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after onCreateView, so the WebView this setup configures already exists.
        getActivity().runOnUiThread(new FragmentSetupRunnable(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called on the UI thread, so runOnUiThread runs the inflation at once and rootLayout is
        // set before it is returned.
        getActivity().runOnUiThread(new InflateViewRunnable(this, inflater, container));
        return rootLayout;
    }

    @Override
    public final void onPause() {
        super.onPause();
        webView.stopLoading();
    }

    @Override
    public final void onStop() {
        // Sent only when both callback names are non-empty, on every stop of the fragment.
        if (!(gameObjCallback == null || gameObjCallback.equals("") || endVideoCallback == null || endVideoCallback.equals(""))) {
            UnityMessenger.sendMessage(gameObjCallback, endVideoCallback, "");
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // clearCache(true) also deletes the cached files on disk before the view is destroyed.
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
