/*
 * Holds the state of one overlay web view per activity: its layout, web view, progress bar, header
 * map and the last applied size and offsets. show and hide only set the visible flag and post a
 * task to the activity's UI thread, and those tasks do all the view work.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * Process-wide singleton, made anew when getInstance is given another activity (a recreated one);
 * for the same activity, openExternally passed to later calls is ignored.
 */
public final class DialogWebView {
    public static DialogWebView instance = null;
    float width;
    float height;
    float left;
    float top;
    Activity activity;
    boolean openExternally;
    public boolean visible = false;
    public RelativeLayout dialogLayout;
    WebView webView;
    ProgressBar progressBar;
    Map<String, String> params;

    private DialogWebView(Activity activity, boolean openExternally) {
        this.activity = activity;
        this.openExternally = openExternally;
    }

    public static DialogWebView getInstance(Activity activity, boolean openExternally) {
        // A different activity replaces the instance and drops the views built for the old one; a
        // different openExternally alone does not.
        if (instance == null || instance.activity != activity) {
            instance = new DialogWebView(activity, openExternally);
        }
        return instance;
    }

    public final void show(String url, float height, float width, float top, float left, PageCallback pageCallback) {
        // A null URL or activity makes show do nothing and leaves visible unchanged.
        if (url != null && activity != null) {
            this.visible = true;
            activity.runOnUiThread(new DialogOpenTask(this, pageCallback, height, width, top, left, url));
        }
    }

    public final void hide() {
        // hide acts only after a show call has set visible, so repeated hides post only one task.
        if (this.visible) {
            this.visible = false;

            try {
                this.activity.runOnUiThread(new DialogHideTask(this));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }
}
