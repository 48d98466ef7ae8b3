/*
 * Turns a FileWriterTask's result into DownloadCallback calls. Success gives onSuccess with the
 * stored file id; failure goes through DownloadErrorHandler.notifyError with a null error, so
 * onError sees an empty message.
 */
package jp.evrabex.nativegame.core.adr.download;

import jp.evrabex.nativegame.core.adr.log.Logger;

/**
 * 保存に成功したかどうかのコールバック
 */
final class FileSaveListener implements FileSaveCallback {
    final DownloadCallback callback;

    final DownloadErrorHandler helper;

    final String fileId;
    final String url;

    FileSaveListener(DownloadErrorHandler helper, DownloadCallback callback, String fileId, String url) {
        super();

        this.helper = helper;
        this.callback = callback;

        this.fileId = fileId;
        this.url = url;
    }

    @Override
    public void onSaved() {
        // 保存に成功
        if (callback != null) {
            callback.onSuccess(fileId);
        }
    }

    @Override
    public void onSaveFailed(String url, String id) {
        // 保存に失敗
        Logger.logDebug("saveFile failed ID = " + id + " url = " + url);
        // Uses the id and URL passed by the task, which FileWriterTask fills from its url and
        // success-status fields.
        DownloadErrorHandler.notifyError(null, id, url, callback);
    }
}
