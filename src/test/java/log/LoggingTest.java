/*
 * Checks that the logging wrapper writes every level to a file under external storage and sends
 * errors and warnings to logcat. It also checks that a global switch silences logging and that old
 * log files are found by suffix and deleted. The first test needs mounted storage and the default
 * configuration in place before any line is logged. It restores the static switch in a finally
 * block so that later tests still log.
 */
package log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.galtenex.welnevia.log4j.Log4jConfigure;
import com.galtenex.welnevia.log4j.LogFileCleaner;
import com.galtenex.welnevia.log4j.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void linesReachTheLogFileAndLogcat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage must report mounted, or the file path built below would not exist.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogUtils.getInstall(app);
        // what Log does on its first line, done here so the file is this test's
        Log4jConfigure.configureDefault(app);
        LogUtils log = new LogUtils();
        log.d("Tag", "debug line");
        log.e("Tag", "error line");
        log.i("Tag", "info line");
        log.w("Tag", "warn line");
        // The file is named by the configured log suffix inside the package's external files
        // directory, so the test reads exactly what the appender wrote.
        File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + app.getPackageName()
                + "/files/WelneViaSDK/log/" + Log4jConfigure.getLogSuffix());
        String text = new String(Files.readAllBytes(file.toPath()));
        // Each line carries the level name, the tag, a colon and a tab before the message.
        assertTrue(text.contains("DEBUG/Tag:\tdebug line"));
        assertTrue(text.contains("ERROR/Tag:\terror line"));
        assertTrue(text.contains("INFO/Tag:\tinfo line"));
        assertTrue(text.contains("WARN/Tag:\twarn line"));
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        // Only error and warn are checked against logcat, and only by message prefix.
        assertTrue(items.stream().anyMatch(i -> i.type == Log.ERROR && i.msg.startsWith("error line")));
        assertTrue(items.stream().anyMatch(i -> i.type == Log.WARN && i.msg.startsWith("warn line")));

        // SWITCH_LOG is static, so it is put back in finally. Without that, a failing call would
        // leave logging off for every later test.
        com.galtenex.welnevia.log4j.Log.SWITCH_LOG = false;
        try {
            log.e("Tag", "silent line");
        } finally {
            com.galtenex.welnevia.log4j.Log.SWITCH_LOG = true;
        }
        assertFalse(new String(Files.readAllBytes(file.toPath())).contains("silent line"));
    }

    @Test
    public void oldLogFilesAreCleanedUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Log4jConfigure.getLogDir(app);
        File root = new File("Android");
        try {
            assertTrue(dir.mkdirs() || dir.isDirectory());
            long day = 24 * 60 * 60 * 1000L;
            // The old file's name starts with a time eight days back and today's file with now.
            // deleteExpiredLogs removes the first and keeps the second, so the cut-off lies
            // between them.
            File old = new File(dir, (System.currentTimeMillis() - 8 * day) + "_android_sdk.log");
            File today = new File(dir, System.currentTimeMillis() + "_android_sdk.log");
            assertTrue(old.createNewFile() && today.createNewFile());
            // other.txt lacks the suffix, so listFilesBySuffix does not count it, giving 2.
            assertTrue(new File(dir, "other.txt").createNewFile());
            assertEquals(2, LogFileCleaner.listFilesBySuffix(dir, "_android_sdk.log").size());
            LogFileCleaner.deleteExpiredLogs(app, "_android_sdk.log");
            assertFalse(old.exists());
            assertTrue(today.exists());
            // Deleting a file that no longer exists throws FileNotFoundException instead of
            // returning quietly.
            assertThrows(FileNotFoundException.class, () -> LogFileCleaner.deleteFile(old));
            // deleteDirectory removes the directory even with today's file and other.txt still
            // inside.
            LogFileCleaner.deleteDirectory(dir);
            assertFalse(dir.exists());
        } finally {
            // The relative Android directory is removed in finally and checked gone afterwards, so
            // a run leaves nothing in the working directory even when an assertion fails.
            LogFileCleaner.deleteDirectory(root);
        }
        assertFalse(root.exists());
    }
}
