package jp.evrabex.monsterdrive.utils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import jp.evrabex.monsterdrive.MainActivity;
import jp.evrabex.nativegame.core.adr.log.Logger;

/**
 * Starts the tracking SDK for the app and keeps the install's media source and campaign in
 * AppsFlyerTracker once the SDK reports them.
 */
public final class TrackingHelper {
    public static void startTracking(MainActivity activity) {
        AppsFlyerLib.getInstance().registerConversionListener(activity, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Logger.log("install attribution: " + conversionData);
                AppsFlyerTracker.mediaSource = conversionData.get("media_source");
                AppsFlyerTracker.campaign = conversionData.get("campaign");
            }
        });
        AppsFlyerLib.getInstance().startTracking(activity.getApplication());
    }
}
