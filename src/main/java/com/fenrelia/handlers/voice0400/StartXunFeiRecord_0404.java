/*
 * Starts a recording through xfVoice with the message as the path, returning error() for a null or
 * empty message. No listener is passed, so the caller gets only the immediate result.
 */
package com.fenrelia.handlers.voice0400;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

public class StartXunFeiRecord_0404 extends H0000 {
    public static final String RE_PATH = "path";
    /**
     * 开始讯飞录音。路径为空时返回错误。
     */

    @Override
    protected void enter() {
        super.enter();
    }

    @Override
    protected String tick(String msg) {
        String path = "";
        if (notNullOrEmpty(msg)) {
            path = msg;
        }
        if (!notNullOrEmpty(path)) {
            return error();
        }
        KYPlatform.xfVoice().startXFRecord(path, null);
        return success();
    }
}
