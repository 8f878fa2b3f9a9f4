/*
 * What one unzip did: the archive it read and the folder it wrote to.
 */
package com.fenrelia.bean.file;

public class UnZipModel {

    private String localPath;
    private String targetPath;

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
