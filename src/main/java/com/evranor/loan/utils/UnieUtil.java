package com.evranor.loan.utils;

/**
 * For log display only.
 */
public class UnieUtil {

    /**
     * Turns every backslash-u escape of four hex digits in text into its character; other text is kept as it is.
     */
    public static String convertUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                try {
                    sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape
                }
            }
            sb.append(text.charAt(i));
            i++;
        }
        return sb.toString();
    }
}
