/*
 * Logs a failed download request and passes it on to DownloadCallback.onError, using the Volley
 * error's message, or "" when the error is null.
 */
package jp.evrabex.nativegame.core.adr.download;

import com.android.volley.VolleyError;

import jp.evrabex.nativegame.core.adr.log.Logger;

/**
 * リクエストのエラーをDownloadCallbackへ伝えるもの
 */
public final class ErrorForwarder implements ErrorCallback {
	final DownloadCallback callback;

	final DownloadErrorHandler helper;

	public ErrorForwarder(DownloadErrorHandler helper, DownloadCallback callback) {
		super();

		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void onRequestError(VolleyError error, String url, String fileId) {
		Logger.logDebug("responseError failed ID = " + fileId + " url = " + url);
		// エラーのコールバック
        if (callback == null) {
			return;
		}
        if (error != null) {
            callback.onError(fileId, url, error.getMessage());
        } else {
            callback.onError(fileId, url, "");
        }
	}
}
