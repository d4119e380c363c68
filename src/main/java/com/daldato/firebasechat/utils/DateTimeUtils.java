package com.daldato.firebasechat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Return formatted time. If it falls on the current date return it as h:mm a, else
     * return it as MM/dd/yyyy.
     *
     * @param time : time in milliseconds.
     * @return formatted time, or an empty string for an invalid input.
     */
    public static String convertTime(String time) {
        String strTime = "";
        if (StringUtils.isValidString(time)) {
            // A non-numeric string throws NumberFormatException here.
            long longTime = Long.parseLong(time);
            final Calendar c = Calendar.getInstance();
            c.getTimeInMillis();
            // Formats today as day, month name and year, e.g. "5 March 2021". The given time gets
            // the same format, and matching text means it is today.
            final String current = String.format("%te %tB %tY", c, c, c);
            c.setTimeInMillis(longTime);
            SimpleDateFormat simpleDateFormat;
            if (current.equalsIgnoreCase(String.format("%te %tB %tY", c, c, c))) {
                simpleDateFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
                strTime = simpleDateFormat.format(new Date(longTime));
            } else {
                simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                strTime = simpleDateFormat.format(new Date(longTime));
            }
        }
        return strTime;
    }

    /**
     * convert time stamp to required date time
     *
     * @param timestamp : time to convert
     * @return date time
     */
    public static String getTime(long timestamp) {
        // Uses the device's default time zone and locale. For example, 0 in UTC gives "01-01-1970,
        // 12:00 AM".
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy, h:mm a", Locale.getDefault());
        Date resultdate = new Date(timestamp);
        return sdf.format(resultdate);
    }
}
