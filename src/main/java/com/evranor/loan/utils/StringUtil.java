/*
 * Formats num1 as a percentage of num2 with at most two decimals and no trailing zeros: 1 of 3
 * gives "33.33%", 1 of 2 gives "50%". A zero in either argument gives "0.00%".
 */
package com.evranor.loan.utils;

import java.text.NumberFormat;

public class StringUtil {

    public static String getStringPercent(int num1, int num2) {
        String stringPercent = "";
        if(num1 == 0 || num2 == 0){
            stringPercent = "0.00" + "%";
        } else {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            String percent = numberFormat.format((float) num1 / (float) num2 * 100) ;
            stringPercent = percent + "%";
        }
        return stringPercent;
    }
}
