/*
 * Starts KillSelfService with this package name and a delay of 2000 unless a service with the
 * checked class name is already running, then kills its own process. The service start is
 * requested before the kill, so the request already exists when the process ends.
 */
package com.fenrelia.handlers.sys0100;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.service.KillSelfService;

import java.util.List;

public class RestartGame_0114 extends H0000 {

    /**
     * Compares the name against the class names of up to 100 running services and stops at the
     * first exact match; an empty name or null context gives false without a lookup.
     */
    private boolean isServiceRunning(Context context, String serviceName) {
        boolean value = false;
        if (TextUtils.isEmpty(serviceName) || context == null) {
            return value;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = activityManager
                .getRunningServices(100);
        for (int i = 0; i < runningService.size(); i++) {
            if (serviceName.equals(runningService.get(i).service.getClassName())) {
                value = true;
                break;
            }
        }
        return value;
    }


    @Override
    protected String tick(String message) {

        // The service is started only when the name check finds no running match, so a service
        // that is already running is not started a second time.
        if (!isServiceRunning(getActivity(), KillSelfService.class.getName())) {
            Intent intent = new Intent(getActivity(), KillSelfService.class);
            intent.putExtra("PackageName", getActivity().getPackageName());
            intent.putExtra("Delayed", 2000);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startService(intent);
        }
        // Kills the current process by its own pid immediately after the service start above has
        // been requested.
        android.os.Process.killProcess(android.os.Process.myPid());

        return KYPlatform.info().getPackageName();
    }
}
