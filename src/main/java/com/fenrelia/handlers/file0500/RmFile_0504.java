/*
 * Deletes the given path and returns "true" or "false" directly, passing "" when the input is null
 * or empty.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 删除文件
 */
public class RmFile_0504 extends H0000 {

    @Override
    protected String tick(String data) {
        String dir = notNullOrEmpty(data)?data:"";
        boolean deRet = KYPlatform.stream().delete(dir);
        return String.valueOf(deRet);
    }

}
