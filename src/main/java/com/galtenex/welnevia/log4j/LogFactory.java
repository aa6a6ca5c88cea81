/*
 * Logging contract with setLogLevel plus d, e, i and w methods. Each takes a tag and message, with
 * optional throwable and an l variant; d also accepts a message alone.
 */
package com.galtenex.welnevia.log4j;

public interface LogFactory {
    void setLogLevel(int level);
    void d(String message);
    void d(String tag, String message);
    void d(String tag, String message, Throwable tr);
    void dl(String tag, String message);
    void e(String tag, String message);
    void e(String tag, String message, Throwable tr);
    void el(String tag, String message);
    void i(String tag, String message);
    void i(String tag, String message, Throwable tr);
    void il(String tag, String message);
    void w(String tag, String message);
    void w(String tag, String message, Throwable tr);
    void wl(String tag, String message);
}
