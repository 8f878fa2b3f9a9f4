/*
 * Stand-in for the ML channel SDK: what the SDK reports to the game.
 */
package com.mlgame.sdk;

import android.graphics.Bitmap;

import com.mlgame.sdk.verify.MLGameToken;

import java.util.Map;

public interface MLGameListener {
    void onAuthResult(MLGameToken token);

    Bitmap onBitmap();

    void onCustomData(String data);

    void onInitResult(MLInitResult result);

    void onLoginResult(Map map);

    void onLogout();

    void onPayResult(MLPayResult result);

    void onResult(int code, String message);

    void onScreenCapturer(IScreenCapturerCallBack callBack);

    void onSwitchAccount();

    void onSwitchAccount(Map map);
}
