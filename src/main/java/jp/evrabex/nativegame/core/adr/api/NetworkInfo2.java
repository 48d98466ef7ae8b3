package jp.evrabex.nativegame.core.adr.api;

import android.os.Build;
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
        NetworkInfo2.host = apiUrl;
    }

    public static String getApiBaseUrl() {
        return NetworkInfo2.host;
    }

    public static String getServerUrl() {
        return NetworkInfo2.host;
    }

    /** Prefix of the app's own actions, such as the local push action. */
    public static String getBaseUrl() {
        return NetworkInfo2.packageName + ".";
    }

    public static String getAppVersion() {
        return NetworkInfo2.versionName;
    }

    public static String getUserAgent() {
        return NetworkInfo2.packageName + "/" + NetworkInfo2.versionName + " (Linux; Android "
                + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static void setAppId(String appId) {
        NetworkInfo2.appId = appId;
    }

    public static String getAppId() {
        return NetworkInfo2.appId;
    }

    public static void setSessionToken(String session) {
        NetworkInfo2.session = session;
    }

    public static String getSession() {
        return NetworkInfo2.session;
    }

    public static void setPublicKey(String publicKey) {
        NetworkInfo2.publicKey = publicKey;
    }

    public static void setAjcKey(String ajcKey) {
        NetworkInfo2.ajcKey = ajcKey;
    }

    public static void setSdkEnabled(boolean sdkEnabled) {
        NetworkInfo2.sdkEnabled = sdkEnabled;
    }

    public static boolean isSignatureCheckEnabled() {
        return NetworkInfo2.signatureCheckEnabled;
    }

    public static void setPassword(String password) {
        NetworkInfo2.password = password;
    }

    /** Turns request encryption on with the password that was set. */
    public static void applyPassword() {
        NetworkInfo2.encryptKey = NetworkInfo2.password;
        NetworkInfo2.encryptEnabled = true;
    }

    public static boolean isEncryptEnabled() {
        return NetworkInfo2.encryptEnabled;
    }

    public static String getEncryptKey() {
        return NetworkInfo2.encryptKey;
    }

    public static String getNativeObjectName() {
        return NetworkInfo2.nativeObjectName;
    }

    public static String getEncryptMethodName() {
        return NetworkInfo2.encryptMethodName;
    }

    public static String getDecryptMethodName() {
        return NetworkInfo2.decryptMethodName;
    }

    public static void setNativeResult(String nativeResult) {
        NetworkInfo2.nativeResult = nativeResult;
    }

    public static String getNativeResult() {
        return NetworkInfo2.nativeResult;
    }
}
