package com.car.chaopaoshenglang.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    /** true while the server date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") is still ahead. */
    public static boolean compareNowTime(String date) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() > System.currentTimeMillis();
            } catch (ParseException ignored) {
            }
        }
        return false;
    }
}
