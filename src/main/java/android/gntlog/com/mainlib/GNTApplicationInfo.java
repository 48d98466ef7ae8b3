/*
 * Supplies application details (version, build version, name, bundle id, platform) as a map for
 * each event. The map is built on the first export and kept in a static field. Every instance
 * therefore returns the values read with the context of the first instance that exported.
 */
package android.gntlog.com.mainlib;

import android.content.Context;
import android.gntlog.com.mainlib.info.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

public class GNTApplicationInfo implements Info {

    private static Object lock = new Object();
    private static Map<String, Object> map = null;
    private Context context;

    public GNTApplicationInfo(Context context) { this.context = context; }

    @Override
    public Map<String, Object> export() {
        if (map == null) {
            synchronized (lock) {
                if (map == null) {
                    // The second null check under the lock means only one map is ever built, even
                    // when several threads export at once.
                    map = new HashMap<String, Object>() {
                        {
                            put("version", ApplicationInfo.getShortVersion(context));
                            put("build_version", ApplicationInfo.getLongVersion(context));
                            put("name", ApplicationInfo.getApplicationName(context));
                            put("bundle_id", ApplicationInfo.getBundleId(context));
                            put("platform", ApplicationInfo.getPlatform());
                        }
                    };
                }
            }
        }
        // Callers receive the shared map itself, not a copy, so a change made by one caller shows
        // up in every later export.
        return map;
    }
}
