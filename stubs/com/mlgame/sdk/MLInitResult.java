/*
 * Stand-in for the ML channel SDK: whether init succeeded.
 */
package com.mlgame.sdk;

public class MLInitResult {

    private final boolean suc;

    public MLInitResult(boolean suc) {
        this.suc = suc;
    }
}
