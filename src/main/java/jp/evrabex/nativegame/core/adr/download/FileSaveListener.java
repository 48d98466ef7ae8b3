package jp.evrabex.nativegame.core.adr.download;

import jp.evrabex.nativegame.core.adr.log.Logger;

/**
 * 保存に成功したかどうかのコールバック
 */
final class FileSaveListener implements FileSaveCallback {
    final DownloadCallback callback;

    final DownloadErrorHandler helper;

    final String url;
    final String id;

    FileSaveListener(DownloadErrorHandler helper, DownloadCallback callback, String url, String id) {
        super();

        this.helper = helper;
        this.callback = callback;

        this.url = url;
        this.id = id;
    }

    @Override
    public void onSaved() {
        // 保存に成功
        if (callback != null) {
            callback.onSuccess(url);
        }
    }

    @Override
    public void onSaveFailed(String url, String id) {
        // 保存に失敗
        Logger.logDebug("saveFile failed ID = " + id + " url = " + url);
        DownloadErrorHandler.notifyError(null, id, url, callback);
    }
}
