package com.fenrelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.fenrelia.ml.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The README's example, not a test: launches the launcher Activity under Robolectric and plays the
 * game, sending the codes and messages of -Dplay ("code message" pairs, separated by ";"), and
 * prints each return value and each callback. The microphone gives a rising tone in real time, and
 * each service that a call starts is run, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {

    private static void idleFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs each service that the plug-in started, as Android would, and prints what it launches. */
    private static void runStartedServices() throws Exception {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, 1).get();
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            for (Intent launch; (launch = shadowOf(service).getNextStartedActivity()) != null; ) {
                System.out.println("service " + intent.getComponent().getClassName() + " relaunched " + launch.getComponent().getClassName());
            }
        }
    }

    @Test
    public void play() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean block) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) i;
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        KYPlatform platform = KYPlatform.getInstance();
        platform.setListener(new KYPlatform.OnCallbackListener() {
            @Override
            public void onCallback(int code, String data) {
                System.out.println("callback (" + code + ", " + data + ")");
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(500);
        for (String pair : System.getProperty("play", "").split(";(?=\\s*\\d+\\b)")) {
            String[] parts = pair.trim().split("\\s+", 2);
            if (parts[0].isEmpty()) {
                continue;
            }
            String message = parts.length > 1 ? parts[1] : "";
            System.out.println("call " + parts[0] + " " + message + " -> " + platform.call(Integer.parseInt(parts[0]), message));
            idleFor(1000);
            runStartedServices();
        }
    }
}
