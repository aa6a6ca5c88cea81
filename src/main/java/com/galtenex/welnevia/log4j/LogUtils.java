/*
 * Keeps one shared LogFactory from LogFactoryImpl and forwards its instance methods to it.
 * getInstall must run before any of these methods, because they use the static field directly.
 * Each forwarding call adds one stack frame between the caller and LogFactoryImpl's fixed stack
 * index.
 */
package com.galtenex.welnevia.log4j;

import android.content.Context;

public class LogUtils{

    public static LogFactory logUtils = null;

    /**
     * The context matters only when no LogFactoryImpl exists yet.
     */
    public static LogFactory getInstall(Context context) {
        if (logUtils == null) {
            logUtils = LogFactoryImpl.getInstance(context);
        }

        return logUtils;
    }

    public void d(String tag, String message) {
        logUtils.d(tag, message);
    }

    public void d(String tag, String message, Throwable tr) {
        logUtils.d(tag, message, tr);
    }

    public void e(String tag, String message) {
        logUtils.e(tag, message);
    }

    public void e(String tag, String message, Throwable tr) {
        logUtils.e(tag, message, tr);
    }

    public void i(String tag, String message) {
        logUtils.i(tag, message);
    }

    public void i(String tag, String message, Throwable tr) {
        logUtils.i(tag, message, tr);
    }

    public void w(String tag, String message) {
        logUtils.w(tag, message);
    }

    public void w(String tag, String message, Throwable tr) {
        logUtils.w(tag, message, tr);
    }

}
