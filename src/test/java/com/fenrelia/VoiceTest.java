/*
 * Records and plays sound through the platform's voice codes with a fake microphone and speaker. A
 * Robolectric AudioRecord source supplies numbered bytes and copies each one into heard, and a
 * ShadowAudioTrack listener copies every written buffer into played. Tests compare the recorded
 * files, the played bytes and the callbacks against these two streams. Both fakes are registered
 * through static methods, so they are removed after each test to keep them out of the next.
 */
package com.fenrelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

public class VoiceTest extends GameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * What the microphone gave: 64 counting bytes a read, a read a millisecond.
     */
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    /**
     * Every buffer written to any AudioTrack, in write order.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = new ShadowAudioTrack.OnAudioDataWrittenListener() {
        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            played.write(data, 0, data.length);
        }
    };

    @Before
    public void microphoneAndSpeaker() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean block) {
                int len = Math.min(size, 64);
                for (int i = 0; i < len; i++) {
                    // The byte at stream index n is n + 1 cut to eight bits, so index 255 holds 0
                    // and the count wraps; heard keeps the same bytes for comparison.
                    data[offset + i] = (byte) (heard.size() + 1);
                    heard.write(data[offset + i]);
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    // An interrupted read reports that no bytes were read.
                    return 0;
                }
                return len;
            }
        });
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /**
     * Waits, up to 5 s, until the recording thread has read the microphone.
     */
    private void awaitHeard() throws InterruptedException {
        for (int i = 0; i < 500 && heard.size() == 0; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void recordStopAndPlay() throws Exception {
        String path = new File(tmp.getRoot(), "r.pcm").getPath();
        // 400 starts recording to path, and 401 stops it and calls back with the path. The file
        // must equal every byte the microphone gave, with nothing added. 402 must then send
        // exactly those bytes to the speaker.
        assertEquals("success", call(400, path));
        awaitHeard();
        assertEquals("success", call(401, ""));
        assertEquals(path, awaitCallback(401));
        byte[] recorded = Files.readAllBytes(new File(path).toPath());
        assertTrue(recorded.length > 0);
        assertArrayEquals(heard.toByteArray(), recorded);

        assertEquals("success", call(402, path));
        assertEquals("success", awaitCallback(402));
        assertArrayEquals(recorded, played.toByteArray());
    }

    @Test
    public void playFallsBackToWavAndReportsErrors() throws Exception {
        // A 50-byte file made of 44 zero header bytes and then 6 data bytes, the first of which is
        // 7.
        byte[] wav = new byte[44 + 6];
        wav[44] = 7;
        Files.write(new File(tmp.getRoot(), "v.wav").toPath(), wav);
        // Only v.wav exists, so asking for v.pcm plays the .wav instead, skipping its 44-byte
        // header; the speaker gets exactly the six data bytes.
        assertEquals("success", call(402, tmp.getRoot() + "/v.pcm"));
        assertEquals("success", awaitCallback(402));
        assertArrayEquals(new byte[]{7, 0, 0, 0, 0, 0}, played.toByteArray());
        // A missing file is accepted at first and reported as error in the callback; an empty path
        // is refused at once.
        assertEquals("success", call(402, tmp.getRoot() + "/none.pcm"));
        assertEquals("error", awaitCallback(402));
        assertEquals("error", call(402, ""));
    }

    @Test
    public void xunFeiRecordGivesRecognisedText() throws Exception {
        // 404 with no path is refused, and 405 before any recording is accepted but calls back
        // error.
        assertEquals("error", call(404, ""));
        assertEquals("success", call(405, ""));
        assertEquals("error", awaitCallback(405));
        String path = new File(tmp.getRoot(), "xf.pcm").getPath();
        assertEquals("success", call(404, path));
        awaitHeard();
        // Stopping with 1 gives JSON holding the file name, the type 1, a fileSize equal to the
        // bytes heard and a value that matches the text pattern with seconds to two decimals.
        // Exactly one callback arrives.
        assertEquals("success", call(405, "1"));
        JSONObject ret = new JSONObject(awaitCallback(405));
        assertEquals("xf.pcm", ret.getString("filename"));
        assertEquals("1", ret.getString("type"));
        assertEquals(heard.size(), ret.getLong("fileSize"));
        assertTrue(ret.getString("value"), ret.getString("value").matches("语音 \\d+\\.\\d\\d 秒"));
        assertNull(awaitCallback(405, 100));
    }
}
