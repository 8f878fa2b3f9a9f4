/*
 * Checks the platform codes that answer from device state, and the helper objects reached through
 * KYPlatform, against Robolectric's shadows. Most tests set a shadow value, such as battery,
 * build, Wi-Fi, clipboard or power, and read it back through call or a helper. logs collects what
 * was logged under a tag, so the lifecycle test can tell that each Activity callback reached both
 * logging tags. The last tests call helper classes directly.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import com.fenrelia.ky203.R;
import com.fenrelia.ml.FenreliaSDK;
import com.fenrelia.thds.CollectionUtil;
import com.fenrelia.thds.FenreliaInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlatformTest extends GameTest {

    /**
     * Keeps only the message texts of the ShadowLog items for tag, in logged order, so the lists
     * can be compared with containsAll.
     */
    private List<String> logs(String tag) {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void startReportsInitToTheGame() {
        // The 999999 callback comes from start-up alone; no call is made first.
        assertEquals("init sdk:true", awaitCallback(999999));
    }

    @Test
    public void lifecycleReachesAdapterAndChannel() {
        // The controller chain runs each lifecycle step; startActivityForResult followed by
        // receiveResult is what delivers onActivityResult.
        controller.saveInstanceState(new Bundle()).restoreInstanceState(new Bundle()).pause().stop().restart().start().resume()
                .newIntent(new Intent("again")).configurationChange(new Configuration())
                .windowFocusChanged(true);
        activity.startActivityForResult(new Intent("x"), 5);
        shadowOf(activity).receiveResult(new Intent("x"), 0, null);
        controller.pause().stop().destroy();
        // containsAll checks only that each name appears, not order or count; the second tag is
        // expected to log only the seven core lifecycle steps.
        assertTrue(logs("channel_ml").containsAll(Arrays.asList("onCreate", "onStart", "onResume",
                "onPause", "onStop", "onRestart", "onNewIntent", "onSaveInstanceState", "onRestoreInstanceState",
                "onConfigurationChanged", "onWindowFocusChanged", "onActivityResult", "onDestroy")));
        assertTrue(logs("MLGameSDK").containsAll(Arrays.asList("onCreate", "onStart", "onResume",
                "onPause", "onStop", "onRestart", "onDestroy")));
    }

    @Test
    public void sdkIdComesFromTheAdapter() {
        assertEquals("203", call(5, ""));
    }

    @Test
    public void batteryGivesLevelAndCode() {
        // Before any battery broadcast the answer is 1. Once a sticky ACTION_BATTERY_CHANGED
        // exists, the answer is level,status, where 2 is the value of BATTERY_STATUS_CHARGING.
        assertEquals("1", call(7, ""));
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 85)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("85,2", call(7, ""));
    }

    @Test
    public void deviceNameJoinsMakerAndModel() {
        // The maker is capitalised. A model that does not begin with the maker is joined to it
        // with a comma, giving Samsung,SM-G9. A model that already begins with it is given alone,
        // capitalised, giving Samsung SM-G9.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G9");
        assertEquals("Samsung,SM-G9", call(9, ""));
        ShadowBuild.setModel("samsung SM-G9");
        assertEquals("Samsung SM-G9", call(9, ""));
    }

    @Test
    public void wifiInfoHasNineFieldsOfTheCurrentConnection() {
        // Even before any connection is set, the answer splits into nine comma-separated fields.
        assertEquals(9, call(13, "").split(",").length);
        WifiInfo now = ShadowWifiInfo.newInstance();
        shadowOf(now).setRssi(-50);
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(now);
        // The second field is the RSSI of the connection info that the Wi-Fi manager reports.
        assertEquals("-50", call(13, "").split(",")[1]);
    }

    @Test
    public void setCallbackGivesTheAdapterAnswer() {
        assertNull(call(200, "cb"));
    }

    @Test
    public void hostNameToIpAnswersByCallback() {
        // An empty host gives false and no callback. A name gives true at once, and the lookup
        // arrives later as host,ip. The ip is left empty when the name does not resolve.
        assertEquals("false", call(201, ""));
        assertEquals("true", call(201, "localhost"));
        assertEquals("localhost,127.0.0.1", awaitCallback(201));
        assertEquals("true", call(201, "nohost.invalid"));
        assertEquals("nohost.invalid,", awaitCallback(201));
    }

    @Test
    public void utilitiesReachableThroughPlatform() {
        // The clipboard reads empty both when nothing is copied and when the clip holds only a
        // URI, so only text counts.
        assertEquals("", KYPlatform.sys().getClipBoard());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("uri", Uri.parse("content://x/1")));
        assertEquals("", KYPlatform.sys().getClipBoard());
        KYPlatform.sys().setClipBoard("copied");
        // The value written by setClipBoard shows only after the main looper has run.
        idle();
        assertEquals("copied", KYPlatform.sys().getClipBoard());

        KYPlatform.sys().startLock();
        // The most recent wake lock created must be held after startLock and released by
        // releaseLock.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        KYPlatform.sys().releaseLock();
        assertFalse(lock.isHeld());

        // Lookups by resource name give the generated R ids, and 0 for a name with no resource.
        assertEquals(R.layout.ky_crop_layout, KYPlatform.assets().getLayoutId("ky_crop_layout"));
        assertEquals(R.id.tv_save, KYPlatform.assets().getID("tv_save"));
        assertEquals(0, KYPlatform.assets().getDrawableId("missing"));

        assertEquals("com.fenrelia.ky203", KYPlatform.info().getPackageName());
        assertEquals("ky203", KYPlatform.info().getAppName());
        assertEquals("1.0", KYPlatform.info().getVersionName());
        assertEquals("1", KYPlatform.info().getVersionCode());
        assertEquals("1", KYPlatform.info().getMetaDataStr("ML_CHANNEL"));
        // A boolean put straight into the metaData Bundle from getAppInfo comes back from
        // getMetaDataStr as the text true, so it reads that same Bundle and turns non-string
        // values into text.
        KYPlatform.info().getAppInfo().metaData.putBoolean("ky_flag", true);
        assertEquals("true", KYPlatform.info().getMetaDataStr("ky_flag"));
        // Total memory is the first getMeminfo value divided by 1024 with integer division.
        assertEquals(String.valueOf(FenreliaInfo.getMeminfo().get(0) / 1024), KYPlatform.info().getTotalMem());
    }

    @Test
    public void collectionsConvertAndEmptyGivesNull() {
        // An empty list converts to null rather than to an empty array, duplicates collapse in the
        // set, and a list keeps its order through the round trip via an array.
        assertNull(CollectionUtil.toArray(new ArrayList<String>(), String.class));
        assertEquals(2, CollectionUtil.toHashSet(new String[]{"a", "a", "b"}).size());
        assertEquals(Arrays.asList("a", "b"), CollectionUtil.toArrayList(
                CollectionUtil.toArray(Arrays.asList("a", "b"), String.class)));
    }

    @Test
    public void fadeOutHidesOnlyVisibleViews() {
        View view = new View(activity);
        // A visible view is hidden and disabled; a GONE view keeps both its visibility and its
        // enabled state.
        FenreliaSDK.fadeOut(view);
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertFalse(view.isEnabled());
        View gone = new View(activity);
        gone.setVisibility(View.GONE);
        FenreliaSDK.fadeOut(gone);
        assertEquals(View.GONE, gone.getVisibility());
        assertTrue(gone.isEnabled());
    }
}
