/*
 * Starts camera capture or gallery picking through startActivityForResult, hands each outcome to
 * registered listeners, and offers helpers to compress and scale bitmaps. openCamera and openPhoto
 * store the target path, and for the camera its Uri, in fields that onActivityResult reads later.
 * A second request made before the first returns therefore overwrites them. The host activity must
 * forward its onActivityResult calls here, where the request code picks the branch and every
 * listener receives the same callback.
 */
package com.fenrelia.thds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.fenrelia.KYPlatform;
import com.fenrelia.crop.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 获取照片与裁切照片
 */
public class ObtainPictureUtils extends BaseUtils {

    /**
     * Listeners are called in the order they were added; a listener added twice is called twice.
     */
    private ArrayList<OnObtainPictureListener> mListenerArray = new ArrayList<OnObtainPictureListener>();

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. The
     * _AND_CROP variants differ only in the code they carry.
     */
    public final static int TAKE_PHOTO = 712010; //打开照相机
    public final static int TAKE_PHOTO_AND_CROP = 712011; //打开照相机并且裁切
    public final static int CHOOSE_PHOTO = 712020; //选择照片
    public final static int CHOOSE_PHOTO_AND_CROP = 712021; //选择照片并且裁切
    public final static int FENRELIA_REQUEST_CODE = 712030; //从酷友启动的页面

    private String mSaveImage;
    private Uri mSaveImageUri;

    private void openCamera(String saveFilePath, int requestType) throws Exception {
        File outputImage = new File(saveFilePath);
        // The file is deleted and recreated empty so the camera writes into a fresh file.
        // createNewFile throws if the parent directory does not exist.
        if (outputImage.exists()) {
            outputImage.delete();
        }
        outputImage.createNewFile();
        mSaveImage = saveFilePath;

        // Android 7.0 及以上需通过 FileProvider 提供文件 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String applicationID = KYPlatform.info().getPackageName();
            mSaveImageUri = FileProvider.getUriForFile(getActivity(),
                    applicationID + ".fileprovider", outputImage);
        } else {
            mSaveImageUri = Uri.fromFile(outputImage);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveImageUri);
        getActivity().startActivityForResult(intent, requestType);
    }

    private void openPhoto(String saveFilePath, int requestType) {
        mSaveImage = saveFilePath;
        //请求打开外部选择图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        getActivity().startActivityForResult(intent, requestType);
    }

    public void addListener(OnObtainPictureListener listener) {
        mListenerArray.add(listener);
    }

    /**
     * 图片进行压缩
     */
    public Bitmap compressImage(Bitmap image, int targetKb, String mime) {
        Bitmap.CompressFormat format = parseImageType(mime);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass uses the requested format at full quality. Each later pass switches to
        // JPEG, starts at quality 90 and lowers it by 10, until the size in whole kilobytes is at
        // most targetKb or quality 0 has been tried.
        image.compress(format, 100, baos);
        int quality = 90;

        while (baos.toByteArray().length / 1024 > targetKb && quality >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        // The source bitmap is recycled, so callers must not use image afterwards. The result is a
        // new bitmap decoded from the compressed bytes.
        image.recycle();

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 指定路径图片进行压缩
     */
    public void compressImage(String srcFile, int targetKb, String mime) {

        Bitmap.CompressFormat format = parseImageType(mime);
        Bitmap image = BitmapFactory.decodeFile(srcFile);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(format, 100, baos);
        // Unlike the Bitmap overload, this one keeps the requested format on every pass, reaching
        // quality 90 on the first loop pass and stopping after quality 0 (a PNG, which ignores
        // quality, keeps its size). The result then overwrites srcFile.
        int quality = 100;

        while (baos.toByteArray().length / 1024 > targetKb && quality > 0) {
            quality -= 10;
            baos.reset();
            image.compress(format, quality, baos);
        }

        image.recycle();

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        KYPlatform.stream().copy(isBm, new File(srcFile));
    }


    //读取Uri对应的图片并转为byte[]，压缩至200KB以内
    public byte[] getImgByteFromUri(Activity mActivity, Uri mUri) throws IOException {
        Bitmap image = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), mUri);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, bos);
        int quality = 90;
        // Integer division means anything under 201 KB passes; for example, 205823 bytes gives 200
        // and stops the loop, as does quality 0 once tried.
        while (bos.toByteArray().length / 1024 > 200 && quality >= 0) {
            bos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            quality -= 10;
        }
        return bos.toByteArray();
    }

    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {

        print("requestCode:" + requestCode + "\t resultCode:" + resultCode + "data:" + data);

        switch (requestCode) {
            case TAKE_PHOTO:
            case TAKE_PHOTO_AND_CROP:
                // Camera results carry no data Uri, so listeners get the Uri and path saved by
                // openCamera, and resultCode tells whether the capture completed.
                for (OnObtainPictureListener listener : mListenerArray) {
                    listener.onCallback(resultCode, requestCode, mSaveImageUri, mSaveImage, "success");
                }
                break;
            case CHOOSE_PHOTO:
            case CHOOSE_PHOTO_AND_CROP:
                try {
                    if (data == null) {
                        throw new Exception("data is null");
                    }
                    Uri uri = data.getData();
                    for (OnObtainPictureListener listener : mListenerArray) {
                        // The picked image's file path is resolved and copied over mSaveImage.
                        // Listeners therefore receive the path given to openPhoto rather than the
                        // gallery's own file.
                        String path = FileUtils.getPath(getActivity(), data.getData());
                        KYPlatform.stream().delete(mSaveImage);
                        KYPlatform.stream().copy(new File(path), new File(mSaveImage));
                        listener.onCallback(resultCode, requestCode, uri, mSaveImage, "success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    for (OnObtainPictureListener listener : mListenerArray) {
                        // Any failure, such as a pick that returns no data, is reported with
                        // CHOOSE_PHOTO as the request code, even for the crop variant, along with
                        // a null path and the exception's message.
                        listener.onCallback(resultCode, ObtainPictureUtils.CHOOSE_PHOTO, null, null, e.getLocalizedMessage());
                    }
                }
                break;
            case FENRELIA_REQUEST_CODE:
                if (data == null) {
                    data = new Intent();
                }
                String outPath = data.getStringExtra("fenrelia.OutputPath");
                String msg = data.getStringExtra("fenrelia.Msg");
                // A missing result or fenrelia.Code extra defaults to -1 and is reported like a
                // failure with no path. Codes other than 0 and -1 reach no listener.
                int code = data.getIntExtra("fenrelia.Code", -1);
                if (code == 0) {
                    for (OnObtainPictureListener listener : mListenerArray) {
                        listener.onCallback(resultCode, ObtainPictureUtils.FENRELIA_REQUEST_CODE, null, outPath, msg);
                    }
                } else if (code == -1) {
                    for (OnObtainPictureListener listener : mListenerArray) {
                        listener.onCallback(resultCode, ObtainPictureUtils.FENRELIA_REQUEST_CODE, null, null, msg);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开照相机
     *
     * @param saveFilePath 图片保存路径
     */
    public void openCamera(String saveFilePath) throws Exception {
        openCamera(saveFilePath, TAKE_PHOTO);
    }

    /**
     * 打开照相机并且裁切
     *
     * @param saveFilePath 图片保存路径
     * @throws Exception
     */
    public void openCameraAndCrop(String saveFilePath) throws Exception {
        openCamera(saveFilePath, TAKE_PHOTO_AND_CROP);
    }

    /**
     * 选择照片
     *
     * @param saveFilePath 图片保存路径
     *                     必须是一个文件路径
     */
    public void openPhoto(String saveFilePath) {
        openPhoto(saveFilePath, CHOOSE_PHOTO);
    }

    /**
     * 选择照片与裁切
     *
     * @param saveFilePath 图片保存路径
     *                     必须是一个文件路径
     */
    public void openPhotoAndCrop(String saveFilePath) {
        openPhoto(saveFilePath, CHOOSE_PHOTO_AND_CROP);
    }

    /**
     * 图片转为 Bitmap.CompressFormat，未知类型按 JPEG 处理
     */
    public Bitmap.CompressFormat parseImageType(String type) {
        // Matching ignores case, so "PNG" and "png" both give PNG, while "jpeg" or null falls back
        // to JPEG.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if ("jpg".equalsIgnoreCase(type)) {
            format = Bitmap.CompressFormat.JPEG;
        } else if ("png".equalsIgnoreCase(type)) {
            format = Bitmap.CompressFormat.PNG;
        } if ("webp".equalsIgnoreCase(type)) {
            format = Bitmap.CompressFormat.WEBP;
        }
        return format;
    }

    public void removeListener(OnObtainPictureListener listener) {
        mListenerArray.remove(listener);
    }

    public Bitmap zoomImage(Bitmap src, double newWidth, double newHeight) {
        // 获取原始图像与处理之后图像的尺寸
        float sw = src.getWidth();
        float sh = src.getHeight();
        float nw = (float) newWidth;
        float nh = (float) newHeight;

        //创建操作图像用的矩阵对象
        Matrix matrix = new Matrix();

        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth = nw / sw;
        // Scale factors are target size over source size; for example, a 400 x 200 bitmap zoomed
        // to 100 x 100 uses 0.25 and 0.5.
        float scaleHeight = nh / sh;

        // 缩放图像
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(src, 0, 0, (int) sw, (int) sh, matrix, true);
    }

    public interface OnObtainPictureListener {
        /**
         * requestCode tells listeners which operation finished; uri and outPutPath may be null on
         * failure.
         */
        public void onCallback(int resultCode, int requestCode, Uri uri, String outPutPath, String msg);
    }
}
