/*
 * Starts a recording at the path given in the message. Unlike playback, an empty message is not
 * rejected, and "" is passed to startRecord. The listener only logs whether recording began and
 * never calls callback, so the caller sees only the immediate success().
 */
package com.fenrelia.handlers.voice0400;

import com.fenrelia.KYPlatform;
import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.StartRecordModel;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.VoiceUtils;

public class StartRecord_0400 extends H0000 {
    public static final String RE_PATH = "path";
    /**
     * 开始录音。
     */

    @Override
    protected String tick(String msg) {
        String path = "";
        if (notNullOrEmpty(msg)) {
            path = msg;
        }
        KYPlatform.voice().startRecord(path, new VoiceUtils.OnVoiceStartRecordListener() {

            @Override
            public void onRecordStart(ResponseModel<StartRecordModel> response) {
                if (response.isSucceed()) {
                    print("#开始录音");
                } else {
                    print("#录音错误:" + response.getExt());
                }
            }
        });
        return success();
    }
}
