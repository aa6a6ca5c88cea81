/*
 * Sets up log4j's root logger in one configure call, after the setters have filled in the options.
 * If resetConfiguration is true, the existing log4j setup is dropped first. An optional
 * RollingFileAppender then writes to fileName using filePattern, and an AndroidLogAppender always
 * forwards bare messages. Calling configure twice without a reset adds the appenders again, so
 * every line goes out twice.
 */
package com.galtenex.welnevia.log4j;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.IOException;

/**
 * Configures log4j: a rolling log file with the given pattern and sizes, and logcat through
 * AndroidLogAppender.
 */
public class FileLogConfigurator {
    private String fileName;
    /**
     * Number of rolled backup files kept beside the current log.
     */
    private int maxBackupSize = 1;
    /**
     * 512 KiB; once the file grows past this size it rolls over.
     */
    private long maxFileSize = 512 * 1024;
    private boolean immediateFlush = true;
    private boolean useFileAppender = true;
    private boolean resetConfiguration = true;
    private Level rootLevel = Level.DEBUG;
    private String filePattern = "%d - [%p::%c] - %m%n";

    public void configure() throws IOException {
        Logger root = Logger.getRootLogger();
        if (resetConfiguration) {
            LogManager.resetConfiguration();
        }
        if (useFileAppender) {
            // fileName must be set before configure when the file appender is on; this constructor
            // opens the file and can throw IOException.
            RollingFileAppender appender = new RollingFileAppender(new PatternLayout(filePattern), fileName);
            appender.setMaxBackupIndex(maxBackupSize);
            appender.setMaximumFileSize(maxFileSize);
            appender.setImmediateFlush(immediateFlush);
            root.addAppender(appender);
        }
        root.addAppender(new AndroidLogAppender(new PatternLayout("%m%n")));
        root.setLevel(rootLevel);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMaxBackupSize(int maxBackupSize) {
        this.maxBackupSize = maxBackupSize;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setImmediateFlush(boolean immediateFlush) {
        this.immediateFlush = immediateFlush;
    }

    public void setUseFileAppender(boolean useFileAppender) {
        this.useFileAppender = useFileAppender;
    }

    public void setRootLevel(Level rootLevel) {
        this.rootLevel = rootLevel;
    }

    public void setFilePattern(String filePattern) {
        this.filePattern = filePattern;
    }

    /** True puts log4j back to its default configuration at once, and again before configure. */
    public void setResetConfiguration(boolean resetConfiguration) {
        this.resetConfiguration = resetConfiguration;
        if (resetConfiguration) {
            LogManager.resetConfiguration();
        }
    }
}
