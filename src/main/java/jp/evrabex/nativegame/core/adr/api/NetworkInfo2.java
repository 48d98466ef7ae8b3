package jp.evrabex.nativegame.core.adr.api;

import android.util.Log;

import jp.evrabex.nativegame.core.adr.log.DeviceInfo;
import jp.evrabex.nativegame.core.adr.log.Encoder;

/**
 * Process-wide connection settings are kept in plain statics with no locking, so set them before
 * other threads read them. Credentials default to null, and the address fields to empty strings.
 */
public final class NetworkInfo2 {
    private static String apiKey;
    private static String userId;
    private static String token;
    private static String secret;
    private static String salt;
    private static String nonce;
    private static String deviceToken;
    private static String host = "";
    private static String path = "";
    private static String clientId = "";
    private static String region = "";
    private static String language = "";
    /**
     * These three are computed once at class load by calling Encoder and DeviceInfo, before the
     * static block below runs.
     */
    private static String packageName = Encoder.getPackageName2();
    private static String versionName = Encoder.getVersionName();
    private static String deviceId = DeviceInfo.getDeviceId();
    private static int timeout = 30000;
    private static String callbackUrl = null;
    /**
     * initialized only ever moves from false to true, and nothing here resets it.
     */
    private static boolean initialized = false;
    /**
     * Retry stays on until setRetryEnabled(false) is called.
     */
    private static boolean retryEnabled = true;

    static {
        // The literal does not contain "_debug", so this log fires only if the literal is changed.
        if ("1.0.2.1312261130".contains("_debug")) {
            Log.e("LIB-API", "This version only uses for debug");
        }
    }

    public static void setHost(String host) {
        NetworkInfo2.host = host;
    }

    public static String getHost() {
    	return NetworkInfo2.host;
    }

    public static void setPath(String path) {
        NetworkInfo2.path = path;
    }

    public static String getPath() {
    	return NetworkInfo2.path;
    }

    public static void setClientId(String clientId) {
        NetworkInfo2.clientId = clientId;
    }

    public static String getLanguage() {
    	return language;
    }

    public static void setRegion(String region) {
        NetworkInfo2.region = region;
    }

    public static String getVersionName() {
    	return versionName;
    }

    public static void setLanguage(String language) {
    	NetworkInfo2.language = language;
    }

    public static String getApiKey() { return NetworkInfo2.apiKey; }

    public static void setVersionName(String versionName) {
        // Overrides the value read from Encoder at class load.
        NetworkInfo2.versionName = versionName;
    }

    public static String getUserId() { return NetworkInfo2.userId; }

    public static void setApiKey(String apiKey) { NetworkInfo2.apiKey = apiKey; }

    public static String getCallbackUrl() {
        return NetworkInfo2.callbackUrl;
    }

    public static void setUserId(String userId) {
        NetworkInfo2.userId = userId;
    }

    public static String getDeviceToken() {
        return NetworkInfo2.deviceToken;
    }

    public static void setCallbackUrl(String callbackUrl) { NetworkInfo2.callbackUrl = callbackUrl; }

    public static boolean isInitialized() {
    	return initialized;
    }

    public static void setDeviceToken(String deviceToken) {
        NetworkInfo2.deviceToken = deviceToken;
    }

    public static void markInitialized() { initialized = true; }

    public static void setRetryEnabled(boolean retry) {
        NetworkInfo2.retryEnabled = retry;
    }

    public static boolean isRetryEnabled() {
    	return retryEnabled;
    }

    public static void setToken(String token) {
        NetworkInfo2.token = token;
    }

    public static String getToken() {
    	return NetworkInfo2.token;
    }

    public static void setSecret(String secret) {
        NetworkInfo2.secret = secret;
    }

    public static String getSecret() {
    	return NetworkInfo2.secret;
    }

    public static void setSalt(String salt) {
        NetworkInfo2.salt = salt;
    }

    public static String getSalt() {
    	return NetworkInfo2.salt;
    }

    public static void setNonce(String nonce) {
        NetworkInfo2.nonce = nonce;
    }

    public static String getNonce() {
    	return NetworkInfo2.nonce;
    }
}
