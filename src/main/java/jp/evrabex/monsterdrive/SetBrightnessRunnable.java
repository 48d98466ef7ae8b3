/*
 * When run, overrides screen brightness for the MainActivity window only, leaving the system
 * setting unchanged.
 */
package jp.evrabex.monsterdrive;

import android.view.WindowManager;

final class SetBrightnessRunnable implements Runnable {
    final float brightness;
    final MainActivity activity;

    SetBrightnessRunnable(MainActivity activity, float brightness) {
        this.activity = activity;
        this.brightness = brightness;
    }

    @Override
    public final void run() {
        // Edits apply only through setAttributes; Android takes 0 to 1 as a level and a negative
        // value as the user's own setting.
        WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
        attr.screenBrightness = brightness;
        activity.getWindow().setAttributes(attr);
    }
}
