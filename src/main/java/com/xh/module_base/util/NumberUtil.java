/*
 * Mixes numeric and date helpers: dp/px conversion, today and same-day checks, parsing with
 * fallback values, and several rounding and formatting routines. Dates are formatted with
 * SimpleDateFormat instances kept in a static map keyed by their own pattern and filled once in
 * the static block; getYea2DayFromDate looks its formatter up by the literal "yyyy-MM-dd", which
 * matches YEAR_2_DAY. Most rounding helpers go through BigDecimalUtil with HALF_UP, while the
 * DecimalFormat-based ones use that class's own rounding.
 */
package com.xh.module_base.util;

import android.content.Context;
import android.text.TextUtils;

import com.xh.xhcore.common.http.strategy.LogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class NumberUtil {
    public static final String YEAR_2_SECOND = "yyyy-MM-dd HH:mm:ss";
    public static final String YEAR_2_SECOND2 = "yyyy-MM-dd-HH-mm-ss";
    public static final String YEAR_2_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String YEAR_2_MINUTE2 = "yyyy-MM-dd-HH-mm";
    public static final String YEAR_2_DAY = "yyyy-MM-dd";
    public static final String MONTH_2_DAY = "MM-dd";
    public static final String HOUR_2_MINU = "HH:mm";
    public static final String HOUR_2_MINU2 = "H:mm";
    public static final String YEAR_2_DAY_CHN = "yyyy年MM月dd日";
    public static final String MONTH_2_MINUTE = "MM-dd HH:mm";
    /**
     * Formatters reused across calls, keyed by pattern string and filled once in the static block
     * below.
     */
    private static HashMap<String, SimpleDateFormat> formats = new HashMap<>();
    static {
        formats.put(YEAR_2_DAY, new SimpleDateFormat(YEAR_2_DAY, Locale.getDefault()));
        formats.put(YEAR_2_SECOND, new SimpleDateFormat(YEAR_2_SECOND, Locale.getDefault()));
        formats.put(YEAR_2_SECOND2, new SimpleDateFormat(YEAR_2_SECOND2, Locale.getDefault()));
        formats.put(YEAR_2_MINUTE, new SimpleDateFormat(YEAR_2_MINUTE, Locale.getDefault()));
        formats.put(YEAR_2_MINUTE2, new SimpleDateFormat(YEAR_2_MINUTE2, Locale.getDefault()));
        formats.put(MONTH_2_DAY, new SimpleDateFormat(MONTH_2_DAY, Locale.getDefault()));
        formats.put(HOUR_2_MINU, new SimpleDateFormat(HOUR_2_MINU, Locale.getDefault()));
        formats.put(HOUR_2_MINU2, new SimpleDateFormat(HOUR_2_MINU2, Locale.getDefault()));
        formats.put(YEAR_2_DAY_CHN, new SimpleDateFormat(YEAR_2_DAY_CHN, Locale.getDefault()));
        formats.put(MONTH_2_MINUTE, new SimpleDateFormat(MONTH_2_MINUTE, Locale.getDefault()));
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 10.3 dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
        return (int) (dpValue * scale + 0.5f);
    }

    @SuppressWarnings("WeakerAccess")
    public final static int SECONDS_IN_DAY = 60 * 60 * 24;
    public final static long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    private static long toDay(long millis) {
        // Shifts UTC millis by the default zone's offset at that instant and divides by the day
        // length, giving a local day number that two times share only when they fall on the same
        // local calendar day.
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

    /**
     * 是否是当天
     *
     * @param date
     * @return
     */
    public static boolean isToday(Date date) {
        // Both sides are yyyy-MM-dd text: the current date is built by String.format and the given
        // date by the cached formatter; a null date gives "" and so false.
        return getCurrentDayStr().equals(getYea2DayFromDate(date));
    }

    /**
     * yyyy-MM-dd
     *
     * @param date
     * @return
     */
    public static String getYea2DayFromDate(Date date) {
        return date != null ? formats.get("yyyy-MM-dd").format(date) : "";
    }

    /**
     * 获取当前日期String
     *
     * @return
     */
    public static String getCurrentDayStr() {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.getDefault(), "%02d-%02d-%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
    }

    /**
     * 是否同一天
     *
     * @param timeString1
     * @param timeString2
     * @return
     */
    public static boolean isSameDay(String timeString1, String timeString2) {
        // Inputs are millisecond strings, and empty or unparsable values become 0; the gap must be
        // under a day in either direction and the local day numbers must match.
        long time1 = toLong(timeString1);
        long time2 = toLong(timeString2);
        long days = (time1 - time2);
        return days < MILLIS_IN_DAY && days > -MILLIS_IN_DAY && toDay(time1) == toDay(time2);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest like dip2px, e.g. 45 px at density 1.5 gives 30 + 0.5, so 30.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int toInt(String input) {
        return toInt(input, 0);
    }

    public static int toInt(String input, int defValue) {
        // Empty input returns defValue; text that fails to parse, such as "12a" or a value beyond
        // int range, prints the exception and also returns defValue.
        if (TextUtils.isEmpty(input)) return defValue;

        try {
            defValue = Integer.parseInt(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static long toLong(String input) {
        return toLong(input, 0);
    }

    public static long toLong(String input, long defValue) {
        // Same fallback rules as toInt, for the long range.
        if (TextUtils.isEmpty(input)) return defValue;

        try {
            defValue = Long.parseLong(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 除法，按scale保留小数位
     **/
    public static float div(double v1, double v2, int scale) {
        // A negative scale logs and returns 0 without dividing; otherwise the quotient is rounded
        // HALF_UP, e.g. div(1, 3, 2) gives 0.33.
        if (scale < 0) {
            LogUtils.e("The scale must be a positive integer or zero");
            return 0;
        }
        return BigDecimalUtil.div(v1, v2, scale).floatValue();
    }

    /**
     * 得分计算,后一个除以100
     */
    @Deprecated
    public static float getXHScore(float score1, float score2) {
        // Multiplies in float before rounding to one place HALF_UP, e.g. 80 and 45 give 80 * 0.45
        // = 36.0.
        BigDecimal bigDecimal = BigDecimal.valueOf(score1 * (score2 / 100.0f));
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * 保留一位小数
     *
     * @param v1
     * @return
     */
    public static double changeDouble(Double v1) {
        // US symbols make the decimal separator '.', so parseDouble can read the text back; the
        // trailing space in the pattern is written as a literal suffix, and parseDouble trims it.
        // E.g. 3.14159 formats as "3.1 " and returns 3.1.
        DecimalFormat df = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(v1));
    }

    @Deprecated
    public static float add(float v1, float v2) {
        return BigDecimalUtil.add(v1, v2).floatValue();
    }

    public static Double toDou(String s) {
        // Empty or null gives 0.0; any other text must be numeric, or Double.valueOf throws
        // NumberFormatException.
        if (StringUtil.isEmpty(s)) return 0.0;
        return Double.valueOf(s);
    }

    /**
     * 得到一位小数
     *
     * @param score
     * @return
     */
    public static String getFormatScore(float score) {
        // Uses the default locale's symbols, so the separator may be a comma, and DecimalFormat's
        // default HALF_EVEN rounding; 7f gives "7.0".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(score);
    }

    /**
     * @param v1
     * @return 小数点后一位
     */
    @Deprecated
    public static String format1(double v1) {
        BigDecimal bigDecimal = BigDecimal.valueOf(v1);
        // valueOf goes through Double.toString, so 2.45 rounds HALF_UP to "2.5", and 2 comes out
        // as "2.0".
        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);
        return bigDecimal.toString();
    }

    /**
     * @param v1
     * @return 小数点后一位
     */
    public static float decimal1(double v1) {
        return BigDecimalUtil.formatScale(v1, 1).floatValue();
    }

    /**
     * @param v1
     * @return 取整
     */
    public static int format2Int(double v1) {
        // Rounds to one place first and then drops the fraction, so 2.96 becomes 3.0 and then 3,
        // while 2.94 becomes 2.9 and then 2.
        return BigDecimalUtil.formatScale(v1, 1).intValue();
    }

    /**
     * 除法,乘以100获取百分比整数
     *
     * @param v1
     * @param v2
     * @return
     */
    public static int getPercent(double v1, double v2) {
        // The cast truncates, e.g. 1 and 3 give 33.33 and then 33; a zero v2 gives an infinite or
        // NaN quotient, which the cast turns into an int limit or 0.
        return (int) ((v1 / v2) * 100);
    }
}
