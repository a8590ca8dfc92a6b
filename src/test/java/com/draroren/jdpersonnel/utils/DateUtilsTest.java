/*
 * Checks DateUtils.getTimeCompareSize across minute, day and month boundaries and with unpadded
 * fields.
 */
package com.draroren.jdpersonnel.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    /** As the add-event screens use it: 1 = the second time is earlier, 2 = same, 3 = later. */
    @Test
    public void comparesTheSecondTimeWithTheFirst() {
        assertEquals(1, DateUtils.getTimeCompareSize("2024-3-5 09:07", "2024-3-5 09:06"));
        assertEquals(1, DateUtils.getTimeCompareSize("2024-3-5 09:07", "2024-2-28 23:59"));
        // Unpadded fields compare equal to padded ones, so the strings are parsed as times, not
        // compared as text.
        assertEquals(2, DateUtils.getTimeCompareSize("2024-3-5 9:7", "2024-03-05 09:07"));
        assertEquals(3, DateUtils.getTimeCompareSize("2024-3-5 09:07", "2024-3-5 09:08"));
        // Day 9 against day 10 shows the same thing, since as text 10 would sort before 9.
        assertEquals(3, DateUtils.getTimeCompareSize("2024-3-9 09:07", "2024-3-10 08:00"));
    }
}
