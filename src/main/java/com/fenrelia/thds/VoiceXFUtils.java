/*
 * XunFei voice: records like VoiceUtils, and on stop hands the recording to the XunFei speech
 * recognition, whose text goes into the stop answer. The answer goes once to the listener given to
 * stopXFVoice, else to the one set with setOnXFVoiceStopRecordListener.
 */
package com.fenrelia.thds;

import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.StopRecordModel;
import com.iflytek.XunFeiRecognizer;

public class VoiceXFUtils extends VoiceUtils {

    private OnXFVoiceStopRecordListener onXFVoiceStopRecordListener;

    public void setOnXFVoiceStopRecordListener(OnXFVoiceStopRecordListener listener) {
        onXFVoiceStopRecordListener = listener;
    }

    public void startXFRecord(String path, OnVoiceStartRecordListener listener) {
        startRecord(path, listener);
    }

    public void stopXFVoice(String type, final OnXFVoiceStopRecordListener listener) {
        stopRecord(type, new OnVoiceStopRecordListener() {
            @Override
            public void onRecordStop(ResponseModel<StopRecordModel> response) {
                if (response.isSucceed()) {
                    StopRecordModel result = response.getResult();
                    result.setText(XunFeiRecognizer.recognize(result.getFilePath()));
                }
                (listener != null ? listener : onXFVoiceStopRecordListener).onXFRecordStop(response);
            }
        });
    }

    public interface OnXFVoiceStopRecordListener {
        void onXFRecordStop(ResponseModel<StopRecordModel> response);
    }
}
