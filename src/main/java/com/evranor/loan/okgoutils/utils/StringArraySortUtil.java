package com.evranor.loan.okgoutils.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the text that the request SIGN is computed from.
 */
public class StringArraySortUtil {

    /**
     * Joins the entries as key=value with '&amp;', keys in ascending natural order, a null value
     * as "": {b=2, a=1} gives "a=1&amp;b=2".
     */
    public static String gtStitchingString(Map<String, String> map) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(map);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
