package jp.evrabex.monsterdrive.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * The install's attribution as the tracking SDK reported it (null until then), and purchase events.
 */
public final class AppsFlyerTracker {
    public static String mediaSource;
    public static String campaign;

    public static void trackPurchase(Context context, String contentId) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", contentId);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
    }
}
