/*
 * Creates a file at the JSON "path" holding "content", and answers with checkResult of the create
 * call.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONObject;

/**
 * 创建文件
 */
public class CreateFile_0502 extends H0000 {

    @Override
    protected String tick(String data) {
        JSONObject jsonObject = str2Json(data);
        String tPath = getJValue(jsonObject, "path", "");
        // A missing "content" gives an empty file; only an empty path is refused.
        String tContent = getJValue(jsonObject, "content", "");
        if (!notNullOrEmpty(tPath)){
            return  error();
        }
        boolean createResult =  KYPlatform.stream().createFile(tPath, tContent);
        return checkResult(createResult);
    }

}
