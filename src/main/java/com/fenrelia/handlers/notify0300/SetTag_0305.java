/*
 * Adds the push tag named by the message through XGPushManager, posting the call to the main
 * thread with runOnMain; an empty message returns error() at once.
 */
package com.fenrelia.handlers.notify0300;

import android.os.Handler;
import android.os.Message;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.tencent.android.tpush.XGPushManager;

public class SetTag_0305 extends H0000 {

    @Override
    protected String tick(String message) {
        if (!notNullOrEmpty(message)) return error();

        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                XGPushManager.setTag(getContext().getApplicationContext(), message);
                print("setTag success");
                return false;
            }
        });

        // Returned before the posted call runs, so success only means the request was queued.
        return success();
    }
}
