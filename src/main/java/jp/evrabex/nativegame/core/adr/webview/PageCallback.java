/*
 * Events a page client reports; returning true from shouldInterceptUrl stops the client loading
 * that URL itself.
 */
package jp.evrabex.nativegame.core.adr.webview;

public interface PageCallback {
    boolean shouldInterceptUrl(String url);

    void onError();

    void onExternalUrl(String url);

    void onPageLoaded();
}
