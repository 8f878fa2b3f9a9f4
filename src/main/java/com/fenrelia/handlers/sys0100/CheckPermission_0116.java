/*
 * Splits a "|"-separated list of permission names, checks them together and returns checkResult of
 * that one outcome; an empty message gives error().
 */
package com.fenrelia.handlers.sys0100;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

public class CheckPermission_0116 extends H0000 {

    @Override
    protected String tick(String message) {
        if (!notNullOrEmpty(message)) return error();

        String[] permissions = message.split("\\|");

        return checkResult(KYPlatform.permission().checkPermission(permissions));
    }
}
