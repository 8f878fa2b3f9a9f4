/*
 * Stops the current recording, using the message as the stop type or "0" when it is empty, and
 * returns success() at once. When the listener fires, the recorded file's path is sent through
 * callback without checking the response's success flag.
 */
package com.fenrelia.handlers.voice0400;

import com.fenrelia.KYPlatform;
import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.StopRecordModel;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.VoiceUtils;

public class StopRecord_0401 extends H0000 {
    public static final String REQ_TYPE = "type";
    /**
     * 停止录音，回调返回录音文件路径
     */


    @Override
    protected String tick(String msg) {
        String type = "0";
        if (notNullOrEmpty(msg)) {
            type = msg;
        }
        KYPlatform.voice().stopRecord(type, new VoiceUtils.OnVoiceStopRecordListener() {

            @Override
            public void onRecordStop(ResponseModel<StopRecordModel> response) {
                callback(response.getResult().getFilePath());
            }
        });
        return success();
    }
}
