/*
 * Copies a source path given as JSON to a target location, preferring a real file or folder over a
 * bundled asset of the same name.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 输入文件名to sdcard
 */
public class CopyAssetsToSD_0509 extends H0000 {

    @Override
    protected String tick(String data) {
        if(!notNullOrEmpty(data)){
            return error();
        }
        JSONObject jsonObject = str2Json(data);
        // Without "remotepath" the "ky_res" entry is copied, and "targetpath" defaults to "".
        String remotePath = getJValue(jsonObject, "remotepath", "ky_res");
        String targetPath = getJValue(jsonObject, "targetpath", "");
        if(KYPlatform.stream().exists(remotePath)) {
            KYPlatform.stream().copyFiles(remotePath, targetPath);
        }else if(KYPlatform.stream().existsInAssets(remotePath)) {
            KYPlatform.stream().copyAssets(remotePath, targetPath);
        }else {
            return error();
        }
        // Success only means a source was found; the copy call's own outcome is not checked.
        return success();
    }

}
