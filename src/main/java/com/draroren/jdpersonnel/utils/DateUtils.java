/*
 * Compares two minute-precision time strings by parsing both with one pattern and comparing their
 * epoch milliseconds. A parse failure is logged through the project's Log and yields 0.
 */
package com.draroren.jdpersonnel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtils {

    /**
     * 比较两个 "yyyy-M-d HH:mm" 形式的时间（月、日可不补零）
     *
     * @return 1 结束时间早于开始时间，2 两者相同，3 结束时间晚于开始时间，0 无法解析
     */
    public static int getTimeCompareSize(String startTime, String endTime) {
        // When parsing, SimpleDateFormat ignores the letter count of numeric fields unless
        // adjacent fields need it, so unpadded months and days also parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date start = format.parse(startTime);
            Date end = format.parse(endTime);
            if (end.getTime() < start.getTime()) {
                return 1;
            } else if (end.getTime() == start.getTime()) {
                return 2;
            } else {
                return 3;
            }
        } catch (ParseException e) {
            Log.e(e.getMessage());
            return 0;
        }
    }
}
