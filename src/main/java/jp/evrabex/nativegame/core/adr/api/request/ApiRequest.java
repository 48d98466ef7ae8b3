/*
 * Sends one API call on a background thread and hands the parsed result or an error text to a
 * ResponseListener. A subclass builds an ApiParams and calls start, which launches run. run posts
 * to the base URL plus the params path with app, token and session headers, and sends the params
 * map as JSON with a fresh api_id. When APIConfig enables encryption, the body is AES-encrypted
 * and the reply decrypted, with a fallback through UnityMessenger if the cipher throws. A 200
 * reply is accepted only if it echoes the same api_id, and params.createResponse then parses it.
 */
package jp.evrabex.nativegame.core.adr.api.request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import jp.evrabex.nativegame.core.adr.api.APIConfig;
import jp.evrabex.nativegame.core.adr.api.ResponseListener;
import jp.evrabex.nativegame.core.adr.api.params.ApiParams;
import jp.evrabex.nativegame.core.adr.api.response.JsonResponse;
import jp.evrabex.nativegame.core.adr.crypto.AesCipher;
import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest implements Runnable{
	/**
	 * Shared by every request and built lazily from the encrypt key in force at first use, so a
	 * later key change in APIConfig does not reach it.
	 */
	private static AesCipher cipher = null;

	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	private final int timeout = 30000;
	protected ResponseListener callback = null;
	protected ApiParams params = null;
	/**
	 * start resets this to false; when true, run attaches no body and getUrl appends the query
	 * string, but the call is still a POST.
	 */
	protected boolean isGet = false;
	
	/**
	 * Checked before sending and before each callback; once true, run ends without notifying the
	 * listener.
	 */
	protected boolean aborted = false;
	/**
	 * Set in run's finally block, so it becomes true after any attempt that reached the try,
	 * including failures.
	 */
	protected boolean finished = false;
	private Thread thread = null;
	
	/**
	 * リクエストを別スレッドで開始します。
	 * @param callback
	 * @param params
	 */
    protected final void start(ResponseListener callback, ApiParams params) {
    	this.callback   = callback;
    	this.params     = params;
		this.isGet = false;
		this.aborted    = false;
		this.finished   = false;

		try {
			this.thread = new Thread(this);
			this.thread.start();
		}
		catch(Exception e) {
			if(this.callback != null) {
				this.callback.onError(e.toString());
			}

			Logger.error(e.getMessage());
		}
	}

    @Override
    public void run() {
        // With encryption on but no key, run returns before the try, so the listener gets no
        // callback and finished stays false.
        if (APIConfig.isEncryptEnabled() && (APIConfig.getEncryptKey() == null || APIConfig.getEncryptKey().equals(""))) {
            return;
        }

        // A new client is created for each call, and its connections are shut down in finally.
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
        StringEntity entity = null;

        try {
            // Always a POST; when isGet is true, the parameters travel in the URL from
            // getUrl(true) instead of the body.
            HttpPost request = new HttpPost(APIConfig.getApiBaseUrl() + this.params.getUrl(this.isGet));

            if (APIConfig.isEncryptEnabled()) {
                request.setHeader("Content-Type", "text/plain");
            } else {
                request.setHeader("Content-Type", "application/json");
            }

            request.setHeader("x-appid", APIConfig.getAppId());
            request.setHeader("x-appversion", APIConfig.getAppVersion());
            request.setHeader("x-devicetype", "ANDROID");
            request.setHeader("x-token", APIConfig.getToken());
            request.setHeader("x-session", APIConfig.getSession());
            request.setHeader("x-debug-encrypt", "true");
            request.setHeader("User-Agent", APIConfig.getUserAgent());

            // A random id that the server echoes back; matchesApiId rejects any reply that does
            // not carry it.
            String apiId = UUID.randomUUID().toString();

            if (this.isGet == false){
                String json = "";
                // With an empty map the body is an empty string and no api_id is sent. The id is
                // written into the params' own map, so reusing one params object replaces its
                // previous id.
                if (this.params.values.isEmpty() == false) {
                    this.params.values.put("api_id", apiId);
                    JSONObject object = new JSONObject(this.params.values);
                    json = object.toString();
                }

                Logger.debug("json = " + json);
                try {
                    if (APIConfig.isEncryptEnabled()) {
                        if (cipher == null) {
                            cipher = new AesCipher(APIConfig.getEncryptKey());
                        }

                        String jsonEncrypted = cipher.encrypt(json);
                        entity = new StringEntity(jsonEncrypted);
                    } else {
                        entity = new StringEntity(json, "UTF-8");
                    }
                } catch (Exception e) {
                    if (!APIConfig.isEncryptEnabled()) {
                        throw e;
                    }

                    String jsonEncrypted = convertJsonNative(json, true);
                    if (jsonEncrypted == null || jsonEncrypted.equals("")) {
                        throw e;
                    } else {
                        entity = new StringEntity(jsonEncrypted);
                    }
                }

                Logger.debug("CallAPI url = " + APIConfig.getApiBaseUrl() + this.params.getUrl(this.isGet));
            }

            // Last chance to skip the network call; after this point an abort only suppresses the
            // callbacks.
            if (this.aborted) { return; }

            request.setEntity(entity);

            HttpResponse response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                if (this.callback != null) {
                    // Read only when a listener exists; readStream joins lines without separators,
                    // which leaves a single-line JSON reply unchanged.
                    StringBuilder builder = readStream(response.getEntity().getContent());

                    String responseOrg = builder.toString();
                    String responseDecrypted;

                    try {
                        if (APIConfig.isEncryptEnabled()) {
                            if (cipher == null) {
                                cipher = new AesCipher(APIConfig.getEncryptKey());
                            }

                            responseDecrypted = cipher.decrypt(responseOrg);
                        } else {
                            responseDecrypted = responseOrg;
                        }
                    } catch (Exception e) {
                        if (!APIConfig.isEncryptEnabled()) {
                            throw e;
                        }

                        responseDecrypted = convertJsonNative(responseOrg, false);
                    }

                    Logger.debug("[Response]CallAPI url = " + APIConfig.getApiBaseUrl() + this.params.getUrl(this.isGet) + " Response: " + responseOrg);
                    Logger.debug("Response: " + responseDecrypted);

                    // A non-empty reply with a mismatched or missing api_id is also reported as
                    // "Response is empty".
                    if (responseDecrypted != null && responseDecrypted.length() > 0 &&
                            matchesApiId(responseDecrypted, apiId)) {
                        // The params subclass picks the concrete JsonResponse type; the base
                        // ApiParams throws here, and the outer catch turns that into onError.
                        JsonResponse data = this.params.createResponse();
                        data.parse(responseDecrypted);

                        if (this.aborted == false) {
                            this.callback.onResponse(data);
                        }
                    } else {
                        if (this.aborted == false) {
                            this.callback.onError("Response is empty");
                        }
                    }
                }
            } else { // ERROR
                if (this.callback != null && this.aborted == false) {
                    this.callback.onError("Response ErrorCode: " + statusCode);
                }

                Logger.debug("Response ErrorCode: " + statusCode);
            }
        } catch(Exception e) {
            if (this.callback != null && this.aborted == false) {
                this.callback.onError(e.toString());
            }

            Logger.debug("Response exception: " + e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
            this.finished = true;
        }
    }

    /**
     * Parses the reply, reads its body field as text and parses that again, so
     * {"body":{"api_id":"abc"}} matches apiId abc. A missing body yields "", whose parse throws,
     * giving false.
     */
    private static boolean matchesApiId(String response, String apiId) {
        boolean ret = false;
        if (response != null && response.length() > 0 && apiId != null) {
            try {
                JSONObject newObject = new JSONObject(response);
                JSONObject body = new JSONObject(newObject.optString("body"));
                if (body.optString("api_id").equals(apiId)) {
                    ret = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Hands the text to Unity and polls the shared result slot every 100 ms for up to 30 s (300
     * polls). This blocks the worker thread. It returns null on timeout and "" if interrupted. The
     * slot is cleared before sending and after reading so a stale result is not reused, and one
     * request at a time uses it.
     */
    private static synchronized String convertJsonNative(String json, boolean isEncrypted) {
        String jsonEncrypted = "";
        try {
            APIConfig.setNativeResult(null);
            if (isEncrypted) {
                // isEncrypted picks the encrypt or decrypt method name on the object named in
                // APIConfig; the loop below waits for APIConfig's native result to become
                // non-null.
                UnityMessenger.sendMessage(APIConfig.getNativeObjectName(), APIConfig.getEncryptMethodName(), json);
            } else {
                UnityMessenger.sendMessage(APIConfig.getNativeObjectName(), APIConfig.getDecryptMethodName(), json);
            }

            int interval = 100;
            int timeoutMax = 30 * 1000;
            int timeoutCount = 0;
            while (APIConfig.getNativeResult() == null) {
                if (timeoutCount >= timeoutMax) {
                    break;
                }
                Thread.sleep(interval);
                timeoutCount += interval;
            }

            jsonEncrypted = APIConfig.getNativeResult();
            Logger.debug("jsonEncrypted: " + jsonEncrypted);

            APIConfig.setNativeResult(null);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return jsonEncrypted;
    }

	/**
	 * Decodes with the platform default charset; on an IOException the text read so far is
	 * returned, and the reader is closed either way.
	 */
	private static StringBuilder readStream(InputStream is) {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    return builder;
	}
}
