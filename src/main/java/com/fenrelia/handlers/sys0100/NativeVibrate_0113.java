/*
 * Vibrates for the whole seconds given in the message, one second when it is empty or not an
 * integer, and always returns null.
 */
package com.fenrelia.handlers.sys0100;

import android.content.Context;
import android.os.Vibrator;

import com.fenrelia.handlers.H0000;

public class NativeVibrate_0113 extends H0000 {

    /**
     * Looked up on the first shake and reused afterwards.
     */
    Vibrator _vibrator;

    /**
     * 震动
     */
    private void shake(int duration) {
        if (_vibrator == null) {
            _vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        _vibrator.vibrate(duration);
    }
    @Override
    protected String tick(String message) {
        int seconds = 1;
        if (notNullOrEmpty(message)) {
            try {
                seconds = Integer.parseInt(message);
            } catch (Exception e) {
            }
        }
        // Seconds become milliseconds here, so "3" vibrates for 3000 ms.
        shake(seconds * 1000);
        return null;
    }
}
