/*
 * The file that a recording that began writes to.
 */
package com.fenrelia.bean.voice;

public class StartRecordModel {

    private final String filePath;

    public StartRecordModel(String filePath) {
        this.filePath = filePath;
    }
}
