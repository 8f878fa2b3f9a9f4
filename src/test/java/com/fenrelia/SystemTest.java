/*
 * Tests the system codes: vibration (113), restart through KillSelfService (114), permission check
 * and request (116, 117), and push tags (305, 306). The permission tests play the user's part.
 * answer reads the last permission request the activity made and feeds chosen grant results back
 * through onRequestPermissionsResult. The tip and settings dialogs are found through
 * ShadowAlertDialog and clicked. idle runs queued main-thread work before each check that depends
 * on it.
 */
package com.fenrelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.fenrelia.ml.MainActivity;
import com.fenrelia.thds.service.KillSelfService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class SystemTest extends GameTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Code 113 answers null at once; the result is the duration, in ms, that the shadow Vibrator
     * recorded.
     */
    private long vibrated(String seconds) {
        assertNull(call(113, seconds));
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void vibrateSecondsOrOne() {
        // The message is a number of seconds, and empty or non-numeric text falls back to one
        // second: "3" gives 3000 ms, while "" and "x" give 1000 ms.
        assertEquals(3000, vibrated("3"));
        assertEquals(1000, vibrated(""));
        assertEquals(1000, vibrated("x"));
    }

    @Test
    public void restartStartsKillSelfServiceWhichRelaunches() {
        // The answer is the package name; the process is killed, and KillSelfService is started
        // with a Delayed extra of 2000.
        assertEquals("com.fenrelia.ky203", call(114, ""));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(KillSelfService.class.getName(), service.getComponent().getClassName());
        assertEquals(2000, service.getIntExtra("Delayed", 0));

        // Right after starting, the service has launched nothing. Only once the main looper has
        // advanced 2000 ms does it start MainActivity with FLAG_ACTIVITY_NEW_TASK and stop itself.
        KillSelfService killer = Robolectric.buildService(KillSelfService.class, service).create().startCommand(0, 1).get();
        assertNull(shadowOf(killer).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent launch = shadowOf(killer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(killer).isStoppedBySelf());

        // When the activity manager reports the service as already running, a second restart still
        // answers with the package name but starts no new service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = service.getComponent();
        ((ShadowActivityManager) Shadow.extract(activity.getSystemService(ActivityManager.class)))
                .setServices(Arrays.asList(running));
        assertEquals("com.fenrelia.ky203", call(114, ""));
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void checkPermissionNeedsAll() {
        // Only CAMERA is granted. The single permission passes, while the |-joined pair fails
        // because every listed permission must be granted. An empty list also fails.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertEquals("success", call(116, CAMERA));
        assertEquals("error", call(116, CAMERA + "|" + AUDIO));
        assertEquals("error", call(116, ""));
    }

    private String request(String showTips) {
        // Builds a 117 request for camera and microphone, joined by |, with the given description
        // and showTips value.
        return call(117, "{\"permission\":\"" + CAMERA + "|" + AUDIO + "\",\"permissionDescription\":\"why\",\"showTips\":\"" + showTips + "\"}");
    }

    private void answer(int... grants) {
        // Asserts that camera and then audio were asked for, in that order, and delivers the
        // grants to the activity under the request's own code.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA, AUDIO}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
    }

    @Test
    public void requestPermissionDirectlyOrAfterTips() {
        // showTips 0 asks at once; when both permissions are granted, the callback lists them
        // joined by |.
        assertEquals("success", request("0"));
        idle();
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(CAMERA + "|" + AUDIO, awaitCallback(117));

        // showTips 1 first shows a dialog whose message is the description; the system request
        // follows only the positive click.
        assertEquals("success", request("1"));
        idle();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("why", shadowOf(tips).getMessage().toString());
        assertEquals("确定", tips.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(CAMERA + "|" + AUDIO, awaitCallback(117));

        // showTips 2 and an empty message are both refused.
        assertEquals("error", request("2"));
        assertEquals("error", call(117, ""));

        shadowOf(activity.getApplication()).grantPermissions(CAMERA, AUDIO);
        // With both permissions already granted, no request is answered, yet the callback still
        // lists both.
        assertEquals("success", request("0"));
        assertEquals(CAMERA + "|" + AUDIO, awaitCallback(117));
    }

    @Test
    public void refusalForGoodOffersTheSettings() {
        request("0");
        idle();
        answer(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        idle();
        // This read empties the started-activity queue, so the null check below sees only what the
        // negative click starts.
        shadowOf(activity).getNextStartedActivityForResult();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", settings.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The positive button opens this package's app details settings, and no 117 callback
        // arrives within 100 ms.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals("package:com.fenrelia.ky203", opened.intent.getDataString());
        assertNull(awaitCallback(117, 100));
    }

    @Test
    public void pushTagsAreSetAndDeleted() {
        // Setting two tags and deleting one leaves only vip in the tags set of the XGPushManager
        // preferences, which are read after idle. An empty or null tag is refused.
        assertEquals("success", call(305, "vip"));
        assertEquals("success", call(305, "cn"));
        assertEquals("success", call(306, "cn"));
        idle();
        assertEquals(new HashSet<String>(Arrays.asList("vip")), activity.getSharedPreferences("XGPushManager", 0)
                .getStringSet("tags", null));
        assertEquals("error", call(305, ""));
        assertEquals("error", call(306, null));
    }
}
