/*
 * Deletes the push tag named by the message through XGPushManager, posting the call to the main
 * thread with runOnMain; an empty message returns error() at once.
 */
package com.fenrelia.handlers.notify0300;

import android.os.Handler;
import android.os.Message;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;
import com.tencent.android.tpush.XGPushManager;

public class DelTag_0306 extends H0000 {

    @Override
    protected String tick(String message) {
        if (!notNullOrEmpty(message)) return error();

        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                XGPushManager.deleteTag(getContext().getApplicationContext(), message);
                print("delTag success");
                return false;
            }
        });

        // Returned before the posted deletion runs, so success only means the request was queued.
        return success();
    }
}
