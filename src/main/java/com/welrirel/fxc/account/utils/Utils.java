/*
 * Static helpers for closing streams, moving a timestamp by whole days, formatting dates, and
 * testing whether a date string falls after a fixed cutoff.
 */
package com.welrirel.fxc.account.utils;

import java.io.Closeable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * Same quiet close as the provider's: null is skipped and failures are only printed.
     */
    public static void closeIO(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Adds offset calendar days in the default time zone, so an offset of -1 moves the timestamp
     * back one day. A null offset throws on unboxing.
     */
    public static Timestamp calculateDayTime(Timestamp date, Integer offset) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        cal.add(Calendar.DATE, offset);
        return new Timestamp(cal.getTimeInMillis());
    }

    /**
     * Any failure, such as an invalid pattern or a null date, yields null instead of an exception.
     */
    public static String getFormatDate(Date date, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when the parsed date is strictly later than the fixed cutoff. Both are read in the
     * default time zone, and an unparsable or null input returns false.
     */
    public static boolean IsAutoGetIqiyiFreeVip(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date dd = format.parse(date);
            Long time = dd.getTime();

            Date d2 = format.parse("2020-12-02 00:00:00");
            Long time2 = d2.getTime();

            return time > time2;
        } catch (Exception e) {
            return false;
        }
    }
}
