/*
 * Stand-in for the ML channel SDK: where a screenshot that the SDK asked for is handed.
 */
package com.mlgame.sdk;

import android.graphics.Bitmap;

public interface IScreenCapturerCallBack {
    void setScreenCapturer(Bitmap bitmap);
}
