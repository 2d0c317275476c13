package com.lormebex.sdk.http.request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {


    /**
     * 创建HttpDateFormat
     * 
     * @return
     */
    public static SimpleDateFormat createHttpDateFormat() {
        SimpleDateFormat smpdf = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        smpdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return smpdf;
    }

    /**
     * 将时间戳转换为当前时区的时间戳
     * 
     * @param timestamp
     * @return
     */
    public static long convertTimestamp(long timestamp) {
        long ret = 0;
        try {
            // 将时间戳转为时间字符串
            SimpleDateFormat smpdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = new Date(timestamp);
            String dateStr = smpdf.format(date);

            // 将时间字符串按GMT时区解析
            smpdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = smpdf.parse(dateStr);

            // 转回来,得到在本地时区对应的时间戳
            smpdf.setTimeZone(TimeZone.getDefault());
            dateStr = smpdf.format(date);
            date = smpdf.parse(dateStr);

            ret = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解析时间字符串为时间戳
     * 
     * @param timeStr
     * @return
     */
    public static long parseTimestamp(String timeStr) {
        long timestamp = 0;

        SimpleDateFormat smpdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.US);
        try {
            Date date = smpdf.parse(timeStr);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

}
