/*
 * The base of the utilities: they work in the activity that KYPlatform keeps and log through it.
 */
package com.fenrelia.thds;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenrelia.KYPlatform;

public class BaseUtils {

    public Context getContext() {
        return getActivity();
    }

    public Activity getActivity() {
        return KYPlatform.getInstance().getActivity();
    }

    public void print(String msg) {
        KYPlatform.print(msg);
    }

    public void printError(String msg) {
        Log.e(getClass().getSimpleName(), msg);
    }
}
