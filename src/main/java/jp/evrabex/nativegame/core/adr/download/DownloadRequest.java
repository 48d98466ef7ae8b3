/*
 * Volley GET request for a download whose bytes go to a ResponseCallback together with the file
 * name, id, checksum and folder tag, so the receiver can verify and save them. Errors go first to
 * an ErrorCallback, then to Volley's ErrorListener; each request sends a User-Agent taken from
 * APIConfig.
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
public final class DownloadRequest extends Request<byte[]> {

	private ResponseCallback<byte[]> callback;
    private ErrorCallback errorCallback;
	private String url;
	private String fileName;
	private String checksum;
    private String fileId;
	private String tag;

	public DownloadRequest(String url, String fileName, String fileId, String checksum, String folderTag, ResponseCallback<byte[]> callback, Response.ErrorListener listener, ErrorCallback errorCallback) {
		super(Method.GET, url, listener);
		this.callback = callback;
		this.errorCallback = errorCallback;
		this.url = url;
		this.fileName = fileName;
		this.fileId = fileId;
		this.checksum = checksum;
		this.tag = folderTag;
	}

	/**
	 * The ErrorCallback runs before super.deliverError, which invokes the Response.ErrorListener
	 * from the constructor; either listener may do nothing, as SilentErrorListener does.
	 */
	public void deliverError(VolleyError error) {
        if (errorCallback != null) {
            errorCallback.onRequestError(error, url, fileId);
        }
		super.deliverError(error);
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(final NetworkResponse response) {
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(final byte[] response) {
		// The callback is called without a null check, so the constructor must receive a non-null
		// one.
		this.callback.onBytesReceived(response, fileName, fileId, checksum, tag);
	}

	@Override
	public Map<String, String> getHeaders() {
		// headersにUser-Agentの設定
		final Map<String, String> headers = new HashMap<String, String>();
		final String ua = APIConfig.getUserAgent();
		headers.put("User-Agent", ua);
		return headers;
	}
}
