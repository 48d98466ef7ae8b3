/*
 * Shows the full-screen web view on the UI thread and loads a URL in it. When the owner has no
 * dialog, the task builds one: the header map, a fullscreen non-cancelable dialog, the inflated
 * layout, and a web view set up with a FullWebView-tagged AppWebViewClient, a chrome client that
 * swallows console messages, and a back-key listener. When a dialog already exists, it is only
 * shown again and the new URL loaded. close on the owner sets both the dialog and the web view to
 * null, so the next run rebuilds them.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;

public final class FullOpenTask implements Runnable {
    final FullWebView owner;
    final FullPageCallback listener;
    final String url;

    public FullOpenTask(FullWebView owner, String url) {
        this.owner = owner;
        // This constructor leaves the listener null, so the page client intercepts no URLs and
        // reports no events.
        this.listener = null;
        this.url = url;
    }

    public final void run() {
        if (owner.dialog == null) {
            // The header map survives rebuilds, since close does not clear it.
            if (owner.params == null) {
                owner.params = new HashMap<String, String>();
                AndroidAppUtils.getInstance(owner.activity).addCommonHeaders(owner.params);
            }

            owner.dialog = new Dialog(owner.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LayoutInflater inflater = LayoutInflater.from(owner.activity);
            int layoutId = owner.activity.getResources().getIdentifier("full_webview", "layout", owner.activity.getPackageName());
            owner.dialogLayout = (RelativeLayout) inflater.inflate(layoutId, null);
            owner.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            owner.dialog.setContentView(owner.dialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            owner.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back and outside touches do not cancel the dialog, so the cancel listener runs only
            // when the dialog is cancelled in code.
            owner.dialog.setCancelable(false);
            owner.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            owner.dialog.setOnCancelListener(new FullCancelListener(owner, listener));
            // After close the web view is null, so it is looked up again in the freshly inflated
            // layout.
            if (owner.webView == null) {
                int webViewId = owner.activity.getResources().getIdentifier("full_webview", "id", owner.activity.getPackageName());
                owner.webView = (WebView) owner.dialogLayout.findViewById(webViewId);
                owner.webView.setFocusable(true);
                owner.webView.setClickable(true);
                owner.webView.setFocusableInTouchMode(true);
                int progressBarId = owner.activity.getResources().getIdentifier("full_webview_progressBar", "id", owner.activity.getPackageName());
                owner.progressBar = (ProgressBar) owner.dialogLayout.findViewById(progressBarId);
            }

            // Clearing history keeps Back in the key listener from stepping into pages loaded
            // before this build.
            owner.webView.clearHistory();
            owner.webView.setWebChromeClient(new FullChromeClient(owner));
            owner.webView.setWebViewClient(new AppWebViewClient(listener, owner.activity, "FullWebView", owner.openExternally));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Logger.debug("onsetBackgroundToTransparent");

                try {
                    Method setLayerType = View.class.getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class});
                    setLayerType.invoke(owner.webView, new Object[]{Integer.valueOf(View.LAYER_TYPE_SOFTWARE), new Paint()});
                } catch (Exception x) {
                    Logger.debug("setBackgroundToTransparent error: " + x.getMessage());
                }
            }

            WebSettings settings = owner.webView.getSettings();
            settings.setSupportZoom(false);
            settings.setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowUniversalAccessFromFileURLs(false);
            }

            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            File dir = owner.webView.getContext().getDir("databases", Context.MODE_PRIVATE);
            String databasePath = dir.getPath();
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabasePath(databasePath);
            settings.setUserAgentString(APIConfig.getUserAgent());
            owner.webView.setOnKeyListener(new FullKeyListener(owner, listener));
        }

        // Runs on every call, whether or not the dialog was just built, and sends the header map
        // with this load whatever the host.
        owner.dialog.show();
        this.owner.webView.loadUrl(url, this.owner.params);
    }
}
