/*
 * Holds app-wide settings as mutable public static fields, with accessors for the web view size
 * and for a local push action string.
 */
package jp.evrabex.nativegame.core.adr.log;

import jp.evrabex.nativegame.core.adr.api.APIConfig;

public final class Config {
    public static int appId = 1503;
    public static int localPushCount = 0;
    public static int requestCodeBase = 0;
    /**
     * Stays zero until setWebviewWidth or setWebviewHeight is called.
     */
    public static int webviewWidth = 0;
    public static int webviewHeight = 0;
    public static String[] serverUrls = {"https://server.example" , "http://server.example"};
    public static int[] serverPriorities = { 1, 2 };

    public static int getWebviewWidth() {
        return webviewWidth;
    }

    public static void setWebviewWidth(int webviewWidth) {
        Config.webviewWidth = webviewWidth;
    }

    public static int getWebviewHeight() {
        return webviewHeight;
    }

    public static void setWebviewHeight(int webviewHeight) {
        Config.webviewHeight = webviewHeight;
    }

    public static String getLocalPushAction() {
        // The action is the APIConfig base URL with "adr.LOCAL_PUSH" appended directly, with no
        // separator added.
        return APIConfig.getBaseUrl() + "adr.LOCAL_PUSH";
    }
}
