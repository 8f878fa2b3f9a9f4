/*
 * A finished recording: its file, the type the game gave when stopping, and, after speech
 * recognition, its text.
 */
package com.fenrelia.bean.voice;

import java.io.File;

/**
 * Holds one finished recording and reads the file's name and size once, when it is built. text
 * stays empty until speech recognition sets it.
 */
public class StopRecordModel {

    private final String filePath;
    private final String fileName;
    private final long fileSize;
    private final String type;
    private String text = "";

    public StopRecordModel(String filePath, String type) {
        File file = new File(filePath);
        this.filePath = filePath;
        this.fileName = file.getName();
        // The length is read now, so a missing file gives 0, and later growth of the file is not
        // seen.
        this.fileSize = file.length();
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
