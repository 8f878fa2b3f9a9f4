/*
 * Records 16-bit mono PCM from the microphone (AudioRecord) into a file on a worker thread, and
 * plays such a file (a .wav after its header) through AudioTrack. One recording at a time:
 * stopRecord ends it, waits until the file is complete and answers it.
 */
package com.fenrelia.thds;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.fenrelia.KYPlatform;
import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.PlayVoiceModel;
import com.fenrelia.bean.voice.StartRecordModel;
import com.fenrelia.bean.voice.StopRecordModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class VoiceUtils extends BaseUtils {

    private static final int SAMPLE_RATE = 16000;
    private static final int WAV_HEADER = 44;

    private volatile boolean recording;
    private String recordPath;
    private CountDownLatch recordDone;

    /**
     * 开始录音，写入 path；listener 可为 null
     */
    public void startRecord(final String path, OnVoiceStartRecordListener listener) {
        ResponseModel<StartRecordModel> response;
        try {
            if (recording) {
                throw new IllegalStateException("正在录音: " + recordPath);
            }
            final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            final FileOutputStream out = new FileOutputStream(path);
            final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
            final CountDownLatch done = new CountDownLatch(1);
            recordDone = done;
            recordPath = path;
            recording = true;
            KYPlatform.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[bufferSize];
                    try {
                        while (recording) {
                            int len = record.read(buffer, 0, buffer.length);
                            if (len > 0) {
                                out.write(buffer, 0, len);
                            }
                        }
                    } catch (IOException e) {
                        printError("录音写入失败: " + e);
                    } finally {
                        record.stop();
                        record.release();
                        KYPlatform.stream().close(out);
                        done.countDown();
                    }
                }
            });
            response = ResponseModel.buildOk(new StartRecordModel(path));
        } catch (Exception e) {
            response = ResponseModel.buildError("录音失败", String.valueOf(e), null);
        }
        if (listener != null) {
            listener.onRecordStart(response);
        }
    }

    /**
     * 停止录音；没有录音时回答失败，其结果的文件路径为空
     */
    public void stopRecord(String type, OnVoiceStopRecordListener listener) {
        if (!recording) {
            listener.onRecordStop(ResponseModel.buildError("没有录音", "",
                    new StopRecordModel("", type)));
            return;
        }
        recording = false;
        try {
            recordDone.await();
        } catch (InterruptedException e) {
            printError("停止录音被打断");
        }
        listener.onRecordStop(ResponseModel.buildOk(new StopRecordModel(recordPath, type)));
    }

    /**
     * 在工作线程中播放 PCM（或 .wav）文件，播完后回答
     */
    public void newPlayVoice(final String path, final OnPlayVoiceListener listener) {
        KYPlatform.getInstance().runOnThread(new Runnable() {
            @Override
            public void run() {
                ResponseModel<PlayVoiceModel> response;
                AudioTrack track = null;
                try {
                    File file = new File(path);
                    if (!file.isFile()) {
                        throw new FileNotFoundException(path);
                    }
                    ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                    if (!KYPlatform.stream().copy(file, pcm)) {
                        throw new IOException("can not read " + path);
                    }
                    byte[] data = pcm.toByteArray();
                    int offset = path.endsWith(".wav") ? Math.min(WAV_HEADER, data.length) : 0;
                    int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                            AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                    track.play();
                    int written = track.write(data, offset, data.length - offset);
                    if (written < 0) {
                        throw new IOException("AudioTrack.write: " + written);
                    }
                    track.stop();
                    response = ResponseModel.buildOk(new PlayVoiceModel(path));
                } catch (Exception e) {
                    response = ResponseModel.buildError("播放失败", String.valueOf(e), null);
                } finally {
                    if (track != null) {
                        track.release();
                    }
                }
                listener.onPlayVoice(response);
            }
        });
    }

    public interface OnVoiceStartRecordListener {
        void onRecordStart(ResponseModel<StartRecordModel> response);
    }

    public interface OnVoiceStopRecordListener {
        void onRecordStop(ResponseModel<StopRecordModel> response);
    }

    public interface OnPlayVoiceListener {
        void onPlayVoice(ResponseModel<PlayVoiceModel> response);
    }
}
