/*
 * Stand-in for the ML channel SDK's user part: a guest sign-in with no server. The guest id is made
 * once and kept in the app's SharedPreferences; each login answers a successful token with a new
 * random token. Logout, account switch and exit answer at once; data sent to the channel is logged.
 */
package com.mlgame;

import android.content.SharedPreferences;
import android.util.Log;

import com.mlgame.sdk.MLUserExtraData;
import com.mlgame.sdk.verify.MLGameToken;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MLGameUser {

    private static final List<String> SUPPORTED = Arrays.asList(
            "login", "logout", "switchLogin", "exit", "showAccountCenter", "submitExtraData", "customExtraData");

    private static MLGameUser instance;

    public static synchronized MLGameUser getInstance() {
        if (instance == null) {
            instance = new MLGameUser();
        }
        return instance;
    }

    private MLGameSDK sdk() {
        return MLGameSDK.getInstance();
    }

    public boolean isSupport(String name) {
        return SUPPORTED.contains(name);
    }

    public void login() {
        SharedPreferences preferences = sdk().getActivity().getSharedPreferences("MLGameUser", 0);
        String guestId = preferences.getString("guestId", null);
        if (guestId == null) {
            guestId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("guestId", guestId).apply();
        }
        int channel = sdk().getCurrChannel();
        String extension = "{\"channel\":" + channel + ",\"time\":" + System.currentTimeMillis() + "}";
        sdk().getSDKListener().onAuthResult(new MLGameToken(true, UUID.randomUUID().toString(), extension,
                1, 0, channel + "_" + guestId, guestId));
    }

    public void logout() {
        sdk().getSDKListener().onLogout();
    }

    public void switchLogin() {
        sdk().getSDKListener().onSwitchAccount();
    }

    public void exit() {
        sdk().getActivity().finish();
    }

    public void showAccountCenter() {
        Log.i(MLGameSDK.TAG, "showAccountCenter");
    }

    public void submitExtraData(MLUserExtraData data) {
        Log.i(MLGameSDK.TAG, "submitExtraData " + data);
    }

    public void customExtraData(String data) {
        Log.i(MLGameSDK.TAG, "customExtraData " + data);
    }
}
