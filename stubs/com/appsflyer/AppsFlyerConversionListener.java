/*
 * Stand-in for the AppsFlyer SDK's conversion listener (the SDK is not rebuilt): receives the
 * install's attribution data.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);
}
