/*
 * The base of every numbered handler: KYPlatform registers a subclass under the number after the
 * last "_" of its class name and hands it each message of that code through handle, which enters
 * and then ticks. callback answers later under the same code.
 */
package com.fenrelia.handlers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenrelia.IFenreliaSDK;
import com.fenrelia.KYPlatform;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class H0000 {

    protected abstract String tick(String message);

    protected void enter() {
        print("enter " + code());
    }

    public String handle(String message) {
        enter();
        return tick(message);
    }

    /**
     * ChgHostToIP_0201 gives 201.
     */
    public int code() {
        String name = getClass().getSimpleName();
        return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
    }

    protected IFenreliaSDK sdk() {
        return KYPlatform.getInstance().sdk();
    }

    protected void callback(String data) {
        KYPlatform.getInstance().callback(code(), data);
    }

    protected void callback(JSONObject data) {
        callback(data.toString());
    }

    /**
     * Names are joined with "|", as permission names are.
     */
    protected void callback(String[] data) {
        callback(TextUtils.join("|", data));
    }

    protected String success() {
        return "success";
    }

    protected String error() {
        return "error";
    }

    protected String checkResult(boolean result) {
        return result ? success() : error();
    }

    protected boolean notNullOrEmpty(String value) {
        return value != null && value.length() > 0;
    }

    protected JSONObject str2Json(String data) {
        return IFenreliaSDK.str2Json(data);
    }

    /**
     * tval when rs is null or has no tkey.
     */
    protected String getJValue(JSONObject rs, String tkey, String tval) {
        return rs != null ? rs.optString(tkey, tval) : tval;
    }

    protected int getIValue(JSONObject rs, String tkey, int tval) {
        return rs != null ? rs.optInt(tkey, tval) : tval;
    }

    protected JSONArray getJArray(JSONObject rs, String tkey, JSONArray tval) {
        JSONArray array = rs != null ? rs.optJSONArray(tkey) : null;
        return array != null ? array : tval;
    }

    protected void print(String msg) {
        KYPlatform.print(msg);
    }

    protected Context getContext() {
        return getActivity();
    }

    protected Activity getActivity() {
        return KYPlatform.getInstance().getActivity();
    }
}
