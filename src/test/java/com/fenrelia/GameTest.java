/*
 * Base class for the Robolectric tests. Before each test it registers a listener on the KYPlatform
 * singleton that queues every callback, then builds MainActivity through its launch lifecycle.
 * Subclasses issue codes with call, and read asynchronous results with awaitCallback, which drains
 * the main looper and polls the queue until a matching callback appears. The queue is filled from
 * whatever thread calls back, so every access to it holds its lock.
 */
package com.fenrelia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrelia.ml.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches the launcher activity and plays the game: calls KYPlatform and collects its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    /**
     * Each entry is {code as a string, data}, kept in arrival order.
     */
    protected final List<String[]> callbacks = new ArrayList<String[]>();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected KYPlatform platform = KYPlatform.getInstance();

    @Before
    public void launch() {
        // The listener is set before the activity is built, so callbacks fired during launch are
        // captured too.
        platform.setListener(new KYPlatform.OnCallbackListener() {
            @Override
            public void onCallback(int code, String data) {
                synchronized (callbacks) {
                    callbacks.add(new String[]{String.valueOf(code), data});
                }
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    protected String call(int code, String message) {
        return platform.call(code, message);
    }

    protected void idle() {
        // Runs the tasks already due on the paused main looper, so callbacks posted there get
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The data of the first callback of code, waiting for worker threads; null when none within ms.
     */
    protected String awaitCallback(int code, long ms) {
        // A do-while loop, so the queue is checked at least once even when ms is 0.
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            synchronized (callbacks) {
                for (String[] c : callbacks) {
                    if (c[0].equals(String.valueOf(code))) {
                        // Removing during iteration is fine here because the method returns right
                        // away. The oldest match is taken, so two callbacks of the same code, as
                        // from two 507 downloads, are read in order.
                        callbacks.remove(c);
                        return c[1];
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early with null.
                break;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    protected String awaitCallback(int code) {
        // The failure message also counts the callbacks still waiting, which helps show whether a
        // different code arrived instead.
        String data = awaitCallback(code, 10000);
        if (data == null) {
            synchronized (callbacks) {
                fail("no callback " + code + " in " + callbacks.size() + " callbacks");
            }
        }
        return data;
    }
}
