/*
 * Forwards the message to sdk().loginInfo and returns its result, or "" without an sdk.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

public class LoginInfo_2007 extends H0000 {

    @Override
    protected String tick(String message) {
        return null != sdk() ? sdk().loginInfo(message) : "";
    }
}
