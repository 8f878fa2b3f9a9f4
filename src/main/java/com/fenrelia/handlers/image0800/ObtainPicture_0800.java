/*
 * Opens the camera or the photo gallery for a type and path given as JSON, and reports the picked
 * picture through callback. tick only starts the request, and it answers error for an unknown type
 * or a failure to open. The instance registers itself as a picture listener when built, and
 * onCallback answers only the plain camera and photo request codes, with the type, the path and
 * result 1 or -1.
 */
package com.fenrelia.handlers.image0800;

import android.app.Activity;
import android.net.Uri;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.ObtainPictureUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机调用
 */
public class ObtainPicture_0800 extends H0000 implements ObtainPictureUtils.OnObtainPictureListener{

    public ObtainPicture_0800() {
        KYPlatform.obtainPictureUtils().addListener(this);
    }

    /**
     * @param result 1 成功，-1 失败
     * @param path   图片路径
     */
    private JSONObject buildCallback(int result, String msg, String path, String type) {
        JSONObject retJsonObject = new JSONObject();
        try {
            retJsonObject.put("result", result);
            retJsonObject.put("filePaths", path);
            retJsonObject.put("type", type);
            retJsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retJsonObject;
    }

    /**
     *
     * 结果都会转发到这里来，不只是本次请求触发的回调
     *
     * @param resultCode 上次请求的处理结果
     * @param requestCode 请求类型
     * @param retPath 结果中的路径
     * @param utilsPath 上次句柄的传入参数
     * @param errorMsg 失败时的错误信息
     */
    @Override
    public void onCallback(int resultCode, int requestCode, Uri retPath, final String utilsPath, String errorMsg) {
        String type;
        if(requestCode == ObtainPictureUtils.TAKE_PHOTO){
            type = "camera";
        }else if(requestCode == ObtainPictureUtils.CHOOSE_PHOTO){
            type = "photo";
        }else {
            // Any other request code returns without a callback.
            return;
        }
        try {
            if (resultCode == Activity.RESULT_OK) {
                // errorMsg is sent as msg even on success.
                callback(buildCallback(1, errorMsg, utilsPath, type));
            }else {
                // A non-OK result is turned into an exception so that one catch builds the -1
                // reply, with the message "error:" plus errorMsg.
                throw new Exception("error:" + errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback(buildCallback(-1, e.getLocalizedMessage(), utilsPath, type));
        }
    }

    @Override
    protected String tick(String data) {
        JSONObject jsonObject = str2Json(data);
        String type = getJValue(jsonObject, "type", "");
        String path = getJValue(jsonObject, "path", "");
        // type matches case-insensitively; an empty or unknown type returns error without opening
        // anything.
        if("camera".equalsIgnoreCase(type)){
            try {
                KYPlatform.obtainPictureUtils().openCamera(path);
            } catch (Exception e) {
                e.printStackTrace();
                return error();
            }
        }else if("photo".equalsIgnoreCase(type)){
            try {
                KYPlatform.obtainPictureUtils().openPhoto(path);
            } catch (Exception e) {
                e.printStackTrace();
                return error();
            }
        }else {
            return error();
        }
        return success();
    }

}
