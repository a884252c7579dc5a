/*
 * Turns millisecond timestamps into display strings relative to now, such as HH:mm for today, a
 * localized yesterday label, a date without its year for this year, or a full date otherwise. It
 * also formats durations as m:ss or h:mm:ss and gives month lengths. formatCurStampYYYYMMDD turns
 * a day offset from now into an eight-digit yyyyMMdd int, and StringData and StringData1 use it to
 * find week-anchor dates. The formatters are shared static fields, and the localized labels come
 * from string resources through MyApplication or a passed Context.
 */
package com.priveria.duanxiu.child.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Each formatter is built with the default locale and formats in the default time zone, so one
     * timestamp can print differently on devices in other zones.
     */
    static final SimpleDateFormat DATE_FORMAT_HHmm = new SimpleDateFormat("HH:mm", Locale.getDefault());
    static final SimpleDateFormat DATE_FORMAT_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    static final SimpleDateFormat DATE_FORMAT_yyyyMMdd_HHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    static final SimpleDateFormat DATE_FORMAT_Md = new SimpleDateFormat("M-d", Locale.getDefault());
    static final SimpleDateFormat DATE_FORMAT_MMdd_HHmm = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    static final SimpleDateFormat DATE_FORMAT_FileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    
    public static String formatDate(long time) {
        Date dt = new Date(time);
        Date yesterday = new Date(time - 24 * 60 * 60 * 1000);
        String string = "";
        // Adding one day and asking whether the result is today picks out timestamps on the day
        // before today; timestamps from today itself are not caught here and fall through to the
        // date branch.
        if (DateUtils.isToday(time + 24 * 60 * 60 * 1000)) {
            return string = MyApplication.getContext().getString(R.string.yesterday);
        }
        SimpleDateFormat sdf = DATE_FORMAT_yyyyMMdd;
        try {
            String date = sdf.format(dt);
            String dataYear = date.substring(0, 4);
            Calendar cal = Calendar.getInstance();
            int curyear = cal.get(Calendar.YEAR);
            // The first four characters of yyyy-MM-dd are the year; when it matches the current
            // year, substring(4) keeps "-MM-dd" with its leading hyphen, otherwise the full date
            // is returned.
            if (curyear == Integer.parseInt(dataYear)) {

                string = date.substring(4);
            }else{
                string = date;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If reading the year throws, the full yyyy-MM-dd text is returned.
            string = sdf.format(dt);
        }
        return string;
    }

    /**
     * Returns HH:mm for the timestamp, or an empty string if formatting throws.
     */
    public static String formatTime(long time) {
        Date dt = new Date(time);
        String s = "";
        SimpleDateFormat sdf = DATE_FORMAT_HHmm;
        
        try {
            s = sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Same HH:mm output as formatTime, but nothing is caught here.
     */
    public static String getDateTime(long time) {
        Date dt = new Date(time);
        SimpleDateFormat sdf = DATE_FORMAT_HHmm;
        return sdf.format(dt);
    }

    /**
     * Chooses by day: today gives HH:mm, yesterday gives the localized yesterday string, other
     * days this year give unpadded M-d, and other years give yyyy-MM-dd.
     */
    public static String getDateTimeInChinese(long time) {
        Date dt = new Date(time);
        Date yesterday = new Date(time - 24 * 60 * 60 * 1000); //24小时

        String s = "";
        if (DateUtils.isToday(time)) {
            SimpleDateFormat todayFormat = DATE_FORMAT_HHmm;
            s = todayFormat.format(dt);
        } else if (DateUtils.isToday(time + 24 * 60 * 60 * 1000)) {
            s = MyApplication.getContext().getString(R.string.yesterday);
        } else {
            //判断年份
            SimpleDateFormat sdf = DATE_FORMAT_yyyyMMdd;
            
            try {
            	String date = sdf.format(dt);
                String dataYear = date.substring(0, 4);
                Calendar cal = Calendar.getInstance();
                int curyear = cal.get(Calendar.YEAR);
                // The empty branch keeps yyyy-MM-dd for other years, and only a matching year
                // switches to M-d; if parsing throws, sdf is still yyyy-MM-dd.
                if (curyear != Integer.parseInt(dataYear)) {//不是今年
                }else{
                	sdf = DATE_FORMAT_Md;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        	s = sdf.format(dt);
        }
        return s;
    }
    
    /**
     * There is no yesterday case: today gives the localized today string, a space and HH:mm; other
     * days this year give MM/dd HH:mm; other years give yyyy-MM-dd HH:mm:ss.
     */
    public static String getDateTimeSecondInChinese(long time) {
        Date dt = new Date(time);

        String s = "";
        if (DateUtils.isToday(time)) {
            SimpleDateFormat todayFormat = DATE_FORMAT_HHmm;
            s = MyApplication.getContext().getString(R.string.today) + " "+ todayFormat.format(dt);
        } else {
            //判断年份
            SimpleDateFormat sdf = DATE_FORMAT_yyyyMMdd_HHmmss;
            
            try {
                String date = sdf.format(dt);
                String dataYear = date.substring(0, 4);
                Calendar cal = Calendar.getInstance();
                int curyear = cal.get(Calendar.YEAR);
                if (curyear != Integer.parseInt(dataYear)) {//不是今年
                }else{
                    sdf = DATE_FORMAT_MMdd_HHmm;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            s = sdf.format(dt);
        }
        return s;
    }

    /**
     * Splits milliseconds into whole seconds, minutes and hours, dropping leftover milliseconds;
     * e.g. 125000 gives 2 min 5 s and "2:05", while 3725000 gives 62 min, so 1 h 2 min 5 s and
     * "1:02:05".
     */
    public static String getDurationTime(long duration) {
        int second = (int) duration / 1000;

        int minute = second / 60;
        int remainSecond = second % 60;

        if (minute < 60) {
            return String.format("%d:%02d", minute, remainSecond);
        } else {
            int hours = minute / 60;
            int remainMinute = minute % 60;
            return String.format("%d:%02d:%02d", hours, remainMinute, remainSecond);
        }
    }
    
    /**
     * 获得指定年份和月份的天数
     * 
     * @param year
     * @param month
     * @return
     */
    public static int getDaysOfMonth(int year, int month) {
        // Month is Calendar's zero-based month; pinning the day to 1 stops a shorter month from
        // rolling over, and getActualMaximum then gives its length, e.g. a leap year with month 1
        // (February) gives 29.
        Calendar calender = Calendar.getInstance(Locale.CHINA);
        calender.set(year, month, 1);
        int days = calender.getActualMaximum(Calendar.DAY_OF_MONTH);

        return days;
    }

    /**
     * Compares calendar fields rather than elapsed hours, so a timestamp a few minutes before
     * midnight already counts as yesterday.
     */
    public static String getDateTimeWithHowLong(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date date = new Date(time);
        Calendar now = Calendar.getInstance(); // 当前时间

        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
            return DATE_FORMAT_HHmm.format(date);
        }

        // Moving now back one day lets Calendar handle month and year boundaries, so the last day
        // of the previous month still matches as yesterday.
        now.add(Calendar.DAY_OF_MONTH, -1); // 昨天
        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
        	return MyApplication.getContext().getString(R.string.yesterday) + " " + formatTime(time);
        }

        // A fresh Calendar is needed because now has been shifted back a day; same-year dates give
        // unpadded M-d, others yyyy-MM-dd.
        if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return DATE_FORMAT_Md.format(date);
        }

        return DATE_FORMAT_yyyyMMdd.format(date);
    }

    /**
     * Returns null without a Context, since the yesterday label is read from a string resource
     * through it.
     */
    public static String formatTimeStampString(Context context, long when) {
        if (context == null) {
            return null;
        }

        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();

        String timeMinAndHour = then.format("%H:%M");

        // If the message is from a different year, show the date and year.
        if (then.year != now.year) {
            return then.format("%Y-%m-%d");
        }

        // If it is from a different day than today, show "yesterday" with the time, or only the date.
        if (then.yearDay != now.yearDay) {
            // yearDay comparison only works within one year, and the year check above has already
            // returned for any other year, so on the first day of a year the previous day shows as
            // a full date rather than yesterday.
            if (then.yearDay == now.yearDay - 1) {
                return context.getString(R.string.yesterday) + " " + timeMinAndHour;
            } else {
                return then.format("%m-%d");
            }
        }

        // Otherwise, the message is from today. Show the time.
        return timeMinAndHour;
    }

    /**
     * Formats in the default time zone as yyyy-MM-dd HH:mm using strftime-style patterns.
     */
    public static String formatTimeStampString2(long when) {
        Time then = new Time();
        then.set(when);
        return then.format("%Y-%m-%d %H:%M");
    }
    
    /**
     * Gives the compact eight-digit yyyyMMdd form of the timestamp.
     */
    public static String formatTimeStampYYYYMMDD(long when) {
        Time then = new Time();
        then.set(when);
        return then.format("%Y%m%d");
    }
    /**
     * A positive add moves that many days back from now and a negative one moves forward; 24L
     * keeps the product in long arithmetic, and the eight-digit yyyyMMdd result fits in an int.
     */
    public static int formatCurStampYYYYMMDD(int add) {
        long ts = System.currentTimeMillis();
        ts -= (add *24L*60*60*1000);
        Time then = new Time();
        then.set(ts);
        return Integer.parseInt(then.format("%Y%m%d"));
    }
    
    /**
     * 生成文件名用的时间戳
     * @return yyyyMMdd_HHmmss
     */
    public static String generateFileNameTs() {
        // Uses the current time in the default zone, so two calls within the same second return
        // the same name.
        return DATE_FORMAT_FileName.format(new Date());
    }

    /**
     * Returns this week's Monday as yyyyMMdd, or with index 1 the previous Monday and with index 2
     * the next Monday; the weekday is read in GMT+8.
     */
    public static String StringData(int index) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String mYear = String.valueOf(c.get(Calendar.YEAR));
        String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String time = mYear + mMonth + mDay;
        int times = Integer.parseInt(time);
        int wbdate = 0;
        int days = 0;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and days becomes the count back to
        // Monday, so Sunday maps to 6 and Monday to 0.
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(6);
            days = 6;
        } else if ("2".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(0);
            days = 0;
        } else if ("3".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(1);
            days = 1;
        } else if ("4".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(2);
            days = 2;
        } else if ("5".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(3);
            days = 3;
        } else if ("6".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(4);
            days = 4;
        } else if ("7".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(5);
            days = 5;
        }

        // For a Wednesday days is 2, so the base is two days back; index 1 goes back 9 days to the
        // previous Monday, and index 2 passes -5, moving 5 days forward to the next Monday. Any
        // other index keeps the base.
        if (index == 1) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(days + 7);

        } else if (index == 2) {

            long l = System.currentTimeMillis() + ((days + 7) * (24 * 60 * 60 * 1000));

            wbdate = TimeUtil.formatCurStampYYYYMMDD(-(7 - days));
        }

        return String.valueOf(wbdate);
    }

    /**
     * Same shape as StringData but anchored on Friday: Monday to Friday point to the current or
     * coming Friday, Saturday and Sunday to the one just past, index 1 gives one week earlier and
     * index 2 one week later.
     */
    public static String StringData1(int index) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String mYear = String.valueOf(c.get(Calendar.YEAR));
        String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String time = mYear + mMonth + mDay;
        int times = Integer.parseInt(time);
        int wbdate = 0;
        int days = 0;
        // days is the offset back to the anchor Friday: Sunday gives 2 back, Monday gives -4, four
        // days forward, and Friday gives 0.
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(2);
            days = 2;
        } else if ("2".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(-4);
            days = -4;
        } else if ("3".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(-3);
            days = -3;
        } else if ("4".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(-2);
            days = -2;
        } else if ("5".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(-1);
            days = -1;
        } else if ("6".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(0);
            days = 0;
        } else if ("7".equals(mWay)) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(1);
            days = 1;
        }

        // For a Monday days is -4, so index 1 passes 3 and lands on the previous Friday, and index
        // 2 passes -11, eleven days ahead, one week after the anchor Friday.
        if (index == 1) {
            wbdate = TimeUtil.formatCurStampYYYYMMDD(days + 7);

        } else if (index == 2) {

            long l = System.currentTimeMillis() + ((days + 7) * (24 * 60 * 60 * 1000));

            wbdate = TimeUtil.formatCurStampYYYYMMDD(-(7 - days));
        }

        return String.valueOf(wbdate);
    }
    
}
