/*
 * Builds or reuses the dialog web view on the UI thread and loads the requested URL into it. The
 * first run fills the owner's shared header map, inflates the dialog layout over the activity's
 * content and configures the web view once; later runs only make the layout visible again.
 * Placement is done with layout weights. Width, height, top and left are each compared with the
 * value stored on the owner, and only a changed one rewrites the weights of its spacer and
 * container views. Each run ends by loading the URL with the owner's header map.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.HashMap;

import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;

final class DialogOpenTask implements Runnable {
    final DialogWebView owner;
    final PageCallback callback;
    /**
     * Size and offsets as passed to DialogWebView.show; they are applied as LinearLayout weights,
     * not pixels.
     */
    final float height;
    final float width;
    final float top;
    final float left;
    final String url;

    DialogOpenTask(DialogWebView owner, PageCallback callback, float height, float width, float top, float left, String url) {
        this.owner = owner;
        this.callback = callback;
        this.height = height;
        this.width = width;
        this.top = top;
        this.left = left;
        this.url = url;
    }

    public final void run() {
        // The header map is built once and shared with AppWebViewClient, which adds it to later
        // server loads.
        if (owner.params == null) {
            owner.params = new HashMap<String, String>();
            AndroidAppUtils.getInstance(owner.activity).addCommonHeaders(owner.params);
        }

        Logger.debug("runOnUiThread open Dialogwebview");
        if (owner.dialogLayout == null) {
            LayoutInflater inflater = LayoutInflater.from(owner.activity);
            // Layout and view ids are looked up by name at run time, so these resource names must
            // exist in the app's package; getIdentifier returns 0 for a missing name.
            int layoutId = owner.activity.getResources().getIdentifier("dialog_webview", "layout", owner.activity.getPackageName());
            owner.dialogLayout = (RelativeLayout) inflater.inflate(layoutId, (ViewGroup) null);
            // The layout is added over the existing content at full size, and later hidden rather
            // than removed.
            owner.activity.addContentView(owner.dialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            owner.dialogLayout.setVisibility(View.VISIBLE);
        }

        // Web view setup runs once per owner. The view is found inside the dialog layout, which
        // the step above has already created or reused.
        if (owner.webView == null) {
            int webViewId = owner.activity.getResources().getIdentifier("wv_sample", "id", owner.activity.getPackageName());
            owner.webView = (WebView) owner.dialogLayout.findViewById(webViewId);
            owner.webView.setFocusable(true);
            owner.webView.setClickable(true);
            owner.webView.setFocusableInTouchMode(true);
            int progressBarId = owner.activity.getResources().getIdentifier("progressBar1", "id", owner.activity.getPackageName());
            owner.progressBar = (ProgressBar) owner.dialogLayout.findViewById(progressBarId);
            owner.webView.setWebChromeClient(new DialogChromeClient(this));
            // The transparent background lets the content under the overlay show around the page.
            owner.webView.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                owner.webView.setBackground(null);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Logger.debug("onsetBackgroundToTransparent");

                try {
                    // setLayerType is called through reflection with a software layer; any failure
                    // is logged and setup goes on.
                    View.class.getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class}).invoke(owner.webView, new Object[]{Integer.valueOf(View.LAYER_TYPE_SOFTWARE), new Paint()});
                } catch (Exception x) {
                    Logger.debug("setBackgroundToTransparent error: " + x.getMessage());
                }
            }

            // The tag DialogWebView makes the client's progress-bar and header lookups reach this
            // owner through DialogWebView.getInstance.
            owner.webView.setWebViewClient(new AppWebViewClient(callback, owner.activity, "DialogWebView", owner.openExternally));
            WebSettings settings = owner.webView.getSettings();
            settings.setSupportZoom(false);
            settings.setJavaScriptEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowUniversalAccessFromFileURLs(false);
            }

            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Pages are not served from the HTTP cache. DOM storage and a database path in the
            // app's private "databases" directory are turned on.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            File dir = owner.webView.getContext().getDir("databases", Context.MODE_PRIVATE);
            String databasePath = dir.getPath();
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabasePath(databasePath);
            settings.setUserAgentString(APIConfig.getUserAgent());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(false);
            }
            owner.webView.setOnKeyListener(new DialogKeyListener(this));
        }

        RelativeLayout view = owner.dialogLayout;
        Activity activity = owner.activity;

        // The owner's float fields start at 0, so the first call with a nonzero width applies it.
        // A later call with the same values skips these layout updates.
        if (owner.width != width) {
            owner.width = width;
            Logger.debug("wv apply new width: " + owner.width);
            LinearLayout ll_webview2 = (LinearLayout) view.findViewById(activity.getResources().getIdentifier("ll_webview2", "id", activity.getPackageName()));
            LinearLayout.LayoutParams ll_webview2_lp = (LinearLayout.LayoutParams) ll_webview2.getLayoutParams();
            ll_webview2_lp.weight = width;
            ll_webview2.setLayoutParams(ll_webview2_lp);
            LinearLayout ll_webview4 = (LinearLayout) view.findViewById(activity.getResources().getIdentifier("ll_webview4", "id", activity.getPackageName()));
            LinearLayout.LayoutParams ll_webview4_lp = (LinearLayout.LayoutParams) ll_webview4.getLayoutParams();
            // With width 0.8, ll_webview2 gets weight 0.8 and ll_webview4 gets 0.85, which is
            // width plus 0.05.
            ll_webview4_lp.weight = width + 0.05f;
            ll_webview4.setLayoutParams(ll_webview4_lp);
        }

        if (owner.height != height) {
            owner.height = height;
            Logger.debug("wv apply new mHeight: " + owner.height);
            LinearLayout ll_webview6 = (LinearLayout) view.findViewById(activity.getResources().getIdentifier("ll_webview6", "id", activity.getPackageName()));
            LinearLayout.LayoutParams ll_webview6_lp = (LinearLayout.LayoutParams) ll_webview6.getLayoutParams();
            // With height 0.6, ll_webview6 gets 0.7 (height plus 0.1) and the web view itself gets
            // 0.6.
            ll_webview6_lp.weight = height + 0.1f;
            ll_webview6.setLayoutParams(ll_webview6_lp);
            LinearLayout.LayoutParams wv_lp = (LinearLayout.LayoutParams) owner.webView.getLayoutParams();
            wv_lp.weight = height;
            owner.webView.setLayoutParams(wv_lp);
        }

        if (owner.top != top) {
            owner.top = top;
            Logger.debug("wv apply new mTop: " + owner.top);
            int view2_id = activity.getResources().getIdentifier("view2", "id", activity.getPackageName());
            int view4_id = activity.getResources().getIdentifier("view4", "id", activity.getPackageName());
            View view2 = view.findViewById(view2_id);
            View view4 = view.findViewById(view4_id);
            LinearLayout.LayoutParams view2_lp = (LinearLayout.LayoutParams) view2.getLayoutParams();
            LinearLayout.LayoutParams view4_lp = (LinearLayout.LayoutParams) view4.getLayoutParams();
            view2_lp.weight = top;
            view2.setLayoutParams(view2_lp);
            // view4 trails view2 by 0.05, so top 0.2 gives weights 0.2 and 0.15.
            view4_lp.weight = top - 0.05f;
            view4.setLayoutParams(view4_lp);
        }

        if (owner.left != left) {
            owner.left = left;
            Logger.debug("wv apply new mLeft: " + owner.left);
            int view1_id = activity.getResources().getIdentifier("view1", "id", activity.getPackageName());
            int view3_id = activity.getResources().getIdentifier("view3", "id", activity.getPackageName());
            View view1 = view.findViewById(view1_id);
            View view3 = view.findViewById(view3_id);
            LinearLayout.LayoutParams view1_lp = (LinearLayout.LayoutParams) view1.getLayoutParams();
            LinearLayout.LayoutParams view3_lp = (LinearLayout.LayoutParams) view3.getLayoutParams();
            view1_lp.weight = left;
            view1.setLayoutParams(view1_lp);
            // view3 trails view1 by 0.025, so left 0.1 gives weights 0.1 and 0.075.
            view3_lp.weight = left - 0.025f;
            view3.setLayoutParams(view3_lp);
        }

        Logger.debug("Load webview: " + url);
        // Loads on every run, including reopenings. The header map is sent here whatever the host,
        // while later navigations go through loadWithHeaders.
        owner.webView.loadUrl(url, owner.params);
    }
}
