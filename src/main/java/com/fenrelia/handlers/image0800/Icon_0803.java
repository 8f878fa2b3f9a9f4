/*
 * Takes a camera photo or picks a gallery image, crops it to a shape and reports through callback.
 * tick reads the options, sets up ImageUtil, opens the camera or gallery and keeps the crop shape
 * in mShape. The instance registers itself as a picture listener when built, so onCallback gets
 * the first result, starts the crop, and later gets the cropped result under
 * FENRELIA_REQUEST_CODE. Result codes are 1 success, -1 empty path, -2 setup or type failure, -3
 * cancelled or failed.
 */
package com.fenrelia.handlers.image0800;

import android.app.Activity;
import android.net.Uri;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.ImageUtil;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.ObtainPictureUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像icon调用
 */
public class Icon_0803 extends H0000 implements ObtainPictureUtils.OnObtainPictureListener {

    /**
     * Holds the shape from the last tick and is read when the crop starts in onCallback; a later
     * tick replaces it for any pending crop.
     */
    private String mShape;

    public Icon_0803() {
        KYPlatform.obtainPictureUtils().addListener(this);
    }

    /**
     * @param result 1 成功，负数 失败
     * @param path   图片路径
     */
    private JSONObject buildCallback(int result, String msg, String path) {
        JSONObject retJsonObject = new JSONObject();
        try {
            retJsonObject.put("result", result);
            retJsonObject.put("filePaths", path);
            retJsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retJsonObject;
    }

    /**
     * 结果都会转发到这里来，不只是本次请求触发的回调
     * @param resultCode 上次请求的处理结果
     * @param requestCode 请求类型
     * @param retPath 结果中的路径
     * @param utilsPath 上次句柄的传入参数
     * @param errorMsg 失败时的错误信息
     */
    @Override
    public void onCallback(int resultCode, int requestCode, final Uri retPath, String utilsPath, String errorMsg) {
        if (resultCode == Activity.RESULT_OK) {
            if (ObtainPictureUtils.FENRELIA_REQUEST_CODE == requestCode) {
                callback(buildCallback(1, "success", utilsPath));
            } else {
                final String type;
                // Only the two crop request codes start a crop; other successful request codes
                // return here without a callback.
                switch (requestCode) {
                    case ObtainPictureUtils.TAKE_PHOTO_AND_CROP:
                        type = "camera";
                        break;
                    case ObtainPictureUtils.CHOOSE_PHOTO_AND_CROP:
                        type = "photo";
                        break;
                    default:
                        return ;
                }
                print("onCallback: startCropImage");
                KYPlatform.getInstance().runOnThread(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable is passed to runOnThread together with 300L; the crop uses
                        // the Uri returned by the picker and the stored shape.
                        ImageUtil.getInstance().startUCrop(
                                getActivity(),
                                retPath, type, mShape);
                    }
                }, 300L);
            }
        } else {
            // 发生异常了 如点击“取消”或异常。
            int errorCode = -3;
            callback(buildCallback(errorCode, errorMsg, utilsPath));
        }
    }

    @Override
    protected String tick(String data) {
        JSONObject jsonObject = str2Json(data);
        mShape = getJValue(jsonObject, "shape", "circular");//裁剪形状
        String type = getJValue(jsonObject, "type", "camera");  // 类型
        String path = getJValue(jsonObject, "path", "");             // 文件路径
        String size = getJValue(jsonObject, "size", "400*400");      // 画面尺寸
        String fileSize = getJValue(jsonObject, "fileSize", "100");  // 文件尺寸
        String isRotate = getJValue(jsonObject, "isRotate", "1");//是否能旋转
        if("".equals(path)){
            callback(buildCallback(-1, "传入的地址为空", path));
            return error();
        }
        // The file type is the text after the last dot, so "a/b.png" gives "png", while a path
        // with no dot gives the whole path.
        String fileType = path.substring(path.lastIndexOf(".") + 1);
        // "size" has the form "width*height"; for example, "300*200" gives {300, 200}, while "300"
        // or "abc" falls back to 400 by 400.
        String[] sizeParts = size.split("\\*");
        int[] sizes = new int[2];
        try {
            if (sizeParts.length < 2) {
                throw new NumberFormatException("");
            }
            sizes[0] = Integer.valueOf(sizeParts[0]);
            sizes[1] = Integer.valueOf(sizeParts[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            sizes[0] = 400;
            sizes[1] = 400;
        }
        Integer filesize = null;
        try {
            // The default "100" parses normally; only a value that fails to parse gives 50.
            filesize = Integer.valueOf(fileSize);
        } catch (NumberFormatException e) {
            // 解析失败时取 50
            filesize = 50;
        }
        try {
            // 初始化
            ImageUtil.getInstance().init(getActivity(), sizes, path, fileType, filesize, isRotate);
            if("camera".equalsIgnoreCase(type)){
                KYPlatform.obtainPictureUtils().openCameraAndCrop(path);
            }else if("photo".equalsIgnoreCase(type)){
                KYPlatform.obtainPictureUtils().openPhotoAndCrop(path);
            }else {
                // Any type other than camera or photo (case-insensitive) lands in the catch and is
                // reported as -2, yet tick still returns success.
                throw new Exception("type error.");
            }
        } catch (Exception e) {
            callback(buildCallback(-2, e.getLocalizedMessage(), path));
        }
        return success();
    }

}
