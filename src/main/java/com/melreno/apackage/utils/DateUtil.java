/*
 * Converts between date strings, Date objects and epoch-millisecond timestamps, and derives
 * current, next-day, last-month and day-difference values. Every method is static. Methods that
 * parse, format or do calendar math create a fresh SimpleDateFormat or Calendar on each call, so
 * no formatter state is shared between calls. Most parsing uses the device default time zone.
 * daysBetween(String,String) and getDateStr parse as UTC instead, so that day arithmetic in whole
 * 86400000 ms steps stays exact. Failures are mostly swallowed and signalled by a fallback value
 * such as 0, an empty string, null or 999999.
 */
package com.melreno.apackage.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * 取出时间偏差（秒  S）
     * @param newTime 早点的时间
     * @param oldTime 晚点的时间
     * @return
     */
    public static long getDiffTime(String newTime,String oldTime){
        long times;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // oldTime is parsed into newtimes and newTime into oldtimes, so the result is oldTime
            // minus newTime in seconds: oldTime 90 seconds after newTime gives 90, and the reverse
            // order gives -90.
            long newtimes = sdf.parse(oldTime).getTime();
            long oldtimes = sdf.parse(newTime).getTime();
            Log.i("mainActitivy-newTime",""+newtimes);
            Log.i("mainActitivy-OTime",""+oldtimes);
            Log.i("mainActitivy-newTimes",""+oldTime);
            Log.i("mainActitivy-OTimes",""+newTime);
            times = (newtimes - oldtimes)/1000;
        } catch (Exception e) {
            // Any parse failure yields 0, which cannot be told apart from two equal times.
            return 0;
        }

        return times;
    }


    /**
     * 获取时间戳，取毫秒
     * @return
     */
    public static String getTimeStamp() {

        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 获取时间戳,取秒
     * @return
     */
    public static String getTiemStamp10() {

        // Integer division truncates the epoch milliseconds to whole seconds.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * String转Date
     * @param str
     * @return
     */
    public static Date String2ShortDate(String str){
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing with a ParsePosition reads only a leading yyyy-MM-dd and ignores any trailing
        // text, such as a time part; text not starting with such a date returns null.
        Date date = simpledateformat.parse(str,new ParsePosition(0));
        LogUtil.i("DateUtil",""+date);
        return date;
    }

    /**
     * 获取当前月的某天
     * @return
     */
    public static int getDayOfMonth(){
        Calendar cal=Calendar.getInstance();
        return  cal.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * 返回当前的年月 格式  xxxx-xx
     */
    public static String getYeanAndMonth(){
        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so 1 is added; months below 10 get a leading zero so MM is
        // always two digits.
        int month=calendar.get(Calendar.MONTH) + 1;
        String MM="";
        if (month<10){
            MM="0"+month;
        }else{
            MM=month+"";
        }

        return calendar.get(Calendar.YEAR)+"-"+MM;
    }


    public static String getYearAndMonthInt(){
        Calendar calendar = Calendar.getInstance();

        int month=calendar.get(Calendar.MONTH) + 1;
        String MM="";
        if (month<10){
            MM="0"+month;
        }else{
            MM=month+"";

        }
        // Same as getYeanAndMonth but without the hyphen, giving yyyyMM digits that getLastMonth
        // treats as a number.
        return String.valueOf(calendar.get(Calendar.YEAR))+MM;
    }

    public static String getLastMonth(){
       // Subtracting 1 from the yyyyMM number steps back one month, except in January, where
       // yyyy01 becomes yyyy00.
       int  year_month=Integer.parseInt(DateUtil.getYearAndMonthInt())-1;

        // substring(4) takes the month digits, assuming a four-digit year; for 00, subtracting 88
        // more turns yyyy00 into the previous year's 12, since 100 minus 88 is 12.
        if (String.valueOf(year_month).substring(4).equals("00"))
            year_month=year_month-88;

        return String.valueOf(year_month);
    }
    public static String getLastMonthFirstDay(){

        // Appends day 01, giving yyyyMMdd text for the first day of the previous month.
        return DateUtil.getLastMonth()+"01";
    }

    /**
     * 将时间转化为字符串,只要年月
     *
     * @param datetime
     * @return 转化后的时间字符串
     */
    public static String getDateString(Date datetime) {
        // A null Date gives an empty string rather than an exception.
        if (datetime == null) {
            return "";
        } else {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(
                    "yyyy-MM");
            return simpledateformat.format(datetime);
        }
    }


    /**
     * 将时间转化为字符串
     *
     * @param datetime 需要转化的时间
     * @param format   转化的格式
     * @return 转化后的时间字符串
     */
    public static String getDateString(Date datetime, String format) {
        if (datetime == null) {
            return "";
        } else {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(
                    format);
            return simpledateformat.format(datetime);
        }
    }

    /**
     * 字符日期转化为格式时间字符串
     * @param date
     * @param format
     * @return
     */
    public static String getFormatStringDate(String date, String format){
        String result = "";
        try {
            // parseString2Date returns null when date does not match yyyy-MM-dd HH:mm:ss;
            // formatting null then throws, and the catch turns that into an empty result.
            Date sourceFormatDate = parseString2Date(date);
            SimpleDateFormat simpledateformat = new SimpleDateFormat(
                    format);
            result = simpledateformat.format(sourceFormatDate);
        }catch (Exception e){

        }
        return result;
    }

    /**
     * 转换时间的格式（字符串）
     * @param s
     * @return
     */
    public static String dateToStamp(String s,String f) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(f);
        Date date = null;
        try {
            // The text is read in the default time zone, so the same text gives different epoch
            // values on devices in different zones.
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input returns an empty string instead of a timestamp.
            return "";
        }
        long ts = date.getTime();
        return String.valueOf(ts);
    }

    /**
     * 默认转换为yyyy-MM-dd HH:mm:ss 格式的时间
     * @param s
     * @return
     */
    public static String stampToDateFormat(String s) {
        return stampToDateFormat(s,"yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 转换时间的格式
     * @param s
     * @param f
     * @return
     */
    public static String stampToDateFormat(String s,String f) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(f);
        // s must be decimal epoch milliseconds; non-numeric text throws NumberFormatException to
        // the caller.
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }


    /**
     * 将字符串转为时间类型，时间格式遵循: "yyyy-MM-dd HH:mm:ss"
     *
     * @param datetime 时间字符串
     * @return Date
     */
    public static Date parseString2Date(String datetime) {
        Date datetimeR = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Any failure leaves null, so callers must check the result before using it.
            datetimeR = sdf.parse(datetime);
        } catch (Exception e) {

        }
        return datetimeR;
    }

    /**
     * 返回当前的日期，格式为 yyyy-MM-dd HH:mm:ss 类型
     *
     * @return
     */
    public static String getCurrentDateTime() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateTime = sdf.format(d);
        return currentDateTime;
    }

    /**
     * 返回当前的日期，格式为 yyyyMMddHHmmss 类型
     *
     * @return
     */
    public static String getCurrentDateTimeU() {

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(d);
    }

    /**
     * 取当前系统的时间戳
     *
     * @return
     */
    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * 默认返回当前时间，格式为 yyyy-MM-dd 的时间
     * @return
     */
    public static String getToday() {
        return getToday("yyyy-MM-dd");
    }

    /**
     *  返回当前时间，格式根据format确定
     * @return
     */
    public static String getToday(String format) {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(d);
    }

    /**
     * 返回两个时间中间差多少天，注意：起始时间在前，结束时间在后，否则返回天数为负数
     * @param startDate
     * @param endDate
     * @return
     */
    public static int daysBetween(String startDate,String endDate) {
        // 999999 is returned unchanged when either date fails to parse.
        long day = 999999;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Without UTC, a span crossing a daylight-saving change would be an hour
                    // short, and integer division would then drop a whole day.
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(dateFormat.parse(startDate));
                    long startTime = startCalendar.getTimeInMillis();
                    startCalendar.setTime(dateFormat.parse(endDate));
                    long endTime = startCalendar.getTimeInMillis();
                    // Both dates are UTC midnights, which lie whole days apart.
                    day = (endTime - startTime) / (24 * 60 * 60 * 1000);
                } catch (ParseException e) {
                }

        // Converting through a string narrows the long to int; an end date one day before the
        // start gives -1.
        return Integer.parseInt(String.valueOf(day));
    }

    /**
     * 返回某个时间戳（参数一）距离 endDate 多少天，注意，时间戳须早于 endDate，否则返回值为负数
     * @param timestamp
     * @param endDate
     * @return
     */
    public static int daysBetween(long timestamp,String endDate) {
        long day = 999999;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar endCalendar = Calendar.getInstance();
            // endDate is parsed to local midnight in the default time zone, while timestamp is
            // absolute epoch milliseconds.
            endCalendar.setTime(dateFormat.parse(endDate));
            long endTime = endCalendar.getTimeInMillis();
            // Division truncates toward zero: a timestamp 36 hours before that midnight gives 1,
            // and one 12 hours after it gives 0.
            day = (endTime - timestamp) / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
        }
        return Integer.parseInt(String.valueOf(day));
    }

    /**
     * 默认转换为 "yyyy-MM-dd HH:mm:ss" 类型的时间
     * @param stamp
     * @return
     */
    public static String stampToDate(String stamp) {
        return stampToDate(stamp,"yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 转换时间的格式
     * @param s
     * @param f
     * @return
     */
    public static String stampToDate(String s,String f) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(f);
        // Same conversion as stampToDateFormat; s must be decimal epoch milliseconds or
        // NumberFormatException propagates.
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }

    /**
     * 取当前系统的小时
     * @return
     */
    public static int getHourOfDay() {
        Calendar rightNow = Calendar.getInstance();
        // HOUR_OF_DAY is the 24-hour value, 0 to 23, in the default time zone.
        int hourOfDay = rightNow.get(Calendar.HOUR_OF_DAY);

        return hourOfDay;
    }


    /**
     * 获取格式化为yyyy/MM/dd的明天时间
     * @return
     */
    public static String getTomorrowFormatX(){
        return getTomorrow("yyyy/MM/dd");
    }

    /**
     * 取格式化为yyyy-MM-dd的明天时间
     * @return
     */
    public static String getTomorrowFormatH(){
        return getTomorrow("yyyy-MM-dd");
    }

    /**
     * 返回格式化过的明天
     * @param format
     * @return
     */
    public static String getTomorrow(String format){

        Format f = new SimpleDateFormat(format);
        Date date=new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH carries into the month and year, so the last day of a month
        // yields the first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrow= calendar.getTime();

        return f.format(tomorrow);
    }

    /**
     * 取添加7天后时间
     *
     */
    public static String get7DayAfterDay() {
        // Today's date is taken in the default time zone, then getDateStr reads that text as a UTC
        // midnight; the two zones meet only in the string, so the result is seven calendar days
        // after today's local date.
        String time=DateUtil.getToday();
        int days=7;
        return DateUtil.getDateStr(time, days);
    }

    public static String getDateStr(String dateStr, long days){
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        sf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date srcDate = null;
        try {
            srcDate = sf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable dateStr returns an empty string.
            return "";
        }
        // days is a long, so the product is computed in long arithmetic and does not overflow int
        // for large day counts; negative days move back.
        long destTimestamp = srcDate.getTime() + (days * 24 * 60 * 60 * 1000);//sf 用 UTC，一天恰为86400000ms
        Date destDate = new Date(destTimestamp);

        String destDateStr = sf.format(destDate);

        return destDateStr;
    }

    /**
     * 取某年某月的天数
     * @param year
     * @param month
     * @return
     */
    public static int getDaysByYearMonth(int year, int month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month-1);
        // Setting day 1 first keeps the calendar inside the target month even when the current day
        // number exceeds that month's length.
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        // roll changes only the DATE field without carrying into MONTH, so moving back from day 1
        // wraps to the month's last day: month 2 of a leap year gives 29.
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }


    /**
     * Returns baseDate in epoch milliseconds shifted by value months, with negative values going
     * back, and keeps the time of day in the default time zone.
     */
    public static long dataCalcuteMonth(int value, long baseDate) {
        Calendar c = Calendar.getInstance();
        Date time = new Date(baseDate);
        c.setTime(time);
        // A day past the end of the target month is clamped, so the 31st plus one month lands on
        // the last day of the next month.
        c.add(Calendar.MONTH, value); //加减月份
        time = c.getTime();
        return time.getTime();
    }

    /**
     * Same as dataCalcuteMonth but shifts by whole years.
     */
    public static long dataCalcuteYear(int value, long baseDate) {
        Calendar c = Calendar.getInstance();
        Date time = new Date(baseDate);
        c.setTime(time);
        // February 29 plus one year becomes February 28.
        c.add(Calendar.YEAR, value); //加减年份
        time = c.getTime();
        return time.getTime();
    }

    /**
     * 日期的格式转换
     * @param sourceFormat
     * @param destinationFormat
     * @param date
     * @return
     */
    public static String transformationDateFormat(String sourceFormat,String destinationFormat, String date) {
        DateFormat sourceDateFormat = new SimpleDateFormat(sourceFormat);
        DateFormat destinationDateFormat = new SimpleDateFormat(destinationFormat);
        String formatedDate = "";
        try {
            // The text is parsed with sourceFormat and rendered again with destinationFormat; for
            // example, yyyyMMdd to yyyy/MM/dd only adds separators. On a parse failure the result
            // stays empty.
            formatedDate = destinationDateFormat.format(sourceDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedDate;
    }


}
