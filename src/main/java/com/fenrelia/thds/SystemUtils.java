/*
 * Wraps Android system services: reading and writing the clipboard, holding a screen-bright wake
 * lock, and saving a Bitmap as PNG followed by a media-scan broadcast. The ClipboardManager is
 * fetched once and cached. The wake lock lives in a field shared by startLock and releaseLock,
 * which must be called in pairs. Clipboard writes are posted to the main thread through
 * KYPlatform, while reads run on the calling thread.
 */
package com.fenrelia.thds;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.fenrelia.KYPlatform;

import java.io.File;
import java.io.FileOutputStream;

/**android 系统级别功能 如:剪切板
 */
public class SystemUtils extends BaseUtils {
    /**
     * Cached service, filled on the first clip() call.
     */
    ClipboardManager _clip;
    /**
     * Non-null exactly while a lock from startLock is held.
     */
    PowerManager.WakeLock mWakeLock;

    /**获取剪切板管理器
     */
    private ClipboardManager clip(){
        if(_clip==null){
            _clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return _clip;
    }

    /**获取系统剪切板内容
     */
    public String getClipBoard(){
        ClipData cd = clip().getPrimaryClip();
        // Reads the first item of the primary clip and converts its text to a String; "" when
        // there is no clip or its item holds no text.
        ClipData.Item item = cd == null ? null : cd.getItemAt(0);
        String value = item == null || item.getText() == null ? "" : item.getText().toString();
        print("###getClipBoard"+value);
        return value;
    }

    public void releaseLock(){
        // Clearing the field lets startLock acquire a new lock; a second release does nothing.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * 保存截屏
     */
    public File saveBitmap(Bitmap bitmap, String fileName, String[] paths) {
        File f = null;
        //遍历写入
        for(String path : paths){
            FileOutputStream fos = null;
            try {
                f = new File(path, fileName +".png");
                f.getParentFile().mkdirs();
                fos = new FileOutputStream(f);
                //png格式保存
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                //刷新输出流
                fos.flush();
                //关闭输出流
                fos.close();
                //写入完成 停止遍历
                break;
            } catch (Exception e) {
                KYPlatform.stream().close(fos);
                // 所有路径都失败时返回 null（刷新相册随之失败）
                f = null;
                print("保存图片失败:"+path+","+e.getMessage());
            }
        }

        try {
            // 刷新缓存  相册里面就可以看到刚截的图片了
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Announces the file to the media scanner so gallery apps list it.
            scannerIntent.setData(Uri.fromFile(f));
            getContext().sendBroadcast(scannerIntent);//发送广播
        } catch (Exception e) {
            print("刷新相册失败:"+e.getMessage());
        }
        return f;
    }

    /**设置当前系统剪切板内容
     */
    public String setClipBoard(final String value){
        // Null is ignored; the method always returns "".
        if(value != null) {
            print("#setClipBoard, value:" + value);
            Handler.Callback callback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {

                    // Runs later on the main thread through runOnMain, so a getClipBoard straight
                    // after this call may still see the old value.
                    ClipData textCd = ClipData.newPlainText("text", value);
                    clip().setPrimaryClip(textCd);
                    return false;
                }
            };
            KYPlatform.getInstance().runOnMain(callback);
        }
        return "";
    }

    /**
     * 启动唤醒锁
     */
    public void startLock() {
        //PowerManager.SCREEN_BRIGHT_WAKE_LOCK : 保持屏幕常亮
        if (mWakeLock == null) {
            // Acquired only when none is held, so repeated calls keep one lock; it is tagged with
            // the package name and held without a timeout until releaseLock.
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    KYPlatform.info().getPackageName());
            mWakeLock.acquire();
        }
    }

}
