package jp.evrabex.nativegame.core.adr.log;

import jp.evrabex.nativegame.core.adr.api.APIConfig;

public final class Config {
    public static int appId = 1503;
    public static int retryCount = 0;
    public static int requestCodeBase = 0;
    public static int pushStatus = 0;
    public static int pushId = 0;
    public static String[] serverUrls = {"https://server.example" , "http://server.example"};
    public static int[] serverPriorities = { 1, 2 };

    public static int getPushStatus() {
        return pushStatus;
    }

    public static void setPushStatus(int pushStatus) {
        Config.pushStatus = pushStatus;
    }

    public static int getPushId() {
        return pushId;
    }

    public static void setPushId(int pushId) {
        Config.pushId = pushId;
    }

    public static String getLocalPushAction() {
        return APIConfig.getBaseUrl() + "adr.LOCAL_PUSH";
    }
}
