/*
 * The recording that a play request played.
 */
package com.fenrelia.bean.voice;

public class PlayVoiceModel {

    private final String filePath;

    public PlayVoiceModel(String filePath) {
        this.filePath = filePath;
    }
}
