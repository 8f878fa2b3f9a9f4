/*
 * Reports facts about the running app and device: package, version and label data from
 * PackageManager, manifest meta-data, external directories, device ids and memory figures.
 * packageInfo is fetched once and cached, and getPackageName, getAppName, getVersionCode and
 * getVersionName all read from it. getAppInfo in turn needs getPackageName, so the package must
 * resolve before meta-data can be read. The application info, external files directory and
 * TelephonyManager are also kept in fields after their first lookup.
 */
package com.fenrelia.thds;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenrelia.KYPlatform;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FenreliaInfo extends BaseUtils {

    private ApplicationInfo _appInfo = null;
    private PackageInfo _packageInfo = null;
    private String _externalFilesDir = null;

    private TelephonyManager tm;

    public static List<Long> getMeminfo() {
        List<Long> meminfoList = new ArrayList<Long>();
        try {
            // Each line of /proc/meminfo has the form "MemTotal:   2048000 kB". Splitting on ':',
            // trimming, then splitting on space yields "2048000", so the list holds the kB values
            // in file order.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")), 1000);
            String line;
            while ((line = reader.readLine()) != null) {
                Long meminfo = Long.parseLong(line.split(":")[1].trim().split(" ")[0]);
                meminfoList.add(meminfo);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the result becomes null instead of a partial or empty list.
            meminfoList = null;
        }
        return meminfoList;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public ApplicationInfo getAppInfo() {
        // Stays null while there is no context or the package cannot be resolved, and the lookup
        // is retried on the next call.
        if (_appInfo == null && getContext() != null) {
            try {
                _appInfo =  getContext().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return _appInfo;
    }

    /**
     * 获取应用程序的名字
     */
    public String getAppName() {
        String name = "";
        if (getContext() !=null) {
            // Only a label given as a resource is read; a labelRes of 0 leaves the name empty.
            int labelRes = packageInfo().applicationInfo.labelRes;
            if (labelRes != 0) {
                name = getContext().getResources().getString(labelRes);
            }
        }
        return name;
    }

    public int getDeviceVersion() {
        int version = -1;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getExternalFilesDir() {
        if (_externalFilesDir == null) {
            // Cached after the first call, so later calls return the path resolved then.
            _externalFilesDir = getContext().getExternalFilesDir(null).toString();
        }
        return _externalFilesDir;
    }

    public String getExternalStoragePublicDirectory(String type) {
        return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
    }

    public String getImei() {
        String imei = "";
        try {
            if (tm == null) {
                // The TelephonyManager is looked up once from the activity and reused. Any
                // failure, including a missing activity, is logged and the empty string is
                // returned.
                tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            }
            imei = tm.getDeviceId();
        } catch (Exception e) {
            print(e.getMessage());
            e.printStackTrace();
        }
        return imei;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public int getMemory() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // Sums six totals that Debug.MemoryInfo reports in kB for the current process.
        return memoryInfo.getTotalPrivateClean() + memoryInfo.getTotalPrivateDirty() + memoryInfo.getTotalPss() +
                memoryInfo.getTotalSharedClean() + memoryInfo.getTotalSharedDirty() + memoryInfo.getTotalSwappablePss();
    }

    /**
     * 获取Application中的一些属性 如 <meta-data...>, 在 Manifest文件中
     */
    public String getMetaDataStr(String key) {
        String value = "";
        Bundle bundle = getAppInfo().metaData;
        if (bundle != null) {
            // When no string is stored, the int value is used instead, or for a boolean entry
            // "true"/"false". Bundle gives 0 for a missing key, so an absent key yields "0".
            value = bundle.getString(key);
            if (value == null && !(bundle.get(key) instanceof Boolean)) {
                value = "" + bundle.getInt(key);
            }
            if (value == null || value.length() == 0) {
                value = "" + bundle.getBoolean(key);
            }
        }
        return value;
    }

    /**
     * 获取当前应用程序上的包名
     */
    public String getPackageName() {
        String name = null;
        if (getContext() != null) {
            PackageInfo info = packageInfo();
            name = info.packageName;
        }
        return name;
    }

    /**
     * 获取总内存
     */
    public String getTotalMem() {
        List<Long> meminfoList = getMeminfo();
        // Takes the first kB value (MemTotal) and divides by 1024. For example, 2048000 kB gives
        // "2000".
        long total = meminfoList.get(0);
        KYPlatform.print("mem:"+meminfoList);
        return String.valueOf(total/1024);
    }

    /**
     * 获取应用程序的版本号
     */
    public String getVersionCode() {
        String version = "";
        if (getContext() != null) {
            version = packageInfo().versionCode + "";
        }
        return version;
    }

    /**
     * 获取应用程序的版本号名字
     */
    public String getVersionName() {
        String name = "";
        if (getContext() != null) {
            PackageInfo info = packageInfo();
            name = info.versionName;
        }
        return name;
    }

    public PackageInfo packageInfo() {
        if (_packageInfo == null) {
            try {
                // Uses the context's own package name, so this does not depend on getPackageName.
                // A lookup failure leaves the field null, and the lookup is retried next time.
                _packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return _packageInfo;
    }
}
