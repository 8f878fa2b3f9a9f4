/*
 * Reads the last sticky battery broadcast and returns the charge level plus a charging code as
 * "level,code", for example "85,2" while charging. If anything throws, the catch falls through to
 * returning only the level read so far, or "1" if none was read.
 */
package com.fenrelia.handlers.infos0000;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.fenrelia.handlers.H0000;

/**
 * 获取当前电池的电量
 */

public class BatteryLevel_0007 extends H0000 {

    @Override
    protected String tick(String message) {
        int result = 1;
        try {
            // 获取当前电池的电量
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver subscribes to nothing and only returns the last sticky
            // battery intent; if that is null, the next line throws and the result is "1".
            Intent batteryStatus = getContext().registerReceiver(null, ifilter);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            result = level;
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            String isCharging = "0";
            // Codes: charging 2, not charging 1, full 3, and discharging or any unlisted status 0.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    isCharging = "2";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    isCharging = "0";
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    isCharging = "1";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    isCharging = "3";
                    break;
            }
            print("###现在的电池电量：" + level + "是否在充电：" + isCharging);
            return String.format("%s,%s", String.valueOf(level), isCharging);
        } catch (Exception e) {
        }
        return String.valueOf(result);
    }
}
