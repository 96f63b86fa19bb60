package com.bosch.dishwasher.app.two.debug.log;

import android.util.Log;

/**
 * The app's log: each message goes to logcat under its category's tag. Messages are format
 * strings, filled with their arguments only when there are any.
 */
public final class DpsLog {
    private DpsLog() {
    }

    public static void v(DpsLogCategory category, String message, Object... args) {
        Log.v(category.getTag(), format(message, args));
    }

    public static void d(DpsLogCategory category, String message, Object... args) {
        Log.d(category.getTag(), format(message, args));
    }

    public static void i(DpsLogCategory category, String message, Object... args) {
        Log.i(category.getTag(), format(message, args));
    }

    public static void w(DpsLogCategory category, String message, Object... args) {
        Log.w(category.getTag(), format(message, args));
    }

    public static void w(DpsLogCategory category, Throwable t, String message, Object... args) {
        Log.w(category.getTag(), format(message, args), t);
    }

    public static void e(DpsLogCategory category, String message, Object... args) {
        Log.e(category.getTag(), format(message, args));
    }

    public static void e(DpsLogCategory category, Throwable t, String message, Object... args) {
        Log.e(category.getTag(), format(message, args), t);
    }

    public static void wtf(DpsLogCategory category, String message, Object... args) {
        Log.wtf(category.getTag(), format(message, args));
    }

    /**
     * A short name of an object for the log: its class's simple name and its own text.
     */
    public static String getName(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName() + "[" + object + "]";
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
