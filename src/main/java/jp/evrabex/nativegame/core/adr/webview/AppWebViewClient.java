/*
 * Drives page-load events for both embedded web views. It shows and hides the owning view's
 * progress bar, reports errors and finished loads to a PageCallback, and decides where each
 * navigation goes. The tag string picks the owner, and only "FullWebView" and "DialogWebView" are
 * matched. Each owner lookup goes through that class's getInstance with the stored activity and
 * openExternally, so it reaches, or creates, the singleton for that activity. Links outside the
 * server URL can be handed to an outside activity; all other links are reloaded in place, with the
 * owner's header map when the target is on the server.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Map;

import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.log.Logger;

public final class AppWebViewClient extends WebViewClient {
    private PageCallback callback;
    private Activity activity;
    private boolean openExternally;
    private String tag;

    public AppWebViewClient(PageCallback callback, Activity activity, String tag, boolean openExternally) {
        this.activity = null;
        if (this.activity == null) {
            this.activity = activity;
        }

        this.callback = callback;
        this.openExternally = openExternally;
        this.tag = tag;
    }

    /**
     * On a load error the view is switched to the bundled asset error page before the callback is
     * told; if loading that page throws, the exception is only printed.
     */
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            view.loadUrl("file:///android_asset/errorpage.html");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.callback != null) {
            this.callback.onError();
        }

    }

    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        ProgressBar progressBar;
        // Any tag other than the two names leaves the progress bar alone. The bar stays null until
        // the owner's open task has looked it up from the layout.
        if (this.tag.equals("FullWebView")) {
            progressBar = FullWebView.getInstance(this.activity, this.openExternally).progressBar;
            if (progressBar != null) {
                progressBar = FullWebView.getInstance(this.activity, this.openExternally).progressBar;
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if (this.tag.equals("DialogWebView")) {
            progressBar = DialogWebView.getInstance(this.activity, this.openExternally).progressBar;
            if (progressBar != null) {
                progressBar = DialogWebView.getInstance(this.activity, this.openExternally).progressBar;
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        if (this.callback != null) {

        }

    }

    public final void onPageFinished(WebView view, String url) {
        View progressBar;
        if (this.tag.equals("FullWebView")) {
            progressBar = FullWebView.getInstance(this.activity, this.openExternally).progressBar;
            if (progressBar != null) {
                progressBar = FullWebView.getInstance(this.activity, this.openExternally).progressBar;
                progressBar.setVisibility(View.GONE);
            }
        } else if (this.tag.equals("DialogWebView")) {
            progressBar = DialogWebView.getInstance(this.activity, this.openExternally).progressBar;
            if (progressBar != null) {
                progressBar = DialogWebView.getInstance(this.activity, this.openExternally).progressBar;
                progressBar.setVisibility(View.GONE);
            }
        }

        if (this.callback != null) {
            this.callback.onPageLoaded();
        }

        super.onPageFinished(view, url);
    }

    /**
     * Returns true in every case, so the WebView never follows a link by itself. Each navigation
     * is either sent to an outside activity or reloaded here by hand. For example, with
     * openExternally set, a link that does not start with APIConfig.getServerUrl() goes to
     * ACTION_VIEW, while one that does is reloaded in this view.
     */
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (this.openExternally && !url.startsWith(APIConfig.getServerUrl())) {

            if (this.callback != null) {
                this.callback.onExternalUrl(url);
            }

            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.debug("Cannot startBrowser");
            }
        } else if (this.callback == null || !this.callback.shouldInterceptUrl(url)) {
            if (this.tag.equals("FullWebView")) {
                loadWithHeaders(webView, url, FullWebView.getInstance(this.activity, this.openExternally).params);
            } else if (this.tag.equals("DialogWebView")) {
                loadWithHeaders(webView, url, DialogWebView.getInstance(this.activity, this.openExternally).params);
            }
        }

        return true;
    }

    /**
     * Extra headers go only to URLs under the server URL, so the common headers are not sent to
     * other hosts. A null map also falls back to the plain load.
     */
    private static void loadWithHeaders(WebView webView, String url, Map<String, String> params) {
        if (params != null && url.startsWith(APIConfig.getServerUrl())) {
            webView.loadUrl(url, params);
        } else {
            webView.loadUrl(url);
        }
    }
}
