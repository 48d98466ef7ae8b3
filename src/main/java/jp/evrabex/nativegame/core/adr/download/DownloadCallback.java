/*
 * Receives the outcome of one file download, keyed by its file id.
 */
package jp.evrabex.nativegame.core.adr.download;

/**
 * ダウンロード結果のコールバック
 */
public interface DownloadCallback {
    void onSuccess(String fileId);
	void onError(String fileId, String url, String message);
	void onFailure(String fileId);
}
