/*
 * Chrome client for the dialog web view that reports every console message as handled; it only
 * stores the owner reference.
 */
package jp.evrabex.nativegame.core.adr.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class DialogChromeClient extends WebChromeClient {
    final DialogOpenTask owner;

    DialogChromeClient(DialogOpenTask owner) {
        this.owner = owner;
    }

    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }
}
