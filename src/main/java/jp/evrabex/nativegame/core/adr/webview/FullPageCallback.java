/*
 * Subtype of PageCallback for the full-screen web view that adds no methods.
 */
package jp.evrabex.nativegame.core.adr.webview;

public interface FullPageCallback extends PageCallback {
}
