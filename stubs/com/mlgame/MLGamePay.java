/*
 * Stand-in for the ML channel SDK's billing: nothing can be paid here, so every order answers
 * unpaid, through onPayResult and onResult (code 11 with the order).
 */
package com.mlgame;

import android.app.Activity;

import com.mlgame.sdk.MLPayParams;
import com.mlgame.sdk.MLPayResult;

public class MLGamePay {

    public static final int PAY_UNPAID = 11;

    private static MLGamePay instance;

    public static synchronized MLGamePay getInstance() {
        if (instance == null) {
            instance = new MLGamePay();
        }
        return instance;
    }

    public void pay(Activity activity, MLPayParams params) {
        MLGameSDK.getInstance().getSDKListener().onPayResult(new MLPayResult(params, false));
        MLGameSDK.getInstance().getSDKListener().onResult(PAY_UNPAID, "unpaid " + params);
    }
}
