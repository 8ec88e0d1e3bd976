/*
 * Formats a float with a fixed number of decimals in the default locale; 2.5f with 2 digits gives
 * "2.50".
 */
package com.evranor.loan.utils;

import java.util.Locale;

public class FloatUtils {

    public static String getStringByDigits(float floatNum, int digits) {
        return String.format(Locale.getDefault(), "%." + digits + "f", floatNum);
    }

}
