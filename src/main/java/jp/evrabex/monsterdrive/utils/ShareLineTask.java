/*
 * Runnable that shareLine queues on the UI thread to run the LINE share with a message that is
 * already URL-encoded. Only failure is reported, through the static callback fields of AppHelper.
 * Those fields are read when the task runs, so a share call made before then changes where the
 * failure goes.
 */
package jp.evrabex.monsterdrive.utils;

import android.app.Activity;

import jp.evrabex.nativegame.core.adr.log.Logger;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

final class ShareLineTask implements Runnable {
    final Activity activity;
    final String message;
    final String imagePath;
    final boolean hasExpansionFile;

    ShareLineTask(Activity activity, String message, String imagePath, boolean hasExpansionFile) {
        this.activity = activity;
        this.message = message;
        this.imagePath = imagePath;
        this.hasExpansionFile = hasExpansionFile;
    }

    @Override
    public void run() {
        Logger.debug("run on UI thread: shareLIne ");
        if (!AndroidAppUtils.getInstance(activity).shareToLine(message, imagePath, hasExpansionFile)) {
            // ShareLine failure callback
            UnityMessenger.sendMessage(AppHelper.gameObjectName, AppHelper.failureCallback, "");
        }
    }
}
