/*
 * The launcher Activity: sets KYPlatform up with itself and the ML adapter before its base context
 * is attached, then passes every lifecycle event, result, key event and back press on to KYPlatform.
 * Back goes to the channel first (PressBack); when the channel does not take it, the activity's own.
 */
package com.fenrelia.ml;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenrelia.KYPlatform;

/**
 * Sets up KYPlatform when its base context is attached, then passes each lifecycle call, result,
 * permission answer, key event and back press to it. Starting calls reach the platform after the
 * activity's own super call, and stopping calls before it, so the adapter starts after the
 * activity and stops before it.
 */
public class MainActivity extends Activity {

    private final KYPlatform platform = KYPlatform.getInstance();

    @Override
    protected void attachBaseContext(Context newBase) {
        // init runs here, before onCreate, because the adapter may wrap the base context on the
        // next line. Each new activity instance runs init again, which replaces the adapter, the
        // utilities and the handlers.
        platform.init(this, new FenreliaSDK());
        super.attachBaseContext(platform.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platform.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    protected void onPause() {
        // The platform goes first and super second, the reverse of the order in onStart and
        // onResume.
        platform.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        platform.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        platform.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platform.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        platform.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        platform.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        platform.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        platform.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform receives every result after super, whatever the request code, including the
        // crop screen's.
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the platform consumes a key, the activity's own dispatch is skipped, so its views
        // never receive that key.
        return platform.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Both false and a null from PressBack fall back to the default back handling, which
        // finishes the activity.
        if (!Boolean.TRUE.equals(platform.onBackPressed())) {
            super.onBackPressed();
        }
    }
}
