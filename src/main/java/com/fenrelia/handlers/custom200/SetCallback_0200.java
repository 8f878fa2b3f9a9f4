/*
 * Forwards the raw string to the SDK's SetCallback and returns its answer, or "" when no SDK is
 * available.
 */
package com.fenrelia.handlers.custom200;

import com.fenrelia.handlers.H0000;

/**
 * 设置字串传入android的回调
 */
public class SetCallback_0200 extends H0000 {

    @Override
    protected String tick(String data) {
        String result = "";
        if (sdk() != null) {
            result = sdk().SetCallback(data);
        }
        return result;
    }

}
