/*
 * Answers whether the given path exists on the file system or among bundled assets, and refuses an
 * empty path.
 */
package com.fenrelia.handlers.file0500;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * 判断存在
 */
public class Exist_0505 extends H0000 {

    @Override
    protected String tick(String data) {
        if(!notNullOrEmpty(data)){
            return error();
        }
        boolean exist = KYPlatform.stream().exists(data) || KYPlatform.stream().existsInAssets(data);
        return checkResult(exist);
    }

}
