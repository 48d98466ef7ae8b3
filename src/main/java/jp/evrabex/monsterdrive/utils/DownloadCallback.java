/*
 * Forwards the download library's outcomes to the engine: success sends the file id to
 * successMethod, and both error and failure send only the file id to failedMethod.
 */
package jp.evrabex.monsterdrive.utils;

import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

/**
 * ダウンロード結果をゲームオブジェクトのメソッドへ伝えるコールバック
 */
public final class DownloadCallback implements jp.evrabex.nativegame.core.adr.download.DownloadCallback {
    final String gameObject;
    final String successMethod;
    final String failedMethod;

    public DownloadCallback(String gameObject, String successMethod, String failedMethod) {
        this.gameObject = gameObject;
        this.successMethod = successMethod;
        this.failedMethod = failedMethod;
    }

    @Override
    public void onSuccess(String fileId) {
        UnityMessenger.sendMessage(gameObject, successMethod, fileId);
    }

    @Override
    public void onError(String fileId, String url, String message) {
        // The url and message are dropped, so the engine cannot tell an error from a failure.
        UnityMessenger.sendMessage(gameObject, failedMethod, fileId);
    }

    @Override
    public void onFailure(String fileId) {
        UnityMessenger.sendMessage(gameObject, failedMethod, fileId);
    }
}
