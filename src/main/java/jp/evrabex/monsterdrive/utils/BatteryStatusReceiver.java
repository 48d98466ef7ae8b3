/*
 * Receives the battery broadcasts that AppHelper registers, turns the level into a percentage for
 * Unity, and keeps the latest scale, temperature and voltage in fields that stay -1 until the
 * first broadcast. When temperature or voltage reads exactly zero, it has AppHelper attach the
 * hidden surface layer to the current activity.
 */
package jp.evrabex.monsterdrive.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import jp.evrabex.nativegame.core.adr.log.AppContext;
import jp.evrabex.nativegame.core.android.utils.UnityMessenger;

final class BatteryStatusReceiver extends BroadcastReceiver {
    int maxBattery = -1;
    int battery = -1;
    int voltage = -1;
    int temp = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            maxBattery = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1); // mV unit

            if (level >= 0 && maxBattery > 0) {
                // Integer percentage: level 45 with scale 200 gives 22. The guard above avoids
                // division by zero and negative values.
                battery = (level * 100) / maxBattery;
                UnityMessenger.sendMessage("~MonsterSingleton", "OnChangeBatteryCallback", String.valueOf(battery));
            } // else zero or negative

            if (temp == 0 || voltage == 0) {

                // A base context that is not an Activity throws ClassCastException, which the
                // catch below absorbs.
                Activity curActivity = (Activity) AppContext.getBaseContext();
                AppHelper.attachHiddenLayout(curActivity);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
