/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (the tracking SDK and its servers are not rebuilt).
 * It keeps the customer id and the events it is given, and on startTracking reports the install's
 * attribution to the registered listener on the main looper: the attribution a run or test put in
 * installAttribution, with af_status "Non-organic" when it names a media_source, else "Organic".
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** What the attribution server knows of this install, e.g. media_source and campaign. */
    public static final Map<String, String> installAttribution = new HashMap<String, String>();

    public volatile String customerUserId;
    /** Each event tracked, as "name {values}". */
    public final List<String> events = new ArrayList<String>();

    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        synchronized (events) {
            events.add(eventName + " " + eventValues);
        }
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public void startTracking(Application application) {
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        final Map<String, String> data = new HashMap<String, String>(installAttribution);
        data.put("af_status", data.containsKey("media_source") ? "Non-organic" : "Organic");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallConversionDataLoaded(data);
            }
        });
    }
}
