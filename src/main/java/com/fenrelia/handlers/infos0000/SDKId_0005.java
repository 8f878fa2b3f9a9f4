/*
 * Returns the id from the attached sdk() when it is non-empty, else the content of
 * "sdkidConfig.txt" when non-empty, else "0".
 */
package com.fenrelia.handlers.infos0000;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

public class SDKId_0005 extends H0000 {

    @Override
    protected String tick(String message) {
        if (null != sdk()) {
            String id = sdk().getSDKId();
            if (notNullOrEmpty(id)){
                return id;
            }
        }

        String id = KYPlatform.stream().loadFileContent("sdkidConfig.txt");
        if (notNullOrEmpty(id)) return id;

        return "0";
    }
}
