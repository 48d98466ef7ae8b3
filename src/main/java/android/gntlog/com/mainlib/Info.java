/*
 * Common contract for the info sources: export returns their data as a map from key to value.
 */
package android.gntlog.com.mainlib;

import java.util.Map;

public interface Info {
    Map<String, Object> export();
}
