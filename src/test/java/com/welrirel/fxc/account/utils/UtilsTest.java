package com.welrirel.fxc.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.sql.Timestamp;

/**
 * Checks the date helpers in Utils: shifting a timestamp by whole days, formatting with a pattern,
 * and the free-VIP cutoff on date strings.
 */
public class UtilsTest {
    @Test
    public void dayOffsetKeepsTheClockTimeAcrossMonths() {
        Timestamp t = Timestamp.valueOf("2021-03-01 23:30:00");
        // Going back one day from the first of a month at 23:30 lands on the previous month's last
        // day at the same clock time.
        assertEquals("2021/02/28 23:30", Utils.getFormatDate(Utils.calculateDayTime(t, -1), "yyyy/MM/dd HH:mm"));
        assertEquals("2021/03/01", Utils.getFormatDate(Utils.calculateDayTime(t, 0), "yyyy/MM/dd"));
        // An invalid pattern makes the formatter return null rather than throw.
        assertNull(Utils.getFormatDate(t, "bad pattern q"));
    }

    @Test
    public void freeVipOnlyStrictlyAfterTheCutoff() {
        assertFalse(Utils.IsAutoGetIqiyiFreeVip("2020-12-02 00:00:00"));
        assertTrue(Utils.IsAutoGetIqiyiFreeVip("2020-12-02 00:00:01"));
        // Only times strictly after the cutoff pass. The cutoff itself, earlier times, null and
        // unparsable text all give false.
        assertFalse(Utils.IsAutoGetIqiyiFreeVip("2020-12-01 23:59:59"));
        assertFalse(Utils.IsAutoGetIqiyiFreeVip(null));
        assertFalse(Utils.IsAutoGetIqiyiFreeVip("soon"));
    }
}
