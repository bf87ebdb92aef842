/*
 * Writes error and info lines to Android's log, all under the tag given to the constructor.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.util.Log;

/**
 * Writes log lines under one tag.
 */
public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public final void error(String message, Throwable error) {
        Log.e(this.tag, message, error);
    }

    public final void info(String message) {
        Log.i(this.tag, message);
    }
}
