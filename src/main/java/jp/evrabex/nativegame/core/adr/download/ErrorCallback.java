/*
 * Receives a failed Volley request together with its URL and file id.
 */
package jp.evrabex.nativegame.core.adr.download;

import com.android.volley.VolleyError;

public interface ErrorCallback {
    void onRequestError(VolleyError error, String url, String fileId);
}
