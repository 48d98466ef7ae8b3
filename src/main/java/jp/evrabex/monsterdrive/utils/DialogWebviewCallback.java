/*
 * Routes link taps and page events from a dialog WebView to native actions and to Unity.
 * shouldOverrideUrlLoading reports every URL to Unity first, then dispatches on its prefix:
 * clipboard copy, closing the open dialog or full-screen WebView, scene changes, launching other
 * apps, mail, the external browser, or a configured Unity callback object. It returns false only
 * for unrecognised schemes, so ordinary pages still load in the WebView. Page-finished and
 * load-error events go to the Unity object and method names held in GameConfig, and only when
 * those names are non-empty.
 */
package jp.evrabex.monsterdrive.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import jp.evrabex.monsterdrive.config.GameConfig;
import jp.evrabex.nativegame.core.adr.common.Logger;
import jp.evrabex.nativegame.core.adr.utils.UnityInterface;
import jp.evrabex.nativegame.core.adr.utils.Utilities;
import jp.evrabex.nativegame.core.adr.webview.DialogWebView;
import jp.evrabex.nativegame.core.adr.webview.FullWebView;
import jp.evrabex.nativegame.core.adr.webview.WebviewCallbackListener;

public class DialogWebviewCallback implements WebviewCallbackListener {

	Activity m_Activity;
	
	public DialogWebviewCallback(Activity a){
		m_Activity = a;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// This runs before any prefix check, so Unity hears about every URL, including ones that
		// go on to load normally.
		UnityInterface.SendToUnity("~MonsterSingleton", "OnWebViewClick", url);
        boolean res = true;
        // This is a substring match, so it is tested before the prefix branches. Such URLs are
        // consumed with no further action.
        if (url.contains("app://finishedSerialCode")) return res;
        if (url.startsWith("app://clipboard?")) {
            // コピーする文字列をクリップボードへ
            int start = "app://clipboard?".length();
            int end = url.length();
            String text = url.substring(start, end);
            Utilities.Instance(m_Activity).copyToClipboard(text);
        }else if (url.startsWith("app://close?")) {
        	//クローズする
        	if(DialogWebView.getInstance(m_Activity, false).isOpening){
        		// The dialog is checked first. If both views are open, only the dialog closes.
        		DialogWebView.getInstance(m_Activity, false).close();
        	}
        	else if(FullWebView.getInstance(m_Activity).isOpening){
        		FullWebView.getInstance(m_Activity).closeFullWebView();
        	}
        }else if (url.startsWith("app:")) {
            //アプリのシーンに遷移する
            UnityInterface.SendToUnity("~MonsterSingleton", "DidReceiveOpenScene", url);
        }else if (url.startsWith("schema:")){
        	Uri uri = Uri.parse(url);
        	// getQueryParameter returns null for a missing key, so either value passed on may be
        	// null.
        	String schema  = uri.getQueryParameter("schema");
        	String installurl  = uri.getQueryParameter("installurl");
        	Utilities.Instance(m_Activity).openAppViaScheme(schema, installurl);
        }else if (url.startsWith("mailto:")){
        	Uri uri = Uri.parse(url);
        	try {
        		m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        	} catch (ActivityNotFoundException e) {
        		// The URL still counts as handled, so the WebView does not try to load the mailto
        		// link.
        		Logger.v("No app for " + url);
        	}
        }else if (url.startsWith("url:")) {
            //指定したURLをデフォルトのブラウザで開く
            int start = "url:".length();
            int end = url.length();
            String browserUrl = url.substring(start,end);
            Utilities.Instance(m_Activity).openBrowser(browserUrl);
        }else if (url.startsWith("monsterdrive://openscene")) {
            UnityInterface.SendToUnity("~MonsterSingleton", "OpenSceneFromSchema", url);
        }else if (url.startsWith("dialog://")) {
        	// If no callback object is configured, the URL is consumed silently.
        	if (GameConfig.gameObjCallbackDialogWebview != null && !GameConfig.gameObjCallbackDialogWebview.equals("")) {
        		UnityInterface.SendToUnity(GameConfig.gameObjCallbackDialogWebview,  "WebviewCallback", url);
            }
        }else {
            return false;
        }
		return res;
	}

	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Both names are required. If either is empty, the error is ignored and the dialog stays
		// open.
		if (GameConfig.objCallbackFailedDialogWebview != null    && !GameConfig.objCallbackFailedDialogWebview.equals("")
	            && GameConfig.methodCallbackFailedDialogwebview != null && !GameConfig.methodCallbackFailedDialogwebview.equals("")) {
			//dialogを閉じる
			DialogWebView.getInstance(m_Activity,false).close();    
            // The dialog is closed before Unity is told, and an empty string is passed.
            UnityInterface.SendToUnity(GameConfig.objCallbackFailedDialogWebview, GameConfig.methodCallbackFailedDialogwebview, "");
        }
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (GameConfig.gameObjCallbackDialogWebview != null    && !GameConfig.gameObjCallbackDialogWebview.equals("")) {
			Logger.v("onPageFinished: "+ GameConfig.gameObjCallbackDialogWebview+ "  WebViewDidFinishLoad");
			UnityInterface.SendToUnity(GameConfig.gameObjCallbackDialogWebview , "WebViewDidFinishLoad", "");
	       }
	}

	@Override
	public void onRedirectToBrowser(WebView view, String url) {
		// Redirects use the same Unity message as taps, so Unity cannot tell the two apart.
		UnityInterface.SendToUnity("~MonsterSingleton", "OnWebViewClick", url);
	}

}
