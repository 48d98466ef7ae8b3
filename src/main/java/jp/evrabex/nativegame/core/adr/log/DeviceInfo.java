/*
 * Reads identifiers through AppContext's context, turning a null value or a thrown exception into
 * "" wherever a try or orEmpty wraps the read.
 */
package jp.evrabex.nativegame.core.adr.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device identifiers read through AppContext's context. A value the device does not give (no
 * permission, no SIM) is "".
 */
public final class DeviceInfo {

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getImei() {
        try {
            // Without phone-state permission the call throws, and the catch returns "".
            return orEmpty(telephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimSerialNumber() {
        try {
            return orEmpty(telephony().getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSubscriberId() {
        try {
            return orEmpty(telephony().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        return orEmpty(Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID));
    }

    /** The IMEI where the device gives it, else the Android id. */
    public static String getDeviceId() {
        String imei = getImei();
        // On a device with no readable IMEI, getImei returns "" and the Android id is used
        // instead.
        return imei.equals("") ? getAndroidId() : imei;
    }

    public static String getDensity() {
        // A density of 2.0 gives "2.0".
        return String.valueOf(AppContext.getContext().getResources().getDisplayMetrics().density);
    }

    public static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) AppContext.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service or an exception from the call also gives "".
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return orEmpty(Build.SERIAL);
    }

    /** A random id made once and kept in the app's preferences. */
    public static String getUuid() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences("device_info", Context.MODE_PRIVATE);
        // The value is kept under "uuid" in the private "device_info" preferences.
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the stored id is on disk before it is returned.
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
