/*
 * Forwards the message to sdk().showLogin and returns its result, or "" without an sdk.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

public class ShowLogin_2001 extends H0000 {

    @Override
    protected String tick(String message) {
        return null != sdk() ? sdk().showLogin(message) : "";
    }
}
