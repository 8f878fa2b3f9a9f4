/*
 * Waits for a screenshot file to appear, decodes it, optionally resizes and compresses it, and
 * hands the bitmap to every registered ScreenCaptureCallBack rather than to callback. tick reads
 * the options and returns success at once, handing the work to runOnThread. A missing path or file
 * gives those listeners null.
 */
package com.fenrelia.handlers.image0800;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 读取截图文件，处理后回调给截图监听
 */
public class ScreenCapture_0805 extends H0000 {

    /**
     * @param bm 生成的图片
     */
    private void buildCallback(Bitmap bm){
        for (KYPlatform.ScreenCaptureCallBack callBack : KYPlatform.getInstance().getScreenCaptureCallBack()) {
            callBack.callback(bm);
        }
    }

    @Override
    protected String tick(String data) {
        JSONObject jsonObject = str2Json(data);
        final String path = getJValue(jsonObject, "path", "");
        final String size = getJValue(jsonObject, "size", "");
        // fileSize defaults to Integer.MAX_VALUE, the value handed to compressImage when none is
        // given.
        final int fileSize = getIValue(jsonObject, "fileSize", Integer.MAX_VALUE);
        // The file is checked up to count times with a wait of sleep milliseconds before each
        // check, so the defaults wait up to about 900 ms before giving up.
        final int count = getIValue(jsonObject, "count", 3);
        final int sleep = getIValue(jsonObject, "sleep", 300);
        KYPlatform.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                if("".equals(path)){
                    buildCallback(null);
                }else {
                    int width = 0, height = 0;
                    // "size" has the form "width*height", for example "720*1280"; an empty or
                    // malformed size leaves both at 0, which skips the zoom step.
                    if (!"".equals(size)) {
                        String[] sizeParts = size.split("\\*");
                        try {
                            if (sizeParts.length < 2) {
                                throw new NumberFormatException("");
                            }
                            width = Integer.valueOf(sizeParts[0]);
                            height = Integer.valueOf(sizeParts[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            width = 0;
                            height = 0;
                        }
                    }
                    try {
                        for(int i=0;i<count;i++){
                            // The wait also comes before the first check, so even a file that is
                            // already present is read only after one delay.
                            SystemClock.sleep(sleep);
                            if(!KYPlatform.stream().exists(path)){
                                continue;
                            }
                            int suffixIndex = path.lastIndexOf(".");
                            String suffix = path.substring(suffixIndex+1);
                            Bitmap bitmap =  BitmapFactory.decodeFile(path);
                            if(width != 0 && height != 0){
                                bitmap = KYPlatform.obtainPictureUtils().zoomImage(bitmap, width, height);
                            }
                            bitmap = KYPlatform.obtainPictureUtils().compressImage(bitmap, fileSize, suffix);
                            buildCallback(bitmap);
                            // The first attempt that finds the file ends the runnable, so the file
                            // is decoded, zoomed, compressed and delivered only once.
                            return;
                        }
                        // This is reached only when no attempt found the file, so the catch
                        // reports null and tries to delete the path.
                        throw new Exception("not file");
                    } catch (Exception e) {
                        e.printStackTrace();
                        buildCallback(null);
                        try {
                            KYPlatform.stream().delete(path);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        });
        return success();
    }

}
