/*
 * Converts date strings between GMT, epoch milliseconds and text in the device's default time
 * zone. The parsers read their input in GMT. On a ParseException they print the stack trace and
 * return the current time instead of failing. getRemainingTimeMS and getPassedTimeMS use the ISO
 * parser to measure the time to or from now, clamped at zero. The formatters split such a
 * millisecond count into days, hours, minutes and seconds, or, in passedTime, into a localized
 * relative phrase.
 */
package net.sytador.common.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.sytador.common.R;

public class QDateUtil {

    private QDateUtil() {
    }

    /**
     * GMT Date 파라미터 Device Time으로 (2015-06-17T14:00:00.0000000Z TO ??시간).
     */
    public static long getDateByDeviceDefaultTimeZone(String strDate) {
        SimpleDateFormat timeZoneFormat;
        // Starts as the current time, so a failed parse returns now rather than throwing.
        Date dateResultGMT = new Date();
        Date formatDate;

        TimeZone.getDefault();
        timeZoneFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The trailing 'Z' is matched as a literal, so it is this GMT zone, not the string, that
        // makes the input read as UTC.
        timeZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            // Cuts the fraction to three digits before parsing, so ".0000000Z" becomes ".000Z".
            // Otherwise SSS would take all seven digits as a millisecond count and shift the
            // result.
            formatDate = timeZoneFormat.parse(strDate.replaceFirst("(\\.\\d{3})\\d*", "$1"));
            dateResultGMT = formatDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateResultGMT.getTime();
    }

    /**
     * GMT Date 파라미터 Device Time 으로 (strDatePattern 형식 TO ??시간).
     */
    public static long getDateByDeviceDefaultTimeZone(String strDatePattern, String strDate) {
        SimpleDateFormat timeZoneFormat;
        Date dateResultGMT = new Date();
        Date formatDate;

        TimeZone.getDefault();
        timeZoneFormat = new SimpleDateFormat(strDatePattern);
        timeZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            // Uses the caller's pattern, still read in GMT; on failure the current time set above
            // is returned.
            formatDate = timeZoneFormat.parse(strDate);
            dateResultGMT = formatDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateResultGMT.getTime();
    }

    /**
     * GMT Date 파라미터 Device Time 으로 (HH:mm TO HH:mm).
     */
    public static String getDateByDeviceDefaultTimeZoneToString(String strDate) {
        SimpleDateFormat timeZoneFormat;
        Date dateResultGMT = new Date();

        TimeZone.getDefault();
        timeZoneFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Prefixes today's GMT date to the "HH:mm" input so the conversion uses the zone offset in
        // effect today.
        strDate = timeZoneFormat.format(dateResultGMT) + " " + strDate;
        dateResultGMT = new Date();
        try {

            timeZoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            timeZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateResultGMT = timeZoneFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // No zone is set on this formatter, so the GMT instant prints in the device default zone.
        // For example, "14:00" becomes "23:00" on a device nine hours ahead of GMT.
        timeZoneFormat = new SimpleDateFormat("HH:mm");
        strDate = timeZoneFormat.format(dateResultGMT);
        return strDate;
    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the given zone and returns the current time when parsing
     * fails.
     */
    public static Date getDateByTimeZone(String strDate, TimeZone timeZone) {
        SimpleDateFormat timeZoneFormat;
        Date formatDate = new Date();

        timeZoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeZoneFormat.setTimeZone(timeZone);
        try {
            formatDate = timeZoneFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatDate;
    }


    /**
     * Milliseconds from now until the ISO GMT timestamp. An unparsable string resolves to about
     * the current time and so normally yields 0.
     */
    public static long getRemainingTimeMS(String dateString) {
        long devicePresentTime;
        Date targetDate;
        long remainingTimeMS;

        devicePresentTime = getDateByDeviceDefaultTimeZone(dateString);
        targetDate = new Date(devicePresentTime);
        remainingTimeMS = System.currentTimeMillis();

        remainingTimeMS = targetDate.getTime() - remainingTimeMS;

        if (remainingTimeMS < 0) {
            remainingTimeMS = 0;
        }

        return remainingTimeMS;
    }

    /**
     * Example :
     * <p/>
     * yyyy년 MM월 dd일 HH시 mm분 ss초
     * <p/>
     * Output
     * <p/>
     * 2013년 07월 15일 13시 02분 21초
     */
    public static String getMsTimeString(long msTime, String dateformatString3) {
        SimpleDateFormat sdf;

        Date d = new Date(msTime);
        sdf = new SimpleDateFormat(dateformatString3);

        return sdf.format(d);
    }

    /**
     * Formats as "HH : mm : ss" with hours wrapped at 24, so whole days are dropped. For example,
     * 90061000 ms (1 day, 1 h, 1 min, 1 s) gives "01 : 01 : 01".
     */
    public static String getRemainingTimeMaxHour(long remainingTimeMS) {
        String resultString;

        int hours;
        int remainingMinutes;
        int remainingSeconds;

        remainingSeconds = (int) (remainingTimeMS / 1000);
        remainingSeconds = remainingSeconds % 60;
        remainingMinutes = (int) (remainingTimeMS / (1000 * 60) % 60);
        hours = (int) (remainingTimeMS / (1000 * 60 * 60) % 24);

        resultString = String.format("%02d : %02d : %02d", hours, remainingMinutes, remainingSeconds);

        return resultString;
    }

    public static String getRemainingTimeMaxDay(String dayString, long remainingTimeMS) {
        String resultString;
        int days;
        int hours;
        int remainingMinutes;
        int remainingSeconds;

        remainingSeconds = (int) (remainingTimeMS / 1000);
        remainingSeconds = remainingSeconds % 60;
        remainingMinutes = (int) (remainingTimeMS / (1000 * 60) % 60);
        hours = (int) (remainingTimeMS / (1000 * 60 * 60) % 24);
        days = (int) (remainingTimeMS / (1000 * 60 * 60 * 24));

        // The day count and dayString appear only from one full day up. With the same 90061000 ms
        // the result is "1 <dayString> 01 : 01 : 01".
        if (days > 0) {
            resultString = String.format("%d %s %02d : %02d : %02d", days, dayString, hours, remainingMinutes, remainingSeconds);
        } else {
            resultString = String.format("%02d : %02d : %02d", hours, remainingMinutes, remainingSeconds);
        }
        return resultString;
    }

    /**
     * Hours are not wrapped at 24 here, so 90061000 ms gives "25h 1m". Anything under an hour,
     * such as 61000 ms, gives only "1m".
     */
    public static String getRemainingTimeHourMinFormat(long remainingTimeMS) {
        String resultString;
        int hours;
        int remainingMinutes;
        remainingMinutes = (int) (remainingTimeMS / (1000 * 60) % 60);
        hours = (int) (remainingTimeMS / (1000 * 60 * 60));

        if (hours == 0) {
            resultString = String.format("%dm", remainingMinutes);
        } else {
            resultString = String.format("%dh %dm", hours, remainingMinutes);
        }

        return resultString;
    }

    /**
     * True when the parsed time is now or later, meaning the moment has not yet passed. An
     * unparsable string parses to about now, so it can also return true.
     */
    public static boolean isPrevTime(String timeStr) {
        long systemTime = System.currentTimeMillis();
        return systemTime <= getMSTime(timeStr);
    }

    public static long getMSTime(String timeStr) {
        return getDateByDeviceDefaultTimeZone(timeStr);
    }

    public static long getMSTime2(String pattern, String timeStr) {
        return getDateByDeviceDefaultTimeZone(pattern, timeStr);
    }

    /**
     * Calendar numbering in the device's default zone: 1 is Sunday through 7 for Saturday.
     */
    public static int getTodayDayOfWeek() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public static String getToday() {
        Date date = new Date();
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }


    /**
     * The current time is printed in GMT, so the Z pattern letter always renders the offset as
     * "+0000".
     */
    public static String getCurrentGMTTime() {
        SimpleDateFormat timeZoneFormat;
        timeZoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
        timeZoneFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return timeZoneFormat.format(new Date());
    }

    /**
     * GMT Date 파라미터 Device Time 으로 (yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z' TO ??시간).
     */
    public static long getPassedTimeMS(String strDate) {
        long devicePresentTime;
        long remainingTimeMS;
        Date targetDate;

        devicePresentTime = getDateByDeviceDefaultTimeZone(strDate);
        targetDate = new Date(devicePresentTime);
        remainingTimeMS = System.currentTimeMillis();

        remainingTimeMS = remainingTimeMS - targetDate.getTime();

        if (remainingTimeMS < 0) {
            remainingTimeMS = 0;
        }

        return remainingTimeMS;
    }

    /**
     * Maps elapsed milliseconds to a phrase: under 60 s gives just_now, under 60 min gives
     * minutes_ago, under 24 h gives hours_ago, and a day or more gives an empty string. For
     * example, 5400000 ms is 5400 s, then 90 min, then 1 h, so hours_ago is formatted with "1".
     */
    public static String passedTime(Context context, long passedTimeMs) {
        String timeString = "";
        int passedTimeSec = 0;
        int passedTimeMin = 0;
        int passedTimeHour = 0;

        passedTimeSec = (int) (passedTimeMs / 1000);

        if (passedTimeSec < 60) {
            timeString = context.getString(R.string.just_now);
            return timeString;
        } else {
            passedTimeMin = passedTimeSec / 60;
            if (passedTimeMin < 60) {
                String minuteAgo = context.getString(R.string.minutes_ago);

                // The count is passed as a String, so the minutes_ago and hours_ago resources need
                // a %s placeholder; a %d would throw.
                timeString = String.format(minuteAgo, String.valueOf(passedTimeMin));
                return timeString;
            } else {
                passedTimeHour = passedTimeMin/60;
                if (passedTimeHour < 24) {
                    String hourAgo = context.getString(R.string.hours_ago);

                    timeString = String.format(hourAgo, String.valueOf(passedTimeHour));
                    return timeString;
                } else {
                    timeString = "";
                    return timeString;
                }

            }

        }
    }
}
