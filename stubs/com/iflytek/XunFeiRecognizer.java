/*
 * Stand-in for the XunFei speech-recognition service, which cannot be had here. It does no speech
 * recognition: it reads the 16 kHz 16-bit mono PCM recording and answers a text that describes it,
 * "" for silence (or no file), else how long the sound lasts.
 */
package com.iflytek;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class XunFeiRecognizer {

    private static final int BYTES_PER_SECOND = 16000 * 2;

    public static String recognize(String pcmPath) {
        long total = 0;
        boolean sound = false;
        byte[] buffer = new byte[4096];
        InputStream in = null;
        try {
            in = new FileInputStream(pcmPath);
            int len;
            while ((len = in.read(buffer)) > 0) {
                total += len;
                for (int i = 0; i < len && !sound; i++) {
                    sound = buffer[i] != 0;
                }
            }
            in.close();
        } catch (IOException e) {
            return "";
        }
        return sound ? String.format(Locale.US, "语音 %.2f 秒", total / (double) BYTES_PER_SECOND) : "";
    }
}
