/*
 * Stand-in for the ML channel SDK's analytics plug-in: it logs what it is told.
 */
package com.mlgame.sdk.plugin;

import android.util.Log;

public class MLAnalytics {

    private static MLAnalytics instance;

    public static synchronized MLAnalytics getInstance() {
        if (instance == null) {
            instance = new MLAnalytics();
        }
        return instance;
    }

    public void logout() {
        Log.i("MLAnalytics", "logout");
    }
}
