/*
 * Stand-in for the ML channel SDK (sign-in and billing), which cannot be had here. It keeps the
 * listener, reports init through onResult (1 success, 2 failure), reads the channel from the
 * manifest meta-data "ML_CHANNEL", posts runOnMainThread to the main looper and logs the lifecycle
 * calls it is given.
 */
package com.mlgame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mlgame.sdk.MLGameListener;
import com.mlgame.sdk.MLInitResult;

public class MLGameSDK {

    static final String TAG = "MLGameSDK";

    private static MLGameSDK instance;

    private MLGameListener listener;
    private Activity activity;
    private int channel;

    public static synchronized MLGameSDK getInstance() {
        if (instance == null) {
            instance = new MLGameSDK();
        }
        return instance;
    }

    public void setSDKListener(MLGameListener listener) {
        this.listener = listener;
    }

    public MLGameListener getSDKListener() {
        return listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void init(Activity activity) {
        this.activity = activity;
        boolean suc = activity != null;
        if (suc) {
            try {
                Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                channel = meta == null ? 0 : meta.getInt("ML_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                suc = false;
            }
        }
        Log.i(TAG, "init channel " + channel + ": " + suc);
        listener.onInitResult(new MLInitResult(suc));
        listener.onResult(suc ? 1 : 2, "init " + (suc ? "success" : "failed"));
    }

    public int getCurrChannel() {
        return channel;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onCreate() {
        Log.i(TAG, "onCreate");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + "," + resultCode);
    }
}
