/*
 * Volley GET request that hands the response body back unchanged, as bytes, to a single listener,
 * and sends a User-Agent header taken from APIConfig. ContentVerifier passes one RequestFuture as
 * both the success and the error listener, so it can block until either one fires.
 */
package jp.evrabex.nativegame.core.adr.download;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import jp.evrabex.nativegame.core.adr.api.APIConfig;

/**
 * ダウンロードのRequest
 */
public final class ByteArrayRequest extends Request<byte[]> {

    private Response.Listener<byte[]> responseListener;
    private ErrorCallback errorCallback = null;
    private String url;
    private String fileName;
    private String checksum;
    private String fileId;
    private String tag;
    /**
     * The error listener goes to the Volley base class, which invokes it when super.deliverError
     * runs.
     */
    public ByteArrayRequest(String url, String fileName, String fileId, String checksum, String folderTag, Response.Listener<byte[]> responseListener, Response.ErrorListener listener) {
        super(Method.GET, url, listener);
        this.responseListener = responseListener;
        this.url = url;
        this.fileName = fileName;
        this.fileId = fileId;
        this.checksum = checksum;
        this.tag = folderTag;
    }

    /**
     * Calls the optional ErrorCallback first, then the base class, so the Response.ErrorListener
     * given to the constructor still fires.
     */
    public void deliverError(VolleyError error) {
        if (errorCallback != null) {
            errorCallback.onRequestError(error, url, fileId);
        }
        super.deliverError(error);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(final NetworkResponse response) {
        // Nothing is parsed: the raw body is the result, and the cache entry comes from the
        // response headers.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(final byte[] response) {
        if (responseListener != null){
            responseListener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // headersにUser-Agentの設定
        final Map<String, String> headers = new HashMap<String, String>();
        // The header map holds only User-Agent and is rebuilt from APIConfig on each call.
        final String ua = APIConfig.getUserAgent();
        headers.put("User-Agent", ua);
        return headers;
    }
}
