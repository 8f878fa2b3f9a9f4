/*
 * The channel adapter that KYPlatform drives: the lifecycle of IKYLifeCycle plus the requests of
 * the sdk2000 handlers, each taking the game's message and answering a string. A channel extends
 * this class; the activity, the JSON parsing and attachBaseContext are shared here.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.fenrelia.inter.IKYLifeCycle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IFenreliaSDK implements IKYLifeCycle {

    public abstract boolean dispatchKeyEvent(KeyEvent data);

    public abstract String getSDKId();

    public abstract String getSuffix(String data);

    public abstract String loginInfo(String data);

    public abstract String loginOut(String data);

    public abstract String callInit(String data);

    public abstract String customExtraData(String data);

    public abstract String confirmUserName(String username);

    public abstract String sendData(String data);

    public abstract String showLogin(String data);

    public abstract String showPay(String data);

    public abstract String switchAccount(String data);

    public abstract String userCenter(String data);

    /**
     * 返回键：渠道处理了返回 true
     */
    public abstract Boolean PressBack(String data);

    public abstract String SetCallback(String data);

    /**
     * A feature that a channel does not answer itself is taken as supported.
     */
    public Boolean isSupport(int feature) {
        return true;
    }

    public Activity getActivity() {
        return KYPlatform.getInstance().getActivity();
    }

    /**
     * 字串转 JSON，为空或解析失败时返回 null
     */
    public static JSONObject str2Json(String data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public Context attachBaseContext(Context newBase) {
        return newBase;
    }
}
