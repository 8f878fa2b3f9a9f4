/*
 * Keeps what the avatar request asked for (size, output path and type, file size in KB, whether the
 * picture may be rotated) and opens the crop screen on a picture, answering request 712030.
 */
package com.fenrelia.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fenrelia.KYPlatform;
import com.fenrelia.thds.ObtainPictureUtils;

public class ImageUtil {

    private static ImageUtil instance;

    int[] sizes;
    String path;
    String fileType;
    int fileSize;
    String isRotate;

    public static synchronized ImageUtil getInstance() {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    public void init(Activity activity, int[] sizes, String path, String fileType, Integer fileSize, String isRotate) {
        this.sizes = sizes;
        this.path = path;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.isRotate = isRotate;
    }

    /**
     * 在主线程打开裁切页面；type 是图片的来源（camera 或 photo）
     */
    public void startUCrop(final Activity activity, final Uri uri, final String type, final String shape) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                KYPlatform.print("startUCrop " + type + ": " + uri);
                Intent intent = new Intent(activity, CropActivity.class);
                intent.setData(uri);
                intent.putExtra("shape", shape);
                activity.startActivityForResult(intent, ObtainPictureUtils.FENRELIA_REQUEST_CODE);
                return false;
            }
        });
    }
}
