/*
 * Checks four small library pieces on their own under Robolectric: finding a zip's central
 * directory through its end record, asking the platform for a permission, mapping short error
 * values to constants, and routing a call type to a handler method. Each test builds its own
 * input, such as temporary files, shadow-granted permissions or an anonymous handler. The tests
 * therefore share no state and can run in any order.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;

import androidx.multidex.EocdLocator;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.galtenex.callback.BaseCallHandler;
import com.galtenex.callback.CallType;
import com.galtenex.fido.uaf.rpclient.net.ErrorCode;
import com.galtenex.vccard.bean.WelneViaResultBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import permission.PermissionChecker;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * The rule creates a fresh directory before each test and deletes it afterwards, so the three
     * zip files need no cleanup.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eocdLocatorFindsTheCentralDirectoryBehindAComment() throws Exception {
        File zip = folder.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The archive comment is written after the end record, so the locator cannot read the
            // record at a fixed distance from the end and has to search back for it.
            out.setComment("a comment after the record");
            out.putNextEntry(new ZipEntry("one.txt"));
            out.write("hello".getBytes());
            out.closeEntry();
        }
        try (RandomAccessFile raf = new RandomAccessFile(zip, "r")) {
            EocdLocator.CentralDirectory eocd = EocdLocator.findCentralDirectory(raf);
            // one entry: header 46 + name 7 bytes
            assertEquals(53, eocd.size);
            // RandomAccessFile reads big-endian while zip fields are little-endian, so the int is
            // byte-reversed before it is compared with the central directory header signature.
            raf.seek(eocd.offset);
            assertEquals(0x02014b50, Integer.reverseBytes(raf.readInt()));
        }
        File shortFile = folder.newFile("short.zip");
        try (FileOutputStream out = new FileOutputStream(shortFile)) {
            // 21 bytes is one short of the 22-byte minimum end record, so the locator must reject
            // the file before any search.
            out.write(new byte[21]);
        }
        try (RandomAccessFile raf = new RandomAccessFile(shortFile, "r")) {
            assertThrows(ZipException.class, () -> EocdLocator.findCentralDirectory(raf));
        }
        File noRecord = folder.newFile("none.zip");
        try (FileOutputStream out = new FileOutputStream(noRecord)) {
            // 100 zero bytes are long enough to search but hold no end record signature, and that
            // must also end in ZipException rather than a bogus offset.
            out.write(new byte[100]);
        }
        try (RandomAccessFile raf = new RandomAccessFile(noRecord, "r")) {
            assertThrows(ZipException.class, () -> EocdLocator.findCentralDirectory(raf));
        }
    }

    @Test
    public void permissionCheckerAsksThisProcess() {
        Context context = RuntimeEnvironment.getApplication();
        // Only CAMERA is granted on the shadow application, so READ_CONTACTS checks the denied
        // result. A null name must throw rather than return either constant.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        assertEquals(PackageManager.PERMISSION_GRANTED, PermissionChecker.checkPermission(context, "android.permission.CAMERA"));
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionChecker.checkPermission(context, "android.permission.READ_CONTACTS"));
        assertThrows(IllegalArgumentException.class, () -> PermissionChecker.checkPermission(context, null));
    }

    @Test
    public void errorCodeValueOfMapsValuesAndUnknowns() {
        // 16 maps to a named constant and 0xff to UNKNOWN, but 8 has no constant and gives null.
        // Callers of valueOf must therefore handle null apart from UNKNOWN.
        assertSame(ErrorCode.USER_LOCKOUT, ErrorCode.valueOf((short) 16));
        assertSame(ErrorCode.UNKNOWN, ErrorCode.valueOf((short) 0xff));
        assertNull(ErrorCode.valueOf((short) 8));
    }

    @Test
    public void dispatchPicksTheHandlerAndStsFaceFallsToPin() throws Exception {
        // Each override returns a bean whose code tags which handler ran: 0 for PIN, 1 for
        // fingerprint, 2 for face and 5 for gesture. No override reads the Message, so null is
        // passed.
        BaseCallHandler handler = new BaseCallHandler(RuntimeEnvironment.getApplication()) {
            private WelneViaResultBean named(int code) {
                WelneViaResultBean bean = new WelneViaResultBean();
                bean.setCode(code);
                return bean;
            }

            @Override
            public WelneViaResultBean handleFace(Message data) {
                return named(2);
            }

            @Override
            public WelneViaResultBean handleFingerprint(Message data) {
                return named(1);
            }

            @Override
            public WelneViaResultBean handleGesture(Message data) {
                return named(5);
            }

            @Override
            public WelneViaResultBean handlePin(Message data) {
                return named(0);
            }
        };
        assertEquals(0, handler.dispatch(CallType.PIN, null).getCode());
        assertEquals(1, handler.dispatch(CallType.FINGER, null).getCode());
        assertEquals(2, handler.dispatch(CallType.FACE, null).getCode());
        // TEE and STS_FACE have no handler of their own and both come back with code 0, so
        // dispatch routes them to handlePin.
        assertEquals(0, handler.dispatch(CallType.TEE, null).getCode());
        assertEquals(0, handler.dispatch(CallType.STS_FACE, null).getCode());
        assertEquals(5, handler.dispatch(CallType.GESTURE, null).getCode());
    }
}
