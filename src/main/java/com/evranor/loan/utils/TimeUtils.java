/*
 * Converts between millisecond Dates and second-based string timestamps, and renders durations.
 * getTimeBIZService turns milliseconds into seconds by cutting off the last three digits, and
 * getFormatTime reverses this by appending "000" before formatting.
 */
package com.evranor.loan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 获取时间戳和BIZService传参
     *
     * @param date
     * @return
     */
    public static String getTimeBIZService(Date date) {

        String time = null;
        if (date == null) {
            time = String.valueOf(0);
        } else {

            String strTime = String.valueOf(date.getTime());
            int length = strTime.length();
            // 123456 ms gives "123". A value of three characters or fewer, such as 999 or a small
            // negative, gives "0", the same as a null date.
            if (length > 3) {
                time = strTime.substring(0, length - 3);
            } else {
                time = String.valueOf(0);
            }
        }
        return time;
    }


    /**
     * 格式化时间
     *
     * @param dateStr
     * @return
     */
    public static String getFormatTime(String dateStr) {
        if (dateStr == null) return "";
        // The pattern is applied in the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Non-numeric text throws NumberFormatException; only null is handled above.
        Date date = new Date(Long.valueOf(dateStr + "000"));
        return sdf.format(date);
    }


    /**
     * Shows days alone when at least one day, hours and minutes when under a day but at least an
     * hour, otherwise minutes only. For example, 5400000 ms gives "1 小时 30分钟" and 90000000 ms
     * gives "1天".
     */
    public static String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        if (days == 0 && hours != 0) {
            return hours + " 小时 " + minutes + "分钟";
        } else if (days == 0) {
            return minutes + "分钟";
        } else {
            return days + "天";
        }

    }






}
