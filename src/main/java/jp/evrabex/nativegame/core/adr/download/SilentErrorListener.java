/*
 * A Volley error listener that does nothing with the error, leaving any reporting to other paths
 * such as an ErrorCallback.
 */
package jp.evrabex.nativegame.core.adr.download;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SilentErrorListener implements Response.ErrorListener  {

    final DownloadErrorHandler helper;

    public SilentErrorListener(DownloadErrorHandler helper) {
        super();

        this.helper = helper;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // エラー処理は行わない
    }
}
