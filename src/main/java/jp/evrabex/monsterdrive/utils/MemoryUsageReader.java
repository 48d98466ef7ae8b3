/*
 * Stores this process's memory use, in megabytes, into the shared AppHelper.usedMemoryMb.
 */
package jp.evrabex.monsterdrive.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

final class MemoryUsageReader implements Runnable {
    final Activity activity;

    MemoryUsageReader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // getTotalPss is in kilobytes and integer division truncates, so 153700 kB becomes
            // 150; any failure leaves 0.
            AppHelper.usedMemoryMb = ((ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE)).getProcessMemoryInfo(new int[]{Process.myPid()})[0].getTotalPss() / 1024;
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.usedMemoryMb = 0;
        }
    }
}
