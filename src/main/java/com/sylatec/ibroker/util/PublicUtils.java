package com.sylatec.ibroker.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for numbers, dates, network and GPS state, the screen and the app version.
 */
public class PublicUtils {

    /** A number with at most two decimals and no trailing zeros, e.g. 170.0 gives "170", 12.345 gives "12.35". */
    public static String getDoubleStr(double value) {
        // BigDecimal cannot hold NaN or infinity, so these come back as Java prints them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // new BigDecimal(double) uses the exact binary value. So 2.675, stored just below it,
        // gives "2.67".
        BigDecimal decimal = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Values that round to zero, such as 0.004 or -0.001, give "0". This does not depend on
        // how stripTrailingZeros treats a zero.
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }

    /** Number text formatted as getDoubleStr(double); "" for null, other text unchanged. */
    public static String getDoubleStr(String value) {
        if (value == null) {
            return "";
        }
        // Surrounding spaces are dropped both for parsing and in the returned text: " 3.10 " gives
        // "3.1".
        String text = value.trim();
        try {
            return getDoubleStr(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return text;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Reports only whether the active network is connected, not whether a server can be
        // reached.
        return info != null && info.isConnected();
    }

    /** Whether location is on (GPS or network positioning). */
    public static boolean isOPenGPS(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** A mainland resident ID number (the same check as Tools.isIDCardNum). */
    public static boolean isVerificationCardNum(String cardNum) {
        return Tools.isIDCardNum(cardNum);
    }

    /** The text as a date in the given pattern; null when it does not parse. */
    public static Date StringToDate(String text, String pattern) {
        // Blank text gives null without trying to parse.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe. It is lenient,
            // so an out-of-range field rolls over instead of failing. Text after the match is
            // ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date in the given pattern; "" for no date. */
    public static String DateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The date moved by the given number of days. */
    public static Date date_add(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries the change into months and years, and negative days move back. date
        // must not be null.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** Today's weekday counted from Monday: 1 is Monday ... 7 is Sunday. */
    public static int getDayOfWeek() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 to Saturday as 7. Sunday becomes 7 and the other days shift
        // down by one.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    public static int dip2px(Context context, float dpValue) {
        return Tools.dip2px(context, dpValue);
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int getAndroiodScreenPixWidth(Context context) {
        // The width in the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The app's version name; "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        String version = Tools.getVersion(context);
        return version == null ? "" : version;
    }

    /** The app's version name as the update check compares it; "" when it cannot be read. */
    public static String getAppVersion2(Context context) {
        return getAppVersion(context);
    }
}
