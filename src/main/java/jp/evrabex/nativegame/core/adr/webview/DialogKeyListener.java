/*
 * Back-key handler for the dialog web view, reached through the open task's owner.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.view.KeyEvent;
import android.view.View;

final class DialogKeyListener implements View.OnKeyListener {
    final DialogOpenTask owner;

    DialogKeyListener(DialogOpenTask owner) {
        this.owner = owner;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back is consumed only when there is history to step back into; otherwise it
                    // returns false so other handlers get the key. Only key-down is checked, so
                    // the matching key-up passes through.
                    if (owner.owner.webView.canGoBack()) {
                        owner.owner.webView.goBack();
                        handled = true;
                    }
            }
        }

        return handled;
    }
}
