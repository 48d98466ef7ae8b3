/*
 * Receives whether a background file write succeeded, with the URL and id on failure.
 */
package jp.evrabex.nativegame.core.adr.download;

public interface FileSaveCallback {
    void onSaved();

    void onSaveFailed(String url, String fileId);
}
