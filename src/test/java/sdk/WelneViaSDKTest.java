/*
 * Drives the SDK end to end on Robolectric. It covers PIN failure counts and locks, gesture
 * changes that need a live session, fingerprint enabling and login through a shadow sensor, and
 * token activation followed by one-time codes. setUp mounts storage and fixes the device id before
 * getInstance. Each test relies on state built by its own earlier calls: a credential must be
 * enabled and a session open before most operations succeed. Static settings a test changes are
 * put back in finally blocks.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.util.Base64;

import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.algorithm.OtpAlgorithm;
import com.galtenex.vccard.bean.WelneViaResultBean;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import org.json.JSONObject;

import app.welnevia.auth.PinPresenter;
import model.GestureState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class WelneViaSDKTest {
    /**
     * Hex seed sealed into every spec of a test config. The expected codes are computed from it
     * directly with OtpAlgorithm.
     */
    private static final String SEED = "3132333435363738393031323334353637383930";
    private WelneViaSDK sdk;

    @Before
    public void setUp() throws Exception {
        // a phone has its storage mounted: the SDK's log file goes there
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Sixteen hex digits, the longest id AndroidIdUtils accepts, so the SDK sees a fixed,
        // valid device id.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "0123456789abcdef");
        sdk = WelneViaSDK.getInstance(app);
    }

    @Test
    public void wrongPinsCountLockAndReachTheMaximum() throws Exception {
        // Verifying before any PIN is enabled gives -10104.
        assertEquals(-10104, sdk.verifyPIN("u", "abc123").getCode());
        // The limits are 2 and 2 with a lock of 0 s. The first wrong PIN leaves one attempt and
        // the second locks (-10102). The fourth, which ends a second round, reaches the maximum
        // (-10103), after which even the right PIN is refused.
        assertEquals(0, sdk.enablePIN("u", "abc123", 2, 2, 0).getCode());
        WelneViaResultBean wrong = sdk.verifyPIN("u", "bad111");
        assertEquals(-10101, wrong.getCode());
        assertEquals(1, wrong.getFailedAttempts());
        assertEquals(1, wrong.getRemainderAttempts());
        assertEquals(-10102, sdk.verifyPIN("u", "bad111").getCode());
        // a lock of 0 s has run out: a new round
        assertEquals(-10101, sdk.verifyPIN("u", "bad111").getCode());
        assertEquals(-10103, sdk.verifyPIN("u", "bad111").getCode());
        assertEquals(-10103, sdk.verifyPIN("u", "abc123").getCode());

        // Enabling again resets the counts. Four wrong PINs stay below the limit of 5, and the
        // fifth locks for 60 s. The next retry time is therefore more than 50 s away, and the
        // correct PIN is refused while locked.
        sdk.enablePIN("u", "abc123", 5, 3, 60);
        for (int i = 0; i < 4; i++) {
            sdk.verifyPIN("u", "bad111");
        }
        WelneViaResultBean locked = sdk.verifyPIN("u", "bad111");
        assertEquals(-10102, locked.getCode());
        assertTrue(locked.getNextRetryTime() > System.currentTimeMillis() + 50_000);
        assertEquals(-10102, sdk.verifyPIN("u", "abc123").getCode());
    }

    @Test
    public void gestureModifyAndDisableNeedALiveSession() throws Exception {
        sdk.clearSDKData("u");
        // Right after clearSDKData there is no gesture and no session, so both modifying and
        // pre-activation give -10005.
        assertEquals(-10005, sdk.modifyGesture("0125", "3678").getCode());
        assertEquals(-10005, sdk.preTokenActivation().getCode());
        assertEquals(0, sdk.enableGesture("u", "0125", 5, 3, 60).getCode());
        // Modifying needs the current gesture. A wrong old gesture gives -10101 and the right one
        // succeeds, after which the new gesture verifies.
        assertEquals(-10101, sdk.modifyGesture("9999", "3678").getCode());
        assertEquals(0, sdk.modifyGesture("0125", "3678").getCode());
        assertEquals(0, sdk.verifyGesture("", "3678").getCode());
        // Verifying the gesture makes 5 the first entry in the login methods.
        assertEquals(5, sdk.getLoginMethod().getLoginMethod()[0]);
        int life = YESTokenAPIConstant.SESSION_LIFE_TIME;
        try {
            // A negative session lifetime means the session from this verify has already expired,
            // so disableGesture fails with -10002.
            YESTokenAPIConstant.SESSION_LIFE_TIME = -1;
            sdk.verifyGesture("", "3678");
            assertEquals(-10002, sdk.disableGesture().getCode());
        } finally {
            YESTokenAPIConstant.SESSION_LIFE_TIME = life;
        }
        sdk.verifyGesture("", "3678");
        // With a fresh session disabling works, and no login method remains.
        assertEquals(0, sdk.disableGesture().getCode());
        assertEquals(0, sdk.getLoginMethod().getLoginMethod().length);
        // the PIN presenter's 7300 closes the session
        List<Integer> codes = new ArrayList<>();
        new PinPresenter((state, code) -> codes.add(code), RuntimeEnvironment.getApplication()).handle(7300, new GestureState());
        // The presenter's result is delivered through the main looper, so the looper is idled
        // before the code list is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of(7301), codes);
        // No credential and no session are left, so offline activation fails with -10005, as at
        // the start.
        assertEquals(-10005, sdk.activateOfflineToken("S1", "1234", "").getCode());
    }

    @Test
    public void headlessFingerprintEnablesLogsInAndFallsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device reports a fingerprint feature, detected hardware and one enrolled
        // fingerprint, so the SDK's calls reach the shadow sensor.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        List<Integer> codes = new ArrayList<>();
        // Logging in before fingerprint is enabled answers -10311 at once.
        sdk.loginFingerprint(true, null, "u", (bean, code, text) -> codes.add(code));
        sdk.enableGesture("u", "0125", 5, 3, 60);
        sdk.disableGesture();
        // With the gesture disabled and no PIN yet, enabling fingerprint answers -10304. Once a
        // PIN is enabled, the next request waits on the sensor, and the success yields 0.
        sdk.enableFingerprint(true, null, "u", (bean, code, text) -> codes.add(code));
        sdk.enablePIN("u", "abc123", 5, 3, 60);
        sdk.enableFingerprint(true, null, "u", (bean, code, text) -> codes.add(code));
        sensor.authenticationSucceeds();
        // close ends the session, so the following logins go through the sensor: a failed match
        // gives -10306 and a later success gives 0.
        sdk.close();
        sdk.loginFingerprint(true, null, "u", (bean, code, text) -> codes.add(code));
        sensor.authenticationFails();
        sdk.loginFingerprint(true, null, "u", (bean, code, text) -> codes.add(code));
        sensor.authenticationSucceeds();
        assertEquals(List.of(-10311, -10304, 0, -10306, 0), codes);
        // The successful fingerprint login leaves a session open, so pre-activation succeeds. The
        // second disable finds fingerprint already off and answers -10311.
        assertEquals(0, sdk.preTokenActivation().getCode());
        assertEquals(0, sdk.disableFingerprint().getCode());
        assertEquals(-10311, sdk.disableFingerprint().getCode());
    }

    private static String hmacHex(String key, String text) throws Exception {
        // Lowercase hex HMAC-SHA256 of text, keyed by the key's UTF-8 bytes. config calls it with
        // the activation code as key and the serial as text.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A config as the server makes it, with each spec's seed sealed to the SDK's new key. */
    private String config(WelneViaResultBean pre, String serial, String code, String... specs) throws Exception {
        // The public key from preTokenActivation arrives as Base64 X.509 data. Each seed is
        // RSA-OAEP encrypted under it, the way the SDK expects to receive seeds.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(pre.getPublicKey(), Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        JSONObject all = new JSONObject();
        // specs comes in triples of spec name, algorithm and suite. Every spec gets a 3600 s
        // interval, six digits and counter 0.
        for (int i = 0; i < specs.length; i += 3) {
            JSONObject spec = new JSONObject().put("algorithm", specs[i + 1]).put("suite", specs[i + 2])
                    .put("timeInterval", 3600).put("responseFormatLength", 6).put("counter", 0)
                    .put("seed", Base64.encodeToString(cipher.doFinal(com.galtenex.vccard.utils.StringUtils.hexStr2Bytes(SEED)), Base64.NO_WRAP));
            all.put(specs[i], spec);
        }
        return new JSONObject().put("tokenInfoBean", new JSONObject().put("serialNum", serial))
                .put("keyID", pre.getKeyID()).put("activationCheck", hmacHex(code, serial))
                .put("specs", all).toString();
    }

    @Test
    public void activatedTokensGiveCodesForEachAlgorithmAndSuite() throws Exception {
        sdk.enablePIN("u", "abc123", 5, 3, 60);
        WelneViaResultBean pre = sdk.preTokenActivation();
        String config = config(pre, "SN1", "2468", "T", "t", "hmac", "H", "h", "hmac", "O", "o", "SHA256",
                "SM3", "h", "sm3", "SM4", "h", "sm4");
        // The activation check was made with 2468, so 1357 fails with -10401 and 2468 activates
        // serial SN1. The returned token JSON leaves the seed out.
        assertEquals(-10401, sdk.activateToken(config, "1357", "").getCode());
        WelneViaResultBean activated = sdk.activateToken(config, "2468", "");
        assertEquals(0, activated.getCode());
        assertEquals("SN1", activated.getSerialNumber());
        assertTrue(!activated.getTokenJSON().contains("seed"));

        // Spec H uses the h algorithm, whose first code is at counter 0, so the expected code uses
        // time 0 and suite 0 for hmac.
        assertEquals(OtpAlgorithm.generateOtp(SEED, 0, 3600, 6, 0), sdk.generateOTP("SN1", "H", "", "").getOtp());
        // The JSON overload gives the code for counter 1, one interval of 3,600,000 ms after the
        // first.
        assertEquals(OtpAlgorithm.generateOtp(SEED, 3600_000L, 3600, 6, 0), sdk.generateOTP(activated.getTokenJSON(), "H", "", "", null).getOtp());
        // For spec O, the challenge c12 selects interval 12 (12 × 3,600,000 ms), and its SHA256
        // algorithm is suite 4. SM3 and SM4 map to suites 2 and 3.
        assertEquals(OtpAlgorithm.generateOtp(SEED, 12 * 3600_000L, 3600, 6, 4), sdk.generateOTP("SN1", "O", "c12", "").getOtp());
        assertEquals(OtpAlgorithm.generateOtp(SEED, 0, 3600, 6, 2), sdk.generateOTP("SN1", "SM3", "", "").getOtp());
        assertEquals(OtpAlgorithm.generateOtp(SEED, 0, 3600, 6, 3), sdk.generateOTP("SN1", "SM4", "", "").getOtp());
        // none names no spec in the config, yet a six-digit code comes back. An unknown serial,
        // SN9, gives -10107.
        String totp = sdk.generateOTP("SN1", "none", "", "").getOtp();
        assertTrue(totp.matches("\\d{6}"));
        assertEquals(-10107, sdk.generateOTP("SN9", "T", "", "").getCode());

        // An empty serial is rejected with -10001. The offline token gets a single built-in spec
        // with a 30 s interval.
        assertEquals(-10001, sdk.activateOfflineToken("", "1234", "").getCode());
        WelneViaResultBean offline = sdk.activateOfflineToken("OFF1", "1234", "");
        assertEquals(new JSONObject(offline.getTokenJSON()).getJSONObject("specs").getJSONObject("WelneViaApp").getInt("timeInterval"), 30);
        assertTrue(sdk.generateOTP("OFF1", "WelneViaApp", "", "").getOtp().matches("\\d{6}"));

        // Clearing the user's data removes SN1 as well.
        sdk.clearSDKData("u");
        assertEquals(-10107, sdk.generateOTP("SN1", "T", "", "").getCode());
        // a token activated after clearing still gives its code after a restart (a new instance)
        sdk.enablePIN("u", "abc123", 5, 3, 60);
        sdk.activateOfflineToken("OFF2", "1234", "");
        Application app = RuntimeEnvironment.getApplication();
        // The wrapper returns itself from getApplicationContext, so getInstance receives a context
        // other than the application. The restarted code must therefore come from what the first
        // instance stored.
        WelneViaSDK restarted = WelneViaSDK.getInstance(new android.content.ContextWrapper(app) {
            @Override
            public android.content.Context getApplicationContext() {
                return this;
            }
        });
        assertEquals(sdk.generateOTP("OFF2", "WelneViaApp", "", "").getOtp(), restarted.generateOTP("OFF2", "WelneViaApp", "", "").getOtp());
    }
}
