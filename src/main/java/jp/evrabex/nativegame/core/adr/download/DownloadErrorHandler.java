/*
 * Carries the Context used to start file writes, and offers a static helper that logs a failed
 * download and turns it into DownloadCallback.onError.
 */
package jp.evrabex.nativegame.core.adr.download;

import android.content.Context;

import com.android.volley.VolleyError;

import jp.evrabex.nativegame.core.adr.log.Logger;

/**
 * エラーの処理
 */
public final class DownloadErrorHandler {

	public Context context;

	/**
	 * A null error becomes an empty message; with a null callback the failure is only logged.
	 */
	static void notifyError(VolleyError error, String fileId, String url, DownloadCallback callback) {
		Logger.logDebug("responseError failed ID = " + fileId + " url = " + url);
		// エラーのコールバック
		if (callback != null) {
			if (error != null) {
				callback.onError(fileId, url, error.getMessage());
			} else {
				callback.onError(fileId, url, "");
			}
		}
	}

	public DownloadErrorHandler(Context context) {
		this.context = context;
	}
}
