/*
 * Process-wide connection settings kept in statics with paired getters and setters. One host field
 * backs setHost, setApiUrl, getHost, getApiBaseUrl and getServerUrl, so setting it through any of
 * these changes what all of them return. packageName and versionName feed getBaseUrl, getUserAgent
 * and getAppVersion. The encryption fields hold a password until applyPassword copies it into
 * encryptKey.
 */
package jp.evrabex.nativegame.core.adr.api;

import android.os.Build;
import android.util.Log;

import jp.evrabex.nativegame.core.adr.log.DeviceInfo;
import jp.evrabex.nativegame.core.adr.log.Encoder;

/**
 * Process-wide connection settings are kept in plain statics with no locking, so set them before
 * other threads read them. Credentials default to null, and the address fields to empty strings.
 */
public final class APIConfig {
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
    private static String packageName = Encoder.getPackageName();
    private static String versionName = Encoder.getVersionName();
    private static String deviceId = DeviceInfo.getDeviceId();
    /**
     * No method here reads or sets timeout.
     */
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
        APIConfig.host = host;
    }

    public static String getHost() {
    	return APIConfig.host;
    }

    public static void setPath(String path) {
        APIConfig.path = path;
    }

    public static String getPath() {
    	return APIConfig.path;
    }

    public static void setClientId(String clientId) {
        APIConfig.clientId = clientId;
    }

    public static String getLanguage() {
    	return language;
    }

    public static void setRegion(String region) {
        APIConfig.region = region;
    }

    public static String getVersionName() {
    	return versionName;
    }

    public static void setLanguage(String language) {
    	APIConfig.language = language;
    }

    public static String getApiKey() { return APIConfig.apiKey; }

    public static void setVersionName(String versionName) {
        // Overrides the value read from Encoder at class load.
        APIConfig.versionName = versionName;
    }

    public static String getUserId() { return APIConfig.userId; }

    public static void setApiKey(String apiKey) { APIConfig.apiKey = apiKey; }

    public static String getCallbackUrl() {
        return APIConfig.callbackUrl;
    }

    public static void setUserId(String userId) {
        APIConfig.userId = userId;
    }

    public static String getDeviceToken() {
        return APIConfig.deviceToken;
    }

    public static void setCallbackUrl(String callbackUrl) { APIConfig.callbackUrl = callbackUrl; }

    public static boolean isInitialized() {
    	return initialized;
    }

    public static void setDeviceToken(String deviceToken) {
        APIConfig.deviceToken = deviceToken;
    }

    public static void markInitialized() { initialized = true; }

    public static void setRetryEnabled(boolean retry) {
        APIConfig.retryEnabled = retry;
    }

    public static boolean isRetryEnabled() {
    	return retryEnabled;
    }

    public static void setToken(String token) {
        APIConfig.token = token;
    }

    public static String getToken() {
    	return APIConfig.token;
    }

    public static void setSecret(String secret) {
        APIConfig.secret = secret;
    }

    public static String getSecret() {
    	return APIConfig.secret;
    }

    public static void setSalt(String salt) {
        APIConfig.salt = salt;
    }

    public static String getSalt() {
    	return APIConfig.salt;
    }

    public static void setNonce(String nonce) {
        APIConfig.nonce = nonce;
    }

    public static String getNonce() {
    	return APIConfig.nonce;
    }

    private static String appId;
    private static String session;
    private static String publicKey;
    private static String ajcKey;
    private static boolean sdkEnabled = false;
    private static boolean signatureCheckEnabled = false;
    private static String password;
    private static boolean encryptEnabled = false;
    private static String encryptKey;
    // engine object and methods that encrypt or decrypt for ApiRequest.convertJsonNative
    private static String nativeObjectName;
    private static String encryptMethodName;
    private static String decryptMethodName;
    private static volatile String nativeResult;

    /** The game server address, kept as the host. */
    public static void setApiUrl(String apiUrl) {
        // Writes the same field as setHost, so whichever of the two runs last decides the address.
        APIConfig.host = apiUrl;
    }

    public static String getApiBaseUrl() {
        return APIConfig.host;
    }

    public static String getServerUrl() {
        return APIConfig.host;
    }

    /** Prefix of the app's own actions, such as the local push action. */
    public static String getBaseUrl() {
        // With package "a.b" this returns "a.b.", and a caller appends its action name after the
        // dot.
        return APIConfig.packageName + ".";
    }

    public static String getAppVersion() {
        return APIConfig.versionName;
    }

    public static String getUserAgent() {
        // With package "a.b" and version "1.2" this gives "a.b/1.2 (Linux; Android " followed by
        // the OS release, "; ", the device model and ")". A setVersionName call changes the
        // version part.
        return APIConfig.packageName + "/" + APIConfig.versionName + " (Linux; Android "
                + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static void setAppId(String appId) {
        APIConfig.appId = appId;
    }

    public static String getAppId() {
        return APIConfig.appId;
    }

    public static void setSessionToken(String session) {
        APIConfig.session = session;
    }

    public static String getSession() {
        return APIConfig.session;
    }

    public static void setPublicKey(String publicKey) {
        APIConfig.publicKey = publicKey;
    }

    public static void setAjcKey(String ajcKey) {
        APIConfig.ajcKey = ajcKey;
    }

    public static void setSdkEnabled(boolean sdkEnabled) {
        APIConfig.sdkEnabled = sdkEnabled;
    }

    public static boolean isSignatureCheckEnabled() {
        return APIConfig.signatureCheckEnabled;
    }

    public static void setPassword(String password) {
        APIConfig.password = password;
    }

    /** Turns request encryption on with the password that was set. */
    public static void applyPassword() {
        // The password is copied when this runs, so a later setPassword leaves encryptKey
        // unchanged until applyPassword runs again. Encryption stays on once turned on, because
        // nothing here sets encryptEnabled back to false.
        APIConfig.encryptKey = APIConfig.password;
        APIConfig.encryptEnabled = true;
    }

    public static boolean isEncryptEnabled() {
        return APIConfig.encryptEnabled;
    }

    public static String getEncryptKey() {
        return APIConfig.encryptKey;
    }

    public static String getNativeObjectName() {
        return APIConfig.nativeObjectName;
    }

    public static String getEncryptMethodName() {
        return APIConfig.encryptMethodName;
    }

    public static String getDecryptMethodName() {
        return APIConfig.decryptMethodName;
    }

    public static void setNativeResult(String nativeResult) {
        // nativeResult is volatile, so a value written on one thread is visible to a reader on
        // another thread without locking.
        APIConfig.nativeResult = nativeResult;
    }

    public static String getNativeResult() {
        return APIConfig.nativeResult;
    }
}
