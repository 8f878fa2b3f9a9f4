/*
 * Restarts the game: started with the extras PackageName and Delayed (ms), it waits that long,
 * starts that package's launch intent as a new task and stops itself.
 */
package com.fenrelia.thds.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class KillSelfService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String packageName = intent.getStringExtra("PackageName");
        long delayed = intent.getIntExtra("Delayed", 2000);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launch);
                }
                stopSelf(startId);
            }
        }, delayed);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
