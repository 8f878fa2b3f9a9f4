/*
 * Checks and requests Android runtime permissions and sorts the answers into three groups for one
 * listener: granted, refused but askable again, and refused for good. requestPermission asks the
 * activity with request code 8090. The host must pass its onRequestPermissionsResult here, and
 * this class reacts only to that code and only when a listener is set. askForPermission opens the
 * app's system settings page instead, with request code 160.
 */
package com.fenrelia.thds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.fenrelia.KYPlatform;

/**
 * 安卓权限申请工具
 */
@SuppressLint("NewApi")
public class PermissionUtils extends BaseUtils {

    private static int REQUEST_CODE_PERMISSION = 8090;

    private OnRequestPermissionsListener onRequestPermissionsListener = null;

    public static final int MY_PERMISSIONS_EXTERNAL = 160;

    /**
     * 当权限被拒绝之后，跳转到系统权限设置页面
     */
    public void askForPermission() {
        Intent it = new Intent();
        it.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        it.setData(Uri.fromParts("package", KYPlatform.info().getPackageName(), null));
        getActivity().startActivityForResult(it, MY_PERMISSIONS_EXTERNAL);
    }

    /**
     * 检查是否已获得全部指定权限
     *
     * @param permissions 权限列表
     * @return 全部已授权返回true
     */
    public boolean checkPermission(String... permissions) {
        //版本判断,返回一个boolean值
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false at the first permission not granted, and an empty argument list
            // returns true. Below API 23 permissions are granted at install time, so the else
            // branch reports true.
            for (String p : permissions) {
                int res = ContextCompat.checkSelfPermission(getContext(), p);
                if (res != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            //当前版本直接返回true
            return true;
        }
    }


    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        if (onRequestPermissionsListener != null && requestCode == REQUEST_CODE_PERMISSION) {

             String granted = "";
             String cancel = "";
             String error = "";

            for (int i = 0; i < permissions.length; i++) {

                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (granted.length() > 0) {
                        // Names are joined with "|", for example "A|B" when both A and B are
                        // granted.
                        granted = granted + "|" + permission;
                    } else {
                        granted = permission;
                    }
                } else {
                    // A denial for which the system would still show a rationale goes to cancel.
                    // One without a rationale, which covers "don't ask again", goes to error.
                    if (getActivity().shouldShowRequestPermissionRationale(permission)) {
                        //被拒绝，但仍可再次申请
                        if (cancel.length() > 0) {
                            cancel = cancel + "|" + permission;
                        } else {
                            cancel = permission;
                        }
                    } else {
                        if (error.length() > 0) {
                            error = error + "|" + permission;
                        } else {
                            error = permission;
                        }
                    }
                }

                // The listener is called only after the last result, so an empty permissions array
                // produces no callback.
                if (i == permissions.length-1) {
                    if (cancel.length() > 0) {
                        onRequestPermissionsListener.onRequestCancel(cancel);
                    }
                    if (error.length() > 0) {
                        onRequestPermissionsListener.onRequestError(error);
                    }
                    // onRequestGranted fires only when every permission was granted. A mixed
                    // answer gives only the cancel and/or error callbacks.
                    if (granted.length() > 0 && cancel.length() ==0 && error.length() ==0) {
                        onRequestPermissionsListener.onRequestGranted(granted);
                    }
                }
            }
        }
    }

    public void setOnRequestPermissionsListener(OnRequestPermissionsListener listener) {
        // Only one listener is kept: a new one replaces the old, and null turns off result
        // handling.
        this.onRequestPermissionsListener = listener;
    }

    /**
     * @param permissions
     *        多权限申请
     */
    public void requestPermission(final String[] permissions) {

        // The system request is made inside the callback passed to KYPlatform's runOnMain, and
        // answers arrive later through onRequestPermissionsResult.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                getActivity().requestPermissions(permissions, REQUEST_CODE_PERMISSION);
                return false;
            }
        });
    }

    public interface OnRequestPermissionsListener {
        void onRequestCancel(String permissions);
        void onRequestError(String permissions);
        void onRequestGranted(String permissions);
    }
}
