/*
 * Delivers downloaded data with its file name, id, checksum and tag.
 */
package jp.evrabex.nativegame.core.adr.download;

/**
 * ダウンロードしたデータのコールバック
 */
public interface ResponseCallback<T> {
    void onBytesReceived(T response, String fileName, String fileId, String checksum, String tag);
}
