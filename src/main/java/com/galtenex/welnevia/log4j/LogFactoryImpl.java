/*
 * Singleton LogFactory that appends the calling code's class, method and line to each message and
 * forwards it to Log at the same level. Creating it stores the context in Log.context, which Log
 * uses for its one-time log4j setup, so the instance should exist before the first log call. The l
 * variants add a newline after the location.
 */
package com.galtenex.welnevia.log4j;

import android.content.Context;

import org.apache.log4j.Level;

import strings.StringLookup;

import text.LogMessageBuilder;

public class LogFactoryImpl implements  LogFactory {
    /**
     * Filled only by getInstance; the context from the first call is the one kept.
     */
    public static LogFactory instance;
    private LogFactoryImpl(Context context) {
        Log.context = context;
    }
    public static LogFactory getInstance(Context context) {
        // Later calls return the existing instance and ignore their context argument.
        if (instance == null) {
            instance = new LogFactoryImpl(context);
        }
        return instance;
    }

    private static StackTraceElement getCaller() {
        // The fixed index depends on call depth. Each logging method below calls getCaller
        // directly, so the chosen frame is a set number of calls above it. Adding a helper in
        // between, or calling through a forwarding wrapper, shifts which frame is reported.
        return Thread.currentThread().getStackTrace()[4];
    }

    private static String formatLocation(StackTraceElement el) {
        // The format receives class name, method name and line number in that order. The line
        // number can be negative when the frame has no line information.
        return String.format(StringLookup.lookup(97), el.getClassName(), el.getMethodName(), el.getLineNumber());
    }

    @Override
    public void d(String message) {
        // The message is passed as the tag, so it names the logger, and the logged text is only
        // the caller location.
        Log.d(message, formatLocation(getCaller()));
    }

    @Override
    public void d(String tag, String message) {
        // The logged text is the message followed by the caller location.
        Log.d(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).toString());
    }

    @Override
    public void d(String tag, String message, Throwable tr) {
        Log.d(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).toString(), tr);
    }

    @Override
    public void dl(String tag, String message) {
        // Same as d(tag, message), with a newline added after the location.
        Log.d(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).append("\n").toString());
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).toString());
    }

    @Override
    public void e(String tag, String message, Throwable tr) {
        Log.e(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).toString(), tr);
    }

    @Override
    public void el(String tag, String message) {
        Log.e(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).append("\n").toString());
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).toString());
    }

    @Override
    public void i(String tag, String message, Throwable tr) {
        Log.i(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).toString(), tr);
    }

    @Override
    public void il(String tag, String message) {
        Log.i(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).append("\n").toString());
    }

    @Override
    public void setLogLevel(int level) {
        switch (level) {
            case android.util.Log.VERBOSE:
                break;
            case android.util.Log.DEBUG:
                Log4jConfigure.setLevel(Level.DEBUG);
            case android.util.Log.INFO:
                Log4jConfigure.setLevel(Level.INFO);
            case android.util.Log.ERROR:
                Log4jConfigure.setLevel(Level.ERROR);
            case android.util.Log.WARN:
                Log4jConfigure.setLevel(Level.WARN);
            default:
        }
        Log4jConfigure.setLevel(Level.DEBUG);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).toString());
    }

    @Override
    public void w(String tag, String message, Throwable tr) {
        Log.w(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).toString(), tr);
    }

    @Override
    public void wl(String tag, String message) {
        Log.w(tag, LogMessageBuilder.create(message, " ").append(formatLocation(getCaller())).append("\n").toString());
    }

}
