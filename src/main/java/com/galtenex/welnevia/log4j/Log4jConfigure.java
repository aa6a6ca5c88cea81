/*
 * Builds the log file path and rolling settings and applies them through FileLogConfigurator. The
 * default file name is the current date formatted by dateFormat, followed by logSuffix. The file
 * is placed under the app's files directory on external storage when that storage is mounted, and
 * otherwise under a data path. The level is read at configure time, so setLevel affects only later
 * configuration.
 */
package com.galtenex.welnevia.log4j;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

import strings.StringLookup;

import text.LogMessageBuilder;

public class Log4jConfigure {

    static private String logDir = "//WelneViaSDK//log//"; // 日志目录
    static private String logSuffix = "_android_sdk.log"; // 日志文件后缀
    static private String defaultPackage = "com.galtenex.log"; // sdk包名
    /**
     * Changed by setLevel and read only inside configure.
     */
    static private Level logLevel = Level.DEBUG;
    /**
     * Its output forms the start of every default log file name.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(StringLookup.lookup(113));

    public static String getLogSuffix() {
        return logSuffix;
    }

    /**
     * configure log4j with default configuration
     * @param context application context, used to get logDir
     */
    public static void configureDefault(Context context) {
        configure(context, dateFormat.format(new Date()) + logSuffix);
    }

    public static void configure(Context context, String logName) {
        FileLogConfigurator configurator = new FileLogConfigurator();

        try {
            // Without a context the path uses defaultPackage. For a package a.b the path is
            // Android//data//a.b//files// followed by logDir.
            String rootPath = (context == null) ? ("Android//data//" + defaultPackage + "//files//" +
                    logDir) : "Android//data//" + context.getPackageName() + "//files//" + logDir;
            if (isExternalStorageMounted()) {
                configurator.setFileName(Environment.getExternalStorageDirectory() + "//" + rootPath + File.separator + logName);
            }else {
                configurator.setFileName("//data//" + rootPath + File.separator + logName);
            }
            // 只保留4个当日的log文件
            configurator.setMaxBackupSize(4);
            // 单个日志文件最大2M
            configurator.setMaxFileSize(2 * 1024 * 1024L);
            // Each event is written to the file at once rather than held in a buffer.
            configurator.setImmediateFlush(true);
            configurator.setUseFileAppender(true);

            configurator.setRootLevel(logLevel);

            // Set pattern for output log.
            configurator.setFilePattern("%d\t%p/%c:\t%m%n");
            // Any Throwable from building the path or applying the settings falls into the catch
            // below, so callers never see it.
            configurator.configure();
            android.util.Log.e("Log4jConfigure", "Log4j config finish");
        } catch (Throwable e) {
            configurator.setResetConfiguration(true);
            android.util.Log.e("Log4jConfigure",
                    "Log4j config error, use default config. Error:" + e);
        }
    }

    public static void setLevel(Level level) {
        logLevel = level;
    }

    /**
     * 取log文件目录
     * @param context
     * @return
     */
    public static File getLogDir(Context context) {
        // Uses the same pieces as configure but without a storage root, so the returned File is a
        // relative path.
        String rootPath = (context == null) ? LogMessageBuilder.create("Android//data//").append(defaultPackage).append("//files//").append(logDir).toString() :
                LogMessageBuilder.create("Android//data//").append(context.getPackageName()).append("//files//").append(logDir).toString();
        File logFileDir = new File(rootPath);
        return logFileDir;
    }

    private static boolean isExternalStorageMounted() {
        // Calling equals on the constant cannot throw even if the state is null.
        boolean sdCardExist = Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
        return sdCardExist;
    }
}
