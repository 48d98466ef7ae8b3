/*
 * Routes URLs clicked inside the app's web views by prefix, forwarding most to Unity game objects
 * via UnityMessenger. Clipboard, close, mail and browser links are handled natively. It also
 * relays page-load and error events to game objects named in AppConfig, and does nothing while
 * those names are null or empty.
 */
package jp.evrabex.monsterdrive.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import jp.evrabex.monsterdrive.config.AppConfig;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;
import jp.evrabex.nativegame.core.adr.webview.DialogWebView;
import jp.evrabex.nativegame.core.adr.webview.FullWebView;
import jp.evrabex.nativegame.core.adr.webview.PageCallback;

public final class WebViewUrlHandler implements PageCallback {
    Activity activity;

    public WebViewUrlHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldInterceptUrl(String url) {
        // Every URL is reported as a click first, whether or not a branch below handles it.
        UnityMessenger.sendMessage("~MonsterSingleton", "OnWebViewClick", url);
        boolean handled = true;
        // The serial-code finish URL counts as handled with no further action.
        if (!url.contains("app://finishedSerialCode")) {
            if (url.startsWith("app://clipboard?")) {
                String clipboardText = url.substring(16, url.length());
                AndroidAppUtils.getInstance(this.activity).showToast(clipboardText);
            } else if (url.startsWith("app://close?")) {
                // Only one web view is dismissed: the dialog when it is visible, otherwise the
                // full-screen one.
                if (DialogWebView.getInstance(this.activity, false).visible) {
                    DialogWebView.getInstance(this.activity, false).hide();
                } else if (FullWebView.getInstance(this.activity).visible) {
                    FullWebView.getInstance(this.activity).close();
                }
            } else if (url.startsWith("app:")) {
                UnityMessenger.sendMessage("~MonsterSingleton", "DidReceiveOpenScene", url);
            } else if (url.startsWith("schema:")) {
                Uri schemaUri = Uri.parse(url);
                String schemaParam = schemaUri.getQueryParameter("schema");
                String installUrl = schemaUri.getQueryParameter("installurl");
                AndroidAppUtils.getInstance(this.activity).openUrlWithFallback(schemaParam, installUrl);
            } else if (url.startsWith("mailto:")) {
                Uri mailUri = Uri.parse(url);
                try {
                    // With no app to handle the mailto URI, the error is logged and the URL still
                    // counts as handled.
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, mailUri));
                } catch (ActivityNotFoundException e) {
                    Logger.debug("No app for " + url);
                }
            } else if (url.startsWith("url:")) {
                // Strips the four-character url: prefix, so url:abc opens abc.
                String browserUrl = url.substring(4, url.length());
                AndroidAppUtils.getInstance(this.activity).openBrowser(browserUrl);
            } else if (url.startsWith("monsterdrive://openscene")) {
                UnityMessenger.sendMessage("~MonsterSingleton", "OpenSceneFromSchema", url);
            } else if (url.startsWith("dialog://")) {
                if (AppConfig.webviewGameObject != null && !AppConfig.webviewGameObject.equals("")) {
                    UnityMessenger.sendMessage(AppConfig.webviewGameObject, "WebviewCallback", url);
                }
            } else {
                // URLs that match no prefix return false to the caller.
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public final void onError() {
        // The dialog is hidden only when both the target object and the method are configured.
        if (AppConfig.errorDialogGameObject != null && !AppConfig.errorDialogGameObject.equals("") && AppConfig.errorDialogMethod != null && !AppConfig.errorDialogMethod.equals("")) {
            DialogWebView.getInstance(this.activity, false).hide();
            UnityMessenger.sendMessage(AppConfig.errorDialogGameObject, AppConfig.errorDialogMethod, "");
        }
    }

    @Override
    public final void onPageLoaded() {
        if (AppConfig.webviewGameObject != null && !AppConfig.webviewGameObject.equals("")) {
            Logger.log("onPageFinished: " + AppConfig.webviewGameObject + "  WebViewDidFinishLoad");
            UnityMessenger.sendMessage(AppConfig.webviewGameObject, "WebViewDidFinishLoad", "");
        }
    }

    @Override
    public final void onExternalUrl(String url) {
        UnityMessenger.sendMessage("~MonsterSingleton", "OnWebViewClick", url);
    }
}
