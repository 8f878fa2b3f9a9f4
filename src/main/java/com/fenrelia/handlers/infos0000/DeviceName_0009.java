/*
 * Builds a device name from the build manufacturer and model: the capitalized model alone when it
 * already starts with the manufacturer, otherwise "Manufacturer,model".
 */
package com.fenrelia.handlers.infos0000;

import android.os.Build;

import com.fenrelia.handlers.H0000;

/**
 * 获取设备名称
 */

public class DeviceName_0009 extends H0000 {

    /**
     * Uppercases only the first character, so "samsung" becomes "Samsung"; null or empty gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }

        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @Override
    protected String tick(String message) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + "," + model;
        }
    }
}
