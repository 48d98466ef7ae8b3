/*
 * Drives the activity's progress bar from page load events and keeps the WebView on its current
 * page, reaching the activity through the setup runnable that created it.
 */
package jp.evrabex.monsterdrive;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class IFrameWebViewClient extends WebViewClient {
    final IFrameSetupRunnable setupRunnable;

    IFrameWebViewClient(IFrameSetupRunnable setupRunnable) {
        this.setupRunnable = setupRunnable;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // The bar is shown again if a later load starts after it was hidden.
        if (setupRunnable.activity.progressBar.getVisibility() != View.VISIBLE) {
            setupRunnable.activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Hidden on every finish, including the first load of the bundled page.
        setupRunnable.activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true means the WebView does not load the requested URL, so the page stays
        // where it is.
        return true;
    }
}
