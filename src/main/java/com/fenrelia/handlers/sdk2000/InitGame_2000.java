/*
 * Forwards the message to sdk().callInit and returns its result, or "" without an sdk.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

public class InitGame_2000 extends H0000 {

    @Override
    protected String tick(String message) {
        return null != sdk() ? sdk().callInit(message) : "";
    }
}
