/*
 * Forwards the message to sdk().confirmUserName, or returns "已登录" when no sdk is attached.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

public class ConfirmUserName_2008 extends H0000 {

    @Override
    protected String tick(String message) {
        return null != sdk() ? sdk().confirmUserName(message) : "已登录";
    }
}
