/*
 * Holds the full-screen dialog, its web view, progress bar and header map for one activity. The
 * open task, the key and cancel listeners and the page client all share this state.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * Process-wide singleton, made anew when getInstance is given another activity (a recreated one),
 * which also fixes openExternally. The one-argument form defaults openExternally to true only when
 * it creates the instance.
 */
public final class FullWebView {
    public static FullWebView instance;
    public Dialog dialog;
    public WebView webView;
    RelativeLayout dialogLayout;
    ProgressBar progressBar;
    Map<String, String> params;
    boolean openExternally;
    public boolean visible = false;
    public Activity activity;

    private FullWebView(Activity activity, boolean openExternally) {
        this.activity = activity;
        this.openExternally = openExternally;
    }

    public static FullWebView getInstance(Activity activity, boolean openExternally) {
        if (instance == null || instance.activity != activity) {
            instance = new FullWebView(activity, openExternally);
        }

        return instance;
    }

    public static FullWebView getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new FullWebView(activity, true);
        }

        return instance;
    }

    /**
     * Always clears visible. Once a dialog exists, it is dismissed, the web view is destroyed and
     * both references are set to null, so later calls only clear the flag and the next
     * FullOpenTask rebuilds them.
     */
    public final void close() {
        this.visible = false;
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
            this.webView.clearHistory();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }

    }
}
