/*
 * When the full-screen dialog is cancelled, clears the visible flag and closes the owner, which
 * dismisses the dialog and destroys its web view.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.content.DialogInterface;

final class FullCancelListener implements DialogInterface.OnCancelListener {
    final FullWebView owner;
    final FullPageCallback listener;

    FullCancelListener(FullWebView owner, FullPageCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public final void onCancel(DialogInterface dialog) {
        this.owner.visible = false;
        owner.close();
        if (this.listener != null) {

        }
    }
}
