/*
 * Requests one or more "|"-separated permissions described by a JSON message, either directly or
 * after a tips dialog, and handles the result through the PermissionUtils listener methods. tick
 * registers this handler as the listener, records the request, and calls back at once if
 * everything is already granted. A grant is passed on to callback, and a cancel is only logged. An
 * error shows a dialog whose positive button calls askForPermission.
 */
package com.fenrelia.handlers.sys0100;

import android.content.DialogInterface;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.PermissionUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestPermission_0117 extends H0000 implements PermissionUtils.OnRequestPermissionsListener {

    /**
     * Keyed by the raw permission string, so repeating a request replaces the earlier JSON object.
     */
    HashMap<String, JSONObject> requests = new HashMap<>();
    
    /**
     * @param message {"permission":"xxx", "permissionDescription":"xxx", "showTips":"0"}
     */
    @Override
    protected String tick(String message) {
        // Done before the empty check, so even a rejected call makes this handler the listener for
        // later results.
        KYPlatform.permission().setOnRequestPermissionsListener(this);

        if (!notNullOrEmpty(message)) return error();

        JSONObject req = str2Json(message);

        String per = getJValue(req, "permission", "");

        String tips = getJValue(req, "permissionDescription", "");

        String showTips = getJValue(req, "showTips", "0");

        requests.put(per, req);

        // The split names, e.g. "a|b" gives ["a","b"].
        String[] permissions = per.split("\\|");

        if (KYPlatform.permission().checkPermission(permissions)) {
            callback(permissions);
        } else {
            // showTips "0" requests at once, and "1" first shows the description with a single 确定
            // button that then requests. Any other value returns error() without requesting.
            if ("0".equals(showTips)) {
                KYPlatform.permission().requestPermission(permissions);
            } else if ("1".equals(showTips)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KYPlatform.permission().requestPermission(permissions);
                    }
                };
                KYPlatform.hub().showDialog("", tips,
                        new String[]{"确定"},
                        new DialogInterface.OnClickListener[]{listener});
            } else {
                return error();
            }
        }
        // Means only that the check or request was started; the outcome arrives later through the
        // listener methods.
        return success();
    }

    @Override
    public void onRequestGranted(String message) {
        print("onRequestGranted:" + message);
        callback(message);
    }

    @Override
    public void onRequestCancel(String message) {
        print("onRequestCancel:" + message);
    }

    @Override
    public void onRequestError(String message) {
        print("onRequestError:" + message);
        print("onRequestError:" + Thread.currentThread().getName());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a BUTTON_POSITIVE click calls askForPermission; any other which value, such
                // as from the second button, does nothing.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        KYPlatform.permission().askForPermission();
                        break;
                }
            }
        };
        KYPlatform.hub().showDialog("设置权限： ", "请按下[设置]前往设定。为了良好的游戏体验，您需要完成设置才能继续进行游戏。 ",
                new String[]{"设置", "取消"},
                new DialogInterface.OnClickListener[]{listener, listener});
    }
}
