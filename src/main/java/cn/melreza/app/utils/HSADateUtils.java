/*
 * Converts between epoch milliseconds, strings, Date and Calendar through SimpleDateFormat, and
 * adds weekday and month names, age, period-of-day, leap-year and same-day helpers. Most
 * conversions come in pairs. The String-format overload checks the pattern with
 * HSAStringUtils.isNotNull, builds a fresh SimpleDateFormat and delegates to the SimpleDateFormat
 * overload, which does the work. Failures do not throw: string results fall back to "", and Date,
 * Calendar and long results fall back to the current time. The class keeps no mutable state. A
 * SimpleDateFormat passed in by the caller is used directly.
 */
package cn.melreza.app.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>描述：日期相关工具类</p>
 * <p>日期相关工具类，包括时间戳、String、Calendar、Date四者间的转换，新建时间，获取某一时刻时间，还有些常用工具，比如获取当前时间是星期几等</p>
 * <p>相关入参和相关参数说明：SimpleDateFormat(DATE_FORMAT_yMd_1)，这种相当于formatType</p>
 */
@SuppressWarnings("all")
public class HSADateUtils {

    /*********************************** 常用的日期格式类型 **********************************/

    /** yyyy-MM-dd */
    public static final String DATE_FORMAT_yMd_1 = "yyyy-MM-dd";
    /** yyyy-M-dd */
    public static final String DATE_FORMAT_yMd_4 = "yyyy-M-dd";
    /** yy-MM-dd */
    public static final String DATE_FORMAT_yMd_6 = "yy-MM-dd";
    /** yyyyMMdd */
    public static final String DATE_FORMAT_yMd_2 = "yyyyMMdd";
    /** yyyy.MM.dd */
    public static final String DATE_FORMAT_yMd_3 = "yyyy.MM.dd";
    /** yyyy年MM月dd日 */
    public static final String DATE_FORMAT_yMd_5 = "yyyy年MM月dd日";

    /** yyyy-MM-dd HH:mm:ss */
    public static final String DATE_FORMAT_yMdHms_1 = "yyyy-MM-dd HH:mm:ss";
    /** yyyyMMddHHmmss */
    public static final String DATE_FORMAT_yMdHms_4 = "yyyyMMddHHmmss";
    /** yyyy年MM月dd日 HH时mm分ss秒 */
    public static final String DATE_FORMAT_yMdHms_2 = "yyyy年MM月dd日 HH时mm分ss秒";

    /** yyyy-MM-dd HH:mm */
    public static final String DATE_FORMAT_yMdHm_5 = "yyyy-MM-dd HH:mm";

    /** yyyy-MM-dd HH:mm:ss:SSS */
    public static final String DATE_FORMAT_yMdHmsS_1 = "yyyy-MM-dd HH:mm:ss:SSS";
    /** yyyy年MM月dd日 HH时mm分 */
    public static final String DATE_FORMAT_yMdHm_3 = "yyyy年MM月dd日 HH时mm分";

    /** MM-dd */
    public static final String DATE_FORMAT_Md_1 = "MM-dd";
    /** MM.dd */
    public static final String DATE_FORMAT_Md_2 = "MM.dd";
    /** MM月dd日 */
    public static final String DATE_FORMAT_Md_3 = "MM月dd日";

    /** HH:mm */
    public static final String DATE_FORMAT_Hm_1 = "HH:mm";


    /*********************************** 静态的常量定义区域 **********************************/

    public static final int TYPE_WEEK_ONE = 1; // "星期一，星期二，...，星期日"
    /**
     * getWeek and getWeekByNum read this to choose a name table; any other weekType value makes
     * them return "".
     */
    public static final int TYPE_WEEK_TWO = 2; // "周一，周二，...，周日"

    /** 时间段的界定 */
    public @interface Period {
        /**
         * getCurrentPeriod returns this value when the current hour cannot be parsed; hours 0–11,
         * 12–17 and 18–23 map to the other three values.
         */
        int Unknow = 0;
        int Moring = 1;        // 上午：0:00--12:00
        int Afternoon = 2;    // 下午：12:00--18:00
        int Evening = 3;    // 晚上：18:00--24:00
    }

    /** 日志输出标志 */
    private static final String TAG = "HSADateUtils";


    /*********************************** 将不同类型转换为 String 的函数的区域 **********************************/

    /**
     * 获取当前日期字符串
     *
     * @return 按指定格式的当前日期字符串
     */
    public static String getNowTime(String formatType) {
        // A null or empty pattern returns "" without reading the clock.
        return HSAStringUtils.isNotNull(formatType) ? getNowTime(new SimpleDateFormat(formatType)) : "";
    }
    public static String getNowTime(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /**
     * 将时间戳转为字符串
     *
     * @param time long类型的时间
     * @return 字符串
     */
    public static String getStringByLong(long time, String formatType) {
        return HSAStringUtils.isNotNull(formatType) ? getStringByLong(time, new SimpleDateFormat(formatType)) : "";
    }
    public static String getStringByLong(long time, SimpleDateFormat format) {
        // Zero and negative timestamps yield "", so the epoch instant itself can never be
        // formatted.
        if (time > 0) {
            return format.format(new Date(time));
        } else {
            return "";
        }
    }

    /**
     * 将Calendar映射成为字符串
     *
     * @param calendar
     * @return 字符串
     */
    public static String getStringByCalendar(Calendar calendar, String formatType) {
        return HSAStringUtils.isNotNull(formatType) ? getStringByCalendar(calendar, new SimpleDateFormat(formatType)) : "";
    }
    public static String getStringByCalendar(Calendar calendar, SimpleDateFormat format) {
        if (calendar != null) {
            return format.format(calendar.getTime());
        } else {
            return "";
        }
    }

    /**
     * 将Date映射成为字符串
     *
     * @param date
     * @return 字符串
     */
    public static String getStringByDate(Date date, String formatType) {
        return HSAStringUtils.isNotNull(formatType) ? getStringByDate(date, new SimpleDateFormat(formatType)) : "";
    }
    public static String getStringByDate(Date date, SimpleDateFormat format) {
        if (date != null) {
            return format.format(date);
        } else {
            return "";
        }
    }

    /**
     * 将字符串转为Date类型
     *
     * @param dateStr 字符串
     * @return the date
     */
    public static Date getDateByString(String dateStr, String formatType) {
        // The current time is returned when the pattern is missing, the input is empty or parsing
        // throws, so a caller cannot tell a failed parse from "now".
        return HSAStringUtils.isNotNull(formatType) ? getDateByString(dateStr, new SimpleDateFormat(formatType)) : new Date();
    }
    public static Date getDateByString(String dateStr, SimpleDateFormat format) {
        try {
            return HSAStringUtils.isNotNull(dateStr) ? format.parse(dateStr) : new Date();
        } catch (Exception e) {
            return new Date();
        }
    }


    /*********************************** 将不同类型转换为 Date 的函数的区域 **********************************/

    /**
     * 将时间戳转为Date类型
     *
     * @param time long类型的时间
     * @return DATE类型
     */
    public static Date getDateByLong(long time, String formatType) {
        return HSAStringUtils.isNotNull(formatType) ? getDateByLong(time, new SimpleDateFormat(formatType)) : new Date();
    }
    public static Date getDateByLong(long time, SimpleDateFormat format) {
        try {
            // Formatting and then re-parsing drops every field the pattern lacks. With yyyy-MM-dd,
            // any time of day becomes that day's local midnight; isAfterToday and isBeforeToday
            // rely on this.
            return format.parse(format.format(new Date(time)));
        } catch (Exception ex) {
            return new Date();
        }
    }




    /*********************************** 将不同类型转换为 Long 的函数的区域 **********************************/

    /**
     * 将字符串转为时间戳
     *
     * @param dateStr 字符串
     * @return long型
     */
    public static long getLongByString(String dateStr, String formatType) {
        return HSAStringUtils.isNotNull(formatType) ? getLongByString(dateStr, new SimpleDateFormat(formatType)) : new Date().getTime();
    }
    public static long getLongByString(String dateStr, SimpleDateFormat format) {
        // An empty string, or one that getDateByString cannot parse, gives the current time in
        // milliseconds.
        return (HSAStringUtils.isNotNull(dateStr)? getDateByString(dateStr, format) : new Date()).getTime();
    }



    /*********************************** 将不同类型转换为 Calendar 的函数的区域 **********************************/

    /**
     * 将时间戳转为表示时刻的Calendar类型
     *
     * @param time long类型的时间
     * @return Calendar类型
     */
    public static Calendar getCalendarByLong(long time, String formatType) {
        return HSAStringUtils.isNotNull(formatType) ? getCalendarByLong(time, new SimpleDateFormat(formatType)) : Calendar.getInstance();
    }
    public static Calendar getCalendarByLong(long time, SimpleDateFormat format) {
        // As in getStringByLong, a non-positive timestamp is treated as absent, and a Calendar for
        // now is returned.
        if (time > 0) {
            return getCalendarByDate(getDateByLong(time, format));
        } else {
            return Calendar.getInstance();
        }
    }

    /**
     * 用Date类型来获取Calendar类型
     *
     * @param date
     * @return Calendar类型
     */
    public static Calendar getCalendarByDate(Date date) {
        // A new Calendar is built on each call, so the caller may modify the result without
        // affecting the Date passed in.
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } else {
            return Calendar.getInstance();
        }
    }

    /**
     * 将字符串转为Calendar类型
     *
     * @param dateStr 字符串
     * @return Calendar类型
     */
    public static Calendar getCalendarByString(String dateStr, String formatType) {
        return HSAStringUtils.isNotNull(formatType) ? getCalendarByString(dateStr, new SimpleDateFormat(formatType)) : Calendar.getInstance();
    }
    public static Calendar getCalendarByString(String dateStr, SimpleDateFormat format) {
        if (HSAStringUtils.isNotNull(dateStr)) {
            return getCalendarByDate(getDateByString(dateStr, format));
        } else {
            return Calendar.getInstance();
        }
    }





    /*********************************** 常用工具方法的区域 **********************************/

    /** 判断字符串是不是正确的时间类型 */
    public static boolean isDate(String dateStr, String formatType) {
        // An empty pattern counts as "not a date" rather than throwing.
        return HSAStringUtils.isNotNull(formatType) ? isDate(dateStr, new SimpleDateFormat(formatType)) : false;
    }

    /**
     * 字符串的日期格式的计算
     *
     * @param dateStr    日期字符串
     * @param fromFormat 输入进来的格式
     * @param toFormat   输出后的格式
     * @return 转换后的字符串
     */
    public static String dateStrFormatChange(String dateStr, String fromFormat, String toFormat) {
        // Only dateStr is checked here; both patterns go straight to the SimpleDateFormat
        // constructor.
        return HSAStringUtils.isNotNull(dateStr) ? dateStrFormatChange(dateStr, new SimpleDateFormat(fromFormat), new SimpleDateFormat(toFormat)) : "";
    }

    /** 判断一个时间戳是否在今天零点之后 */
    public static boolean isAfterToday(long date) {
        // Compares against today's local midnight. The comparison is strict, so midnight itself is
        // neither after nor before, and any later moment today counts as after.
        return date > getDateByLong(System.currentTimeMillis(), DATE_FORMAT_yMd_1).getTime();
    }

    /** 判断一个时间戳是否在今天零点之前 */
    public static boolean isBeforeToday(long date) {
        return date < getDateByLong(System.currentTimeMillis(), DATE_FORMAT_yMd_1).getTime();
    }

    /**
     * 获取星期类型
     *
     * @param week Calendar.DAY_OF_WEEK 的值，1--周日，2--周一，...，7--周六
     * @return 星期字符串
     */
    public static String getWeek(int week, int weekType) {
        // Indexes by Calendar.DAY_OF_WEEK, where 1 is Sunday. For example week = 2 with
        // TYPE_WEEK_TWO gives d[1] = "周一". Values outside 1–7 return "".
        String s[] = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        String d[] = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        if (week > 0 && week < 8) {
            if (weekType == TYPE_WEEK_ONE)
                return s[week - 1];
            else if (weekType == TYPE_WEEK_TWO)
                return d[week - 1];
        } else {
        }
        return "";
    }

    /**
     * 获取星期类型
     *
     * @param day 1--周一，2--周二，...，7--周日
     * @return "星期一，星期二，...，星期日"
     */
    public static String getWeekByNum(int day, int weekType) {
        // Uses Monday-first numbering, unlike getWeek: day = 7 gives "星期天" or "周日".
        String s[] = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天"};
        String d[] = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        if (day > 0 && day < 8) {
            if (weekType == TYPE_WEEK_ONE)
                return s[day - 1];
            else if (weekType == TYPE_WEEK_TWO)
                return d[day - 1];
        } else {
        }
        return "";
    }

    /**
     * 获取星期类型
     *
     * @param time       日期字符串
     * @param formatType 日期字符串的格式
     * @return
     */
    public static String getWeekByString(String time, String formatType, int weekType) {
        // Only time is checked; formatType is not tested for emptiness before constructing the
        // format.
        return HSAStringUtils.isNotNull(time) ? getWeekByString(time, new SimpleDateFormat(formatType), weekType) : "";
    }

    /**
     * 获取星期类型
     *
     * @param time      日期字符串
     * @param simpleDateFormat
     * @return
     */
    public static String getWeekByString(String time, SimpleDateFormat simpleDateFormat, int weekType) {
        if (HSAStringUtils.isNull(time)) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        try {
            // A parse failure returns "" instead of the current weekday, unlike the Date-returning
            // parsers.
            now.setTime(simpleDateFormat.parse(time));
        } catch (Exception e) {
            return "";
        }
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        return getWeek(dayOfWeek, weekType);
    }

    /**
     * 获取日期是星期几
     *
     * @param date
     * @return
     */
    public static String getWeekByDate(Date date, int weekType) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // DAY_OF_WEEK is read in the default time zone, so the same instant can name different
            // days on devices in different zones.
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            return getWeek(dayOfWeek, weekType);
        }
        return "";
    }

    /** 获得日期是几月 */
    public static String getMonthByNum(int mon) {
        String d[] = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
        // mon = 3 gives "三月"; values outside 1–12 give "".
        return mon < 13 && mon > 0 ? d[mon - 1] + "月" : "";
    }


    /*********************************** 和年龄相关计算方法的区域 **********************************/

    /**
     * 根据生日计算年龄
     *
     * @param birthCalendar
     * @return
     */
    public static int calculateAge(Calendar birthCalendar) {
        // Returns the number of full years since birth. If the years differ by 24, the birth month
        // is 6 with day 15, and today is month 6 day 10, the result is 23. A birth date in the
        // future gives a negative age.
        if (birthCalendar == null) return 0;
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH) + 1; // 注意，Calendar.MONTH从0开始的
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
        int birthYear = birthCalendar.get(Calendar.YEAR);
        int birthMonth = birthCalendar.get(Calendar.MONTH) + 1; // 注意，Calendar.MONTH从0开始的
        int birthDay = birthCalendar.get(Calendar.DAY_OF_MONTH);
        // 当前年份与出生年份相减，初步计算年龄
        int age = yearNow - birthYear;
        // 当前月份与出生日期的月份相比，如果月份小于出生月份，则年龄上减1，表示不满多少岁
        // 如果月份相同，则判断日期，当前日期小于出生日期时，也不满多少岁，上减1
        if (monthNow <= birthMonth) {
            // The age is decremented either in an earlier month, or in the birth month when the
            // birthday has not yet come.
            if (monthNow == birthMonth) {
                if (dayOfMonthNow < birthDay) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /** 根据生日计算年龄，一岁以内，返回X个月，一个月以内，返回“未满月” */
    public static String calculateAgeEx(Calendar birthCalendar) throws Exception {
        // Throws for null, for a negative age and for a negative month count; only 0 full years
        // falls through to the month calculation.
        if (birthCalendar == null) throw new Exception("请填写正确的年龄");
        int age = calculateAge(birthCalendar);
        if (age > 0) return age + "岁";
        if (age == 0) {
            int month = calculateMonth(birthCalendar);
            if (month > 0) return month + "个月";
            if (month == 0) return "未满月";
        }
        throw new Exception("请填写正确的年龄");
    }

    /** 根据生日计算到现在的整月数 */
    public static int calculateMonth(Calendar birthCalendar) {
        if (birthCalendar == null) return 0;
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);// 注意，Calendar.MONTH从0开始的
        int dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH);
        int birthYear = birthCalendar.get(Calendar.YEAR);
        int birthMonth = birthCalendar.get(Calendar.MONTH);// 注意，Calendar.MONTH从0开始的
        int birthDay = birthCalendar.get(Calendar.DAY_OF_MONTH);
        // 计算相差的总月数，未到出生日的当月不计
        int months;
        // The month count is reduced by one when the birth day of the month has not yet come. For
        // a birth at month index 10, day 20, and now at index 1, day 5 of the next year: 1×12 +
        // (1−10) − 1 = 2.
        months = (yearNow - birthYear) * 12 + (monthNow - birthMonth) + ((dayOfMonthNow < birthDay) ? -1 : 0);
        return months;
    }




    /**
     * 获取当前日期字符串
     *
     * @return X年X月X日 形式的当前日期
     */
    public static String getCurrentData() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder builder = new StringBuilder();
        // Month and day are not zero-padded, so month 3 day 5 is written as "3月5日". MONTH is
        // 0-based, hence the +1.
        builder.append(calendar.get(Calendar.YEAR)).append("年").append(calendar.get(Calendar.MONTH) + 1).append("月").append(calendar.get(Calendar.DAY_OF_MONTH)).append("日");
        return builder.toString();
    }

    /** 判断当前时间属于 上午 下午 还是 晚上，值请看@Period内的说明 */
    @Period
    public static int getCurrentPeriod() {
        try {
            // The "HH" pattern yields 00–23, which Integer.valueOf parses directly. A parse
            // failure is swallowed, and Unknow is returned.
            int stage = Integer.valueOf(HSADateUtils.getNowTime("HH"));
            if (stage >= 0 && stage < 12)
                return Period.Moring;
            else if (stage >= 12 && stage < 18)
                return Period.Afternoon;
            else if (stage >= 18 && stage < 24)
                return Period.Evening;
        } catch (Exception ex) {
        }
        return Period.Unknow;
    }


    /**
     * 判断是否为阳历闰年
     */
    public static boolean isLeapYear(int year) {
        // Gregorian rule: a year divisible by 4 is leap unless divisible by 100, except when
        // divisible by 400. Years 0 and below are always false.
        return year > 0 && ((year % 4 == 0) && !(year % 100 == 0) || (year % 400 == 0));
    }

    /**
     * 是否是31天的月份
     */
    public static boolean isThirtyOneDayMonth(int mon) {
        // True for the 1-based months that have 31 days.
        return mon == 1 || mon == 3 || mon == 5 || mon == 7 || mon == 8 || mon == 10 || mon == 12;
    }

    /**
     * 判断是否为同一天
     */
    public static boolean isTheSameDay(Date date1, Date date2) {
        // Year, month and day are compared in the default time zone; a null argument gives false.
        if (date1 != null && date2 != null) {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTime(date1);
            cal2.setTime(date2);
            boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
            boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
            return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        }
        return false;
    }

    public static boolean isDate(String dateStr, SimpleDateFormat simpleDateFormat) {
        try {
            // Parses, reformats and requires the exact input back. Input that is unpadded, has
            // trailing characters, or is rolled over by lenient parsing (such as day 32) reformats
            // differently and is rejected.
            return HSAStringUtils.isNotNull(dateStr) && TextUtils.equals(simpleDateFormat.format(simpleDateFormat.parse(dateStr)), dateStr);
        } catch (Exception e) {
            return false;
        }
    }

    public static String dateStrFormatChange(String dateStr, SimpleDateFormat fromFormat, SimpleDateFormat toFormat) {
        if (HSAStringUtils.isNull(dateStr)) {
            return "";
        }
        try {
            // Any parse exception, or a null result, yields "", so unparsable input is
            // indistinguishable from empty input.
            Date date = fromFormat.parse(dateStr);
            if (date != null) {
                return toFormat.format(date);
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
