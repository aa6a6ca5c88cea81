package com.galtenex.welnevia.log4j;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import strings.StringLookup;

public class LogFileCleaner {
    /**
     * Shared static result list. It is reset by listFilesBySuffix and filled by collectMatching,
     * so only one listing can run at a time.
     */
    public static List<File> foundFiles = new ArrayList<File>();

    /**
     * Whole days, truncated toward zero. For example, 36 hours gives 1, and -36 hours (early after
     * late) gives -1.
     */
    public static int daysBetween(Date early, Date late) {
        // 24*60*60*1000 = 86,400,000 ms per day, which fits in int arithmetic.
        return (int) ((late.getTime() - early.getTime()) / (24 * 60 * 60 * 1000));
    }

    /**
     * Collects matching files recursively without deleting anything. findMatching only walks
     * directories, and collectMatching adds plain files to foundFiles.
     */
    public static List<File> listFilesBySuffix(File dir, String suffix) {
        foundFiles = new ArrayList<File>();
        try {
            findMatching(dir, suffix);
        } catch (Exception e) {
            // findMatching rethrows IOExceptions without declaring them
            if (!(e instanceof IOException)) {
                // Unchecked exceptions propagate. An IOException is printed instead, and the files
                // collected so far are still returned.
                throw e;
            }
            e.printStackTrace();
        }
        return foundFiles;
    }

    /**
     * Each name must be "<epoch millis>" followed by lookup(103) and the suffix. Otherwise
     * Long.parseLong throws NumberFormatException, which is not caught here.
     */
    public static void deleteExpiredLogs(Context context, String logSuffix) {
        // Without a context this returns silently, although getLogDir itself would fall back to
        // defaultPackage.
        if(context == null){
            return;
        }

        String name;

        List<File> logList = listFilesBySuffix(Log4jConfigure.getLogDir(context), logSuffix);
        for (File file : logList) {
            // split takes a regex, so a dot in the suffix matches any character.
            name = file.getName().split(StringLookup.lookup(103) + logSuffix)[0];
            java.util.Date logDate = new Date(Long.parseLong(name));

            Calendar logCa = Calendar.getInstance();
            logCa.setTime(logDate);

            Calendar today = Calendar.getInstance();

            // For example, a file stamped 7.5 days ago gives 7 and is deleted, while 6.9 days
            // gives 6 and is kept.
            int days = LogFileCleaner.daysBetween(logCa.getTime(), today.getTime());// 计算logFile的日志和当前日志的间隔天数

            Log.e("FileUtils", days + "");
            // A timestamp in the future gives a zero or negative count, so that file is kept.
            if (days >= 7) {// 删除一周前的日志
                // 删除匹配
                try {
                    // A failed deletion is printed, and the loop goes on with the next file.
                    deleteFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Accepts directories so the walk can descend. It also accepts names containing the suffix
     * anywhere, not only at the end, and every name when the suffix equals lookup(77).
     */
    public static class SuffixFilter implements FilenameFilter {
        private String suffix;

        public SuffixFilter(String suffix) {
            super();
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File dir, String name) {
            if (new File(dir + File.separator + name).isDirectory())
                return true;
            else if(name.contains(this.suffix))
                return true;
            else if (this.suffix.equals(StringLookup.lookup(77)))
                return true;
            else
                return false;
        }
    }

    /**
     * Deletes all files and subdirectories under dir. A failed deletion does
     * not stop the remaining ones; the last failure is thrown at the end.
     *
     * @param dir
     * @throws IOException If contents could not be listed or deleted.
     */
    @SneakyThrows
    public static void deleteContents(File dir) {
        if (!dir.exists()) {
            throw new IllegalArgumentException(dir + " does not exist");
        }
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(dir + " is not a directory");
        }
        File[] files = dir.listFiles();
        if (files == null) {
            // I/O error
            throw new IOException("Failed to list contents of " + dir);
        }
        // Only the last failure is kept; earlier ones are dropped.
        IOException exception = null;
        for (File file : files) {
            try {
                deleteFile(file);
            } catch (IOException e) {
                exception = e;
                continue;
            }
        }

        if (exception != null) {
            // Lombok's @SneakyThrows lets this checked exception leave without a throws clause.
            throw exception;
        }
    }

    /**
     * Deletes dir together with all its files and subdirectories.
     * Does nothing if dir does not exist.
     *
     * @param dir
     * @throws IOException If contents could not be listed or deleted, or dir
     *                     itself could not be deleted.
     */
    public static void deleteDirectory(File dir) throws IOException {
        if (!dir.exists()) {
            return;
        }
        // Contents go first because File.delete() fails on a non-empty directory.
        deleteContents(dir);
        if (!dir.delete()) {
            throw new IOException("Unable to delete directory " + dir + ".");
        }
    }

    /**
     * A missing path is a no-op. Nothing is deleted on this path; matches only end up in
     * foundFiles.
     */
    public static void findMatching(File file, String suffix) {
        if (!file.exists()) {
            return;
        }

        findContentsMatching(file, suffix);
    }

    /**
     * Deletes a file. If file is a directory, delete it and all sub-directories.
     * <p/>
     * <p/>
     * The difference between File.delete() and this method are:
     * <ul>
     * <li>A directory to be deleted does not have to be empty.</li>
     * <li> You get exceptions when a file or directory cannot be deleted.
     * (java.io.File methods returns a boolean)</li>
     * </ul>
     *
     * @param file file or directory to delete, can not be <code>null</code>
     * @throws NullPointerException     if the directory is <code>null</code>
     * @throws FileNotFoundException    if the file was not found
     * @throws IOException              in case deletion is unsuccessful
     * @throws IllegalArgumentException if <code>file</code> is a invalid file
     */
    public static void deleteFile(File file) throws IOException {
        // Directories are removed recursively. A missing plain file is an error, unlike
        // deleteDirectory, which ignores a missing directory.
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            if (!file.exists()) {
                throw new FileNotFoundException("File does not exist: " + file);
            }
            if (!file.delete()) {
                throw new IOException("Unable to delete file: " + file);
            }
        }
    }

    @SneakyThrows
    public static void findContentsMatching(File dir, String suffix) {
        if (!dir.exists()) {
            throw new IllegalArgumentException(dir + " does not exist");
        }
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(dir + " is not a directory");
        }

        IOException exception = null;
        // The filter keeps subdirectories, so nested folders are searched as well.
        File[] files = dir.listFiles(new SuffixFilter(suffix));
        if (files == null) {
            // I/O error
            throw new IOException("Failed to list contents of " + dir);
        }
        for (File file : files) {
            try {
                collectMatching(file, suffix);
            } catch (IOException e) {
                // Collection continues after a failure; the last FileNotFoundException is rethrown
                // at the end.
                exception = e;
                continue;
            }
        }

        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Directories recurse through findMatching. Plain files are added to foundFiles, not
     * deleted.
     */
    public static void collectMatching(File file, String suffix) throws FileNotFoundException {
        if (file.isDirectory()) {
            findMatching(file, suffix);
        } else {
            if (!file.exists()) {
                throw new FileNotFoundException("File does not exist: " + file);
            }

            foundFiles.add(file);
        }
    }
}
