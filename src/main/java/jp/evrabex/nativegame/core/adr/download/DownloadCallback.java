package jp.evrabex.nativegame.core.adr.download;

/**
 * ダウンロード結果のコールバック
 */
public interface DownloadCallback {
    void onSuccess(String fileId);
	void onResult(String fileId, String url, String responseStr);
	void onFailure(String fileId);
}
