/*
 * Supplies device details as a map for each event. Values that stay fixed while the process runs
 * are read once into a static cache that all instances share. export takes a copy of that cache
 * and adds free memory, free storage and battery level, which are read fresh on every call.
 * Service warms the cache through getStaticMap when it starts.
 */
package android.gntlog.com.mainlib;

import android.content.Context;
import android.gntlog.com.mainlib.info.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class GNTDeviceInfo implements Info {

    private static Object lock = new Object();
    /**
     * Filled with the context of whichever instance first calls getStaticMap, and kept for the
     * life of the process.
     */
    private static Map<String, Object> map = null;
    private Context context;

    public GNTDeviceInfo(Context context) {
        this.context = context;
    }

    Map<String, Object> getStaticMap() {
        if (map == null) {
            synchronized (lock) {
                // Checked again under the lock so that concurrent first callers build the map only
                // once.
                if (map == null) {
                    map = new HashMap<String, Object>() {
                        {
                            put("device_model", DeviceInfo.getDeviceModel());
                            put("os_name", DeviceInfo.getOSName());
                            put("os_version", DeviceInfo.getOSVersion());
                            put("carrier", DeviceInfo.getCarrier(context));
                            put("resolution", DeviceInfo.getDeviceResolution(context));
                            put("dpi", DeviceInfo.getDensity(context));
                            put("locale", DeviceInfo.getLocale());
                            put("cpu_arch", DeviceInfo.getCpuArch());
                            put("is_jailbreak", DeviceInfo.getIsRoot());
                            put("opengles_version", DeviceInfo.getOpenGLversion());
                            put("device_id", DeviceInfo.getDeviceId(context));
                            put("imei", DeviceInfo.getImei(context));
                            put("idfa", DeviceInfo.getIdentifierForAds(context));
                            put("user_agent", DeviceInfo.getUserAgent(context));
                            put("memory_total", DeviceInfo.getTotalMemory(context));
                            put("storage_total", DeviceInfo.getTotalStorage(context));
                        }
                    };
                }
            }
        }
        // Returns a copy, so the volatile values that export puts in never reach the cache and
        // never leak into other callers' maps.
        return new HashMap<>(map);
    }

    @Override
    public Map<String, Object> export() {
        // The fixed fields come from the cache, and the three entries below are overwritten with
        // current readings on each call.
        Map<String, Object> exportMap = getStaticMap();
        exportMap.put("memory_free", DeviceInfo.getFreeMemory(context));
        exportMap.put("storage_free", DeviceInfo.getFreeStorage(context));
        exportMap.put("battery_level", DeviceInfo.getBatteryLevel(context));
        return exportMap;
    }
}
