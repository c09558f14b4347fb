package core2.maz.com.core2.utills;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing helpers.
 */
public class DateUtils {

    /**
     * To get date on current time
     */
    public static String getCurrentDateTime(String dateFormat) {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    /**
     * To get date object on specific format
     */
    public static Date getDateObject(String exprirationDate, String format) {
        // On a parse failure the current time is returned, not null, so callers cannot tell
        // failure from success.
        Date resultdate = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            resultdate = sdf.parse(exprirationDate);
        } catch (Exception e) {
            Log.e("DateUtils", "Exception : " + e.getStackTrace().toString());
        }
        return resultdate;
    }


    /**
     * Same as getDateObject but parses as UTC, so a string with no zone gives the same instant on
     * any device.
     */
    public static Date getDateWithTimeZoneObject(String exprirationDate, String format) {
        DateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        // The zone must be set before parse; without it the device zone shifts the result.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date resultdate = new Date();
        try {
            resultdate = sdf.parse(exprirationDate);
        } catch (Exception e) {
            Log.e("DateUtils", "Exception : " + e.getStackTrace().toString());
        }
        return resultdate;
    }

    /**
     * To get date on AUto formatted on specific format
     */

    public static String getAutoFormattedDate(String sampleDate, String inputFormat, String requiredFormat) {
        // Parses in the device zone, and a bad input is formatted as the current time.
        Date date = getDateObject(sampleDate, inputFormat);
        SimpleDateFormat sdf = new SimpleDateFormat(requiredFormat);
        return sdf.format(date);
    }

    /**
     * To get Date on specific format
     */
    public static String convertLongToDate(long dateLong, String format) {
        Date date = new Date(dateLong);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * To get date On Long format
     */
    public static long getDateConversionToLong(String data, String format) {
        // A string that fails to parse yields the current time in milliseconds, not an error
        // value.
        return getDateWithTimeZoneObject(data, format).getTime();
    }

    /**
     * To get current date in millisecond format
     */
    public static long getCurrentDateInLong() {
        return Calendar.getInstance().getTimeInMillis();
    }
}
