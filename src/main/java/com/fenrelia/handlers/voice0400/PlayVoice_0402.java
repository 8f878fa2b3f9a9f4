/*
 * Plays a recording whose file path arrives as the message. tick rejects an empty path at once and
 * otherwise hands the path to the platform voice player. It returns success() straight away,
 * before playback ends. The real outcome reaches the caller later, when the listener fires and
 * passes checkResult(...) to callback.
 */
package com.fenrelia.handlers.voice0400;

import com.fenrelia.KYPlatform;
import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.PlayVoiceModel;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.VoiceUtils;

import java.io.File;

public class PlayVoice_0402 extends H0000 {
    public static final String REQ_PATH = "path";
    /**
     * 播放录音。路径不存在时改用同名 .wav 文件。
     */

    @Override
    protected String tick(String msg) {
        String path = "";
        if (notNullOrEmpty(msg)) {
            path = msg;
        }
        // A null or empty message leaves path as "", so nothing is played and error() is returned.
        if (path.equals("")) {
            return error();
        }
        File file = new File(path);
        // When the file is missing, ".pcm" is replaced with ".wav", e.g. "/rec/a.pcm" becomes
        // "/rec/a.wav". The new path is not checked again, and a path without ".pcm" is passed on
        // unchanged.
        if (!file.exists()) {
            path = path.replace(".pcm", ".wav");
        }

        KYPlatform.voice().newPlayVoice(path, new VoiceUtils.OnPlayVoiceListener() {

            @Override
            public void onPlayVoice(ResponseModel<PlayVoiceModel> response) {
                if (response.isSucceed()) {
                    print("#播放完成");
                } else {
                    print("#播放语音异常:" + response.getMsg() + "  error:" + response.getExt());
                }
                // Runs for both success and failure, so the caller always gets one callback per
                // play request.
                callback(checkResult(response.isSucceed()));
            }
        });
        return success();
    }
}
