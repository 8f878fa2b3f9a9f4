/*
 * Stops an xfVoice recording and reports its result as JSON. The constructor registers the handler
 * as the stop listener, and tick also passes it to stopXFVoice, so onXFRecordStop receives the
 * response. tick returns success() at once, and the real result follows through callback.
 */
package com.fenrelia.handlers.voice0400;

import com.fenrelia.KYPlatform;
import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.StopRecordModel;
import com.fenrelia.handlers.H0000;
import com.fenrelia.thds.VoiceXFUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StopXunFeiRecord_0405 extends H0000 implements VoiceXFUtils.OnXFVoiceStopRecordListener {
    public static final String REQ_TYPE = "type";
    /**
     * 停止讯飞录音
     */

    public StopXunFeiRecord_0405() {
        super();
        KYPlatform.xfVoice().setOnXFVoiceStopRecordListener(this);
    }

    @Override
    protected String tick(String msg) {
        // A null or empty message falls back to type "0".
        String type = "0";
        if (notNullOrEmpty(msg)) {
            type = msg;
        }
        KYPlatform.xfVoice().stopXFVoice(type, this);
        return success();
    }

    @Override
    public void onXFRecordStop(ResponseModel<StopRecordModel> response) {
        if (response.isSucceed()) {
            StopRecordModel result = response.getResult();
            String fileName = result.getFileName();
            long fileSize = result.getFileSize();
            String type = result.getType();
            String text = result.getText();
            // The callback JSON carries the keys filename, type, value (the recognised text) and
            // fileSize. It does not include the file path.
            JSONObject json = new JSONObject();
            try {
                json.put("filename", fileName);
                json.put("type", type);
                json.put("value", text);
                json.put("fileSize", fileSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback(json);
        } else {
            // On failure, the response message is logged and error() is delivered through callback
            // instead of JSON.
            print(response.getMsg());
            callback(error());
        }
    }
}
