/*
 * Mirrors Android Activity lifecycle and event callbacks so an implementation can receive each
 * one. Every method returns a Boolean rather than void. attachBaseContext takes and returns a
 * Context.
 */
package com.fenrelia.inter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IKYLifeCycle {
    Boolean onCreate(Bundle savedInstanceState);
    Boolean onStart();
    Boolean onResume();
    Boolean onPause();
    Boolean onStop();
    Boolean onDestroy();
    Boolean onBackPressed();
    Boolean onSaveInstanceState(Bundle outState);
    Boolean onRestoreInstanceState(Bundle savedInstanceState);
    Boolean onRestart();
    Boolean onNewIntent(Intent intent);
    Boolean onConfigurationChanged(Configuration newConfig);
    Boolean onWindowFocusChanged(boolean hasFocus);
    Boolean onActivityResult(final int requestCode, final int resultCode, final Intent data);

    Context attachBaseContext(Context newBase);


}
