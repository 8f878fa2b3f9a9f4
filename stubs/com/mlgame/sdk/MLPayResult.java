/*
 * Stand-in for the ML channel SDK: the outcome of one order.
 */
package com.mlgame.sdk;

public class MLPayResult {

    private final MLPayParams params;
    private final boolean paid;

    public MLPayResult(MLPayParams params, boolean paid) {
        this.params = params;
        this.paid = paid;
    }
}
