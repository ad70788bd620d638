/*
 * Logs the calling method as "Class.method" at debug level under the tag LogUtils.
 */
package se.obvonia.android.helpers;

import android.util.Log;

public class LogUtils {

    /**
     * Logs the class and method that called it.
     */
    public static void print_trace() {
        // Index 0 of the fresh stack trace is print_trace itself, so index 1 is its caller.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d("LogUtils", caller.getClassName() + "." + caller.getMethodName());
    }
}
