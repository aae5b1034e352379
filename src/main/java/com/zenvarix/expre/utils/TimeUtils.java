/*
 * Two string formatters, one for millisecond durations and one for Date values.
 */
package com.zenvarix.expre.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具
 */
public class TimeUtils {
    // 将毫秒时长格式化为“天 时:分:秒”，-1 表示未开始
    public static String fomatTime(long l) {
        String time;
        if (l == -1) {
            time = "未开始";
        } else if (l >= 24 * 60 * 60 * 1000) {
            // Each field is taken by remainder, then division, and zero-padded below 10; 90061000
            // ms gives "1天 01:01:01", exactly 86400000 gives "1天 00:00:00", and leftover
            // milliseconds are dropped.
            time = l / (1000 * 60 * 60 * 24) + "天 "
                    + (l % (1000 * 60 * 60 * 24) / (60 * 60 * 1000) > 9 ? l % (1000 * 60 * 60 * 24) / (60 * 60 * 1000) : ("0" + l % (1000 * 60 * 60 * 24) / (60 * 60 * 1000))) + ":"
                    + (l % (60 * 60 * 1000) / (60 * 1000) > 9 ? l % (60 * 60 * 1000) / (60 * 1000) : ("0" + l % (60 * 60 * 1000) / (60 * 1000))) + ":"
                    + (l % (60 * 1000) / 1000 > 9 ? l % (60 * 1000) / 1000 : ("0" + l % (60 * 1000) / 1000));
        } else {
            // Under one day the day part is omitted: 3725000 ms gives "01:02:05".
            time = (l % (1000 * 60 * 60 * 24) / (60 * 60 * 1000) > 9 ? l % (1000 * 60 * 60 * 24) / (60 * 60 * 1000) : ("0" + l % (1000 * 60 * 60 * 24) / (60 * 60 * 1000))) + ":"
                    + (l % (60 * 60 * 1000) / (60 * 1000) > 9 ? l % (60 * 60 * 1000) / (60 * 1000) : ("0" + l % (60 * 60 * 1000) / (60 * 1000))) + ":"
                    + (l % (60 * 1000) / 1000 > 9 ? l % (60 * 1000) / 1000 : ("0" + l % (60 * 1000) / 1000));
        }
        return time;
    }

    public static String getTime(Date data) {

        // Built on each call with the default locale and time zone, so no formatter instance is
        // shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return sdf.format(data);
    }
}
