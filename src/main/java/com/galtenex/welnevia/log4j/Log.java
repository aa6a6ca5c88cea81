/*
 * Static front end for log4j. When SWITCH_LOG is true, each call gets a logger named by the tag
 * and logs at the matching level. The first logged call configures log4j through
 * Log4jConfigure.configureDefault using the static context, so context must be set before that
 * call.
 */
package com.galtenex.welnevia.log4j;

import android.content.Context;
import android.text.TextUtils;

import org.apache.log4j.Logger;

/**
 * Log工具类
 */
public class Log {
    /**
     * When false, calls return before getLogger, so log4j is not configured either.
     */
    public static boolean SWITCH_LOG = true; // 是否打印log日志
    public static Context context;
    /**
     * Set after configureDefault returns, even when configuration failed, because configure
     * catches its own errors. Configuration is therefore not retried.
     */
    private static boolean isConfigured = false;

    public static void d(String tag, String msg) {
        if (SWITCH_LOG) {
            getLogger(tag).debug(msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (SWITCH_LOG) {
            getLogger(tag).debug(msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (SWITCH_LOG) {
            getLogger(tag).error(msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (SWITCH_LOG) {
            getLogger(tag).error(msg, tr);
        }
    }

    private static Logger getLogger(String logTag) {
        if (!isConfigured) {
            Log4jConfigure.configureDefault(context);
            isConfigured = true;
        }

        Logger logger;
        // A null or empty tag goes to the root logger.
        if (TextUtils.isEmpty(logTag)) {
            logger = Logger.getRootLogger();
        } else {
            logger = Logger.getLogger(logTag);
        }

        return logger;
    }

    public static void i(String tag, String msg) {
        if (SWITCH_LOG) {
            getLogger(tag).info(msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (SWITCH_LOG) {
            getLogger(tag).info(msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (SWITCH_LOG) {
            getLogger(tag).warn(msg);
        }
    }
    public static void w(String tag, String msg, Throwable tr) {
        if (SWITCH_LOG) {
            getLogger(tag).warn(msg, tr);
        }
    }
}
