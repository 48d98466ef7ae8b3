/*
 * Runnable that reportCrash posts at 3000 ms. It sends the message followed by the build-property
 * string through ErrorReporter.
 */
package jp.evrabex.monsterdrive.utils;

import jp.evrabex.nativegame.core.android.utils.ErrorReporter;

final class CrashReportTask implements Runnable {
    final String message;
    final String devInfo;

    CrashReportTask(String message, String devInfo) {
        this.message = message;
        this.devInfo = devInfo;
    }

    @Override
    public void run() {
        ErrorReporter.send(message + devInfo);
    }
}
