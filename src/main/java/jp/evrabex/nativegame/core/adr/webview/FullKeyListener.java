/*
 * Back-key handler for the full-screen web view. On key-down of Back with history available, it
 * steps back and consumes the event; in all other cases it returns false so the key is passed on.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.view.KeyEvent;
import android.view.View;

final class FullKeyListener implements View.OnKeyListener {
    final FullWebView owner;
    final FullPageCallback listener;

    FullKeyListener(FullWebView owner, FullPageCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && this.owner.webView.canGoBack()) {
            this.owner.webView.goBack();
            if (this.listener != null) {

            }
            return true;
        }
        return handled;
    }
}
