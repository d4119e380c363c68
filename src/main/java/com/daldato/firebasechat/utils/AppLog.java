package com.daldato.firebasechat.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Wrapper class for logging in android
 */
public class AppLog {

    /**
     * Public and mutable, and it starts as true, so logging is on unless code assigns false
     * directly. No method here clears it.
     */
    public static boolean DEBUG = true;
    /**
     * Enable to debugging messages
     */
    public static void enableLogging() {
        AppLog.DEBUG = true;
    }

    /**
     * Send the tag messages to log
     *
     * @param tag  prefix
     * @param msg  the message string
     */
    public static void d(String tag, String msg) {
        // When DEBUG is false every level is dropped, errors included.
        if (DEBUG) {

            Log.d(tag, msg);
        }
    }

    /*
    Creating single log prefix for all type of data.
     */
    public static void d(String tag, int msg) {
        // The typed overloads convert with String.valueOf, for example 1.5f gives "1.5" and true
        // gives "true", then reuse the String path and its DEBUG check.
        AppLog.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, float msg) {
        AppLog.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, double msg) {
        AppLog.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, boolean msg) {
        AppLog.d(tag, String.valueOf(msg));
    }


    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    /*
Creating single i prefix for all type of data.
 */
    public static void i(String tag, int msg) {
        AppLog.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, float msg) {
        AppLog.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, double msg) {
        AppLog.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, boolean msg) {
        AppLog.i(tag, String.valueOf(msg));
    }


    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
            // Only this String error path appends to the log file, as "tag:msg". The typed e
            // overloads reach it too.
            LogFileWriter.writeLog(tag + ":" + msg);
        }
    }

    public static void e(String tag, String msg, Exception exception) {
        if (DEBUG) {
            Log.e(tag, msg, exception);
            // exception must not be null, since getMessage() on null throws NullPointerException.
            // This path sends to Crashlytics but writes nothing to the log file.
            Crashlytics.log(exception.getMessage());
        }
    }

    /*
Creating single e prefix for all type of data.
 */
    public static void e(String tag, int msg) {
        AppLog.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, float msg) {
        AppLog.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, double msg) {
        AppLog.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, boolean msg) {
        AppLog.e(tag, String.valueOf(msg));
    }


    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    /*
Creating single w prefix for all type of data.
 */
    public static void w(String tag, int msg) {
        AppLog.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, float msg) {
        AppLog.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, double msg) {
        AppLog.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, boolean msg) {
        AppLog.w(tag, String.valueOf(msg));
    }

    public static void wtf(String tag, String msg) {
        if (DEBUG) {
            // Log.wtf can end the process, depending on system configuration.
            Log.wtf(tag, msg);
        }
    }

    /*
Creating single wtf prefix for all type of data.
 */
    public static void wtf(String tag, int msg) {
        AppLog.wtf(tag, String.valueOf(msg));
    }

    public static void wtf(String tag, float msg) {
        AppLog.wtf(tag, String.valueOf(msg));
    }

    public static void wtf(String tag, double msg) {
        AppLog.wtf(tag, String.valueOf(msg));
    }

    public static void wtf(String tag, boolean msg) {
        AppLog.wtf(tag, String.valueOf(msg));
    }

    public static void wtf(String tag, String msg, Exception exception) {

        if (DEBUG) {
            // Unlike e with an exception, this path writes neither to the log file nor to
            // Crashlytics.
            Log.wtf(tag, msg, exception);
        }
    }


}
