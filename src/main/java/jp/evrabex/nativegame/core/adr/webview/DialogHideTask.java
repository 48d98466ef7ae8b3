/*
 * Runs on the UI thread to hide the dialog overlay and blank its web view. Both views are kept, so
 * the next show call can reuse them.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.view.View;

final class DialogHideTask implements Runnable {
    final DialogWebView owner;

    DialogHideTask(DialogWebView owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.dialogLayout != null) {
            this.owner.dialogLayout.setVisibility(View.GONE);
        }

        if (this.owner.webView != null) {
            this.owner.webView.loadUrl("about:blank");
        }

    }
}
