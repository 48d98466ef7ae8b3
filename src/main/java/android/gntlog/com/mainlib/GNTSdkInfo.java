/*
 * Builds a new map with the SDK version and name on every export, so each caller gets its own map
 * to change.
 */
package android.gntlog.com.mainlib;

import android.gntlog.com.mainlib.info.SdkInfo;

import java.util.HashMap;
import java.util.Map;

public class GNTSdkInfo implements Info {
    @Override
    public Map<String, Object> export() {
        synchronized (this) {
            Map<String, Object> map = new HashMap<>();
            map.put("sdk_version", SdkInfo.getVersion());
            map.put("sdk_name", SdkInfo.getName());
            return map;
        }
    }
}
