/*
 * Implements a device soft token. PIN and gesture secrets are stored in SharedPreferences as
 * salted PBKDF2 hashes with attempt counters. A successful enable, verify or fingerprint login
 * opens an in-memory session lasting SESSION_LIFE_TIME, and checkSession requires that session
 * before modify, disable, fingerprint enable and activation. Activation unwraps OTP seeds with the
 * RSA key made by preTokenActivation, and keepToken stores them AES-sealed under a key derived
 * from the Android ID. generateOTP unseals a seed and passes it to OtpAlgorithm.
 */
package com.galtenex.welnevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Base64;

import com.galtenex.callback.CallType;
import com.galtenex.fingerprint.FingerprintAuthDialog;
import com.galtenex.fingerprint.FingerprintAuthenticator;
import com.galtenex.handle.CallBackResult;
import com.galtenex.handle.FingerprintCallback;
import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.algorithm.CryptoSettings;
import com.galtenex.vccard.algorithm.OtpAlgorithm;
import com.galtenex.vccard.bean.SecretObjectBean;
import com.galtenex.vccard.bean.SessionKeyBean;
import com.galtenex.vccard.bean.WelneViaResultBean;
import com.galtenex.vccard.utils.AesCipher;
import com.galtenex.vccard.utils.AndroidIdUtils;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.welnevia.log4j.Log;
import com.galtenex.welnevia.log4j.Log4jConfigure;
import com.galtenex.welnevia.log4j.LogUtils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.wind.smjce.jce.provider.SMProvider;

/**
 * The soft-token SDK: PIN and gesture secrets, fingerprint, the session, token activation and
 * one-time codes. Its data lives in the YESSAFEDATA preferences.
 */
public class WelneViaSDK {
    private static final String TAG = "WelneViaSDK";
    private static final String LOCKS = "locks";
    private static final String DEVICE_SALT = "DEVICE_SALT";
    private static final String PBKDF2 = "PBKDF2WithHmacSHA1";
    /**
     * RSA-OAEP transformation used to unwrap seeds that were encrypted to the public key from
     * preTokenActivation.
     */
    private static final String SEALING = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    /**
     * Spec name under which activateOfflineToken stores its single seed.
     */
    private static final String DEFAULT_APP_ID = "WelneViaApp";

    /**
     * Replaced whenever a different application context arrives, and the session goes with it.
     */
    private static WelneViaSDK instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final CryptoSettings crypto = new CryptoSettings();
    private final SecureRandom random = new SecureRandom();
    private final LogUtils log = new LogUtils();
    /**
     * Cached result of deviceKey(); clearSDKData sets it to null so the next call derives it again
     * from a new salt.
     */
    private byte[] deviceKey;
    /**
     * Held only in memory: null until a secret or fingerprint check succeeds, and again after
     * close or clearSDKData.
     */
    private SessionKeyBean session;

    private WelneViaSDK(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(YESTokenAPIConstant.YESSAFEDATA_SHAREDPREFERENCES, Context.MODE_PRIVATE);
        // Registers the SM provider once per process; later instances find it already present.
        if (Security.getProvider(SMProvider.NAME) == null) {
            Security.addProvider(new SMProvider());
        }
        LogUtils.getInstall(context);
    }

    /** One instance per process, bound to the application context. */
    public static synchronized WelneViaSDK getInstance(Context context) throws Exception {
        if (context == null) {
            throw new Exception("context is null");
        }
        // Binding to the application context keeps an Activity from being retained; the fallback
        // covers a null answer.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new WelneViaSDK(appContext);
        }
        return instance;
    }

    /** 0 off, 1 info, 2 debug. */
    public void setLogLevel(int level) {
        // Any level other than off turns logging on; every value except info, off included, sets
        // log4j to DEBUG.
        Log.SWITCH_LOG = level != YESTokenAPIConstant.WelneViaLogLevelOff;
        Level log4jLevel = level == YESTokenAPIConstant.WelneViaLogLevelInfo ? Level.INFO : Level.DEBUG;
        Log4jConfigure.setLevel(log4jLevel);
        Logger.getRootLogger().setLevel(log4jLevel);
    }

    public String getVersion() {
        return YESTokenAPIConstant.VERSION;
    }

    private static WelneViaResultBean result(int code) {
        WelneViaResultBean bean = new WelneViaResultBean();
        bean.setCode(code);
        return bean;
    }

    // ---------------------------------------------------------------- PIN and gesture

    public WelneViaResultBean enablePIN(String user, String pin, int maxFailed, int maxLock, int lockSec) throws Exception {
        return enableSecret(YESTokenAPIConstant.SO_KEY, CallType.PIN, user, pin, maxFailed, maxLock, lockSec);
    }

    public WelneViaResultBean enableGesture(String user, String gesture, int maxFailed, int maxLock, int lockSec) throws Exception {
        return enableSecret(YESTokenAPIConstant.GESTURE_SOKEY, CallType.GESTURE, user, gesture, maxFailed, maxLock, lockSec);
    }

    /**
     * user is not used; the session takes the userid stored with the secret.
     */
    public WelneViaResultBean verifyPIN(String user, String pin) throws Exception {
        return verifySecret(YESTokenAPIConstant.SO_KEY, CallType.PIN, pin);
    }

    public WelneViaResultBean verifyGesture(String user, String gesture) throws Exception {
        return verifySecret(YESTokenAPIConstant.GESTURE_SOKEY, CallType.GESTURE, gesture);
    }

    public WelneViaResultBean modifyPIN(String oldPin, String newPin) throws Exception {
        return modifySecret(YESTokenAPIConstant.SO_KEY, CallType.PIN, oldPin, newPin);
    }

    public WelneViaResultBean modifyGesture(String oldGesture, String newGesture) throws Exception {
        return modifySecret(YESTokenAPIConstant.GESTURE_SOKEY, CallType.GESTURE, oldGesture, newGesture);
    }

    public WelneViaResultBean disablePIN() {
        return disableSecret(YESTokenAPIConstant.SO_KEY);
    }

    public WelneViaResultBean disableGesture() {
        return disableSecret(YESTokenAPIConstant.GESTURE_SOKEY);
    }

    private WelneViaResultBean enableSecret(String key, CallType method, String user, String secret,
                                            int maxFailed, int maxLock, int lockSec) throws Exception {
        // lockSec is not checked, so zero gives a lock that ends at once but still counts toward
        // lockAttempts.
        if (StringUtils.isBlank(secret) || maxFailed <= 0 || maxLock <= 0) {
            return result(YESTokenAPIConstant.WELNEVIA_PARAMETER_ERROR);
        }
        // Overwrites any existing secret of this kind with fresh counters: no failures, no retry
        // time and a lockout count of 0.
        SecretObjectBean so = new SecretObjectBean(hashSecret(secret), maxFailed, maxLock, lockSec, 0, 0, user);
        saveSecret(key, so, 0);
        // Enabling also logs the user in, so modify and disable work straight afterwards.
        openSession(method, user);
        log.i(TAG, "enabled " + method);
        WelneViaResultBean bean = result(YESTokenAPIConstant.WELNEVIA_SUCCESS);
        bean.setMaxFailed(maxFailed);
        bean.setMaxLock(maxLock);
        bean.setLockSec(lockSec);
        return bean;
    }

    private WelneViaResultBean verifySecret(String key, CallType method, String secret) throws Exception {
        JSONObject json = loadJson(key);
        if (json == null) {
            return result(YESTokenAPIConstant.WELNEVIA_PIN_UNINITIALIZED);
        }
        SecretObjectBean so = toSecret(json);
        // The lockout count is kept only in the stored JSON, not in SecretObjectBean, so it is
        // read here and handed back to saveSecret.
        int locks = json.optInt(LOCKS);
        long now = System.currentTimeMillis();
        // Once lockouts reach lockAttempts, every input is refused; only a new enableSecret or
        // clearSDKData resets the count.
        if (locks >= so.lockAttempts) {
            return attempts(YESTokenAPIConstant.WELNEVIA_PIN_MAX, so);
        }
        if (so.nextRetryTime > now) {
            return attempts(YESTokenAPIConstant.WELNEVIA_PIN_LOCKED, so);
        }
        if (so.nextRetryTime != 0) {
            // the lock has run out: a new round of attempts
            so.nextRetryTime = 0;
            so.failedAttempts = 0;
        }
        if (matches(so.encrypted_key, secret)) {
            so.failedAttempts = 0;
            // A success clears the lockout count as well as the failures.
            saveSecret(key, so, 0);
            openSession(method, so.userid);
            return attempts(YESTokenAPIConstant.WELNEVIA_SUCCESS, so);
        }
        // Example with maxAttempts 3, lockAttempts 2 and lockDuration 60. The third wrong try
        // makes locks 1, answers LOCKED and sets a retry time 60 s ahead. Once that time passes,
        // three more wrong tries make locks 2 and answer MAX, and every later call answers MAX.
        so.failedAttempts++;
        int code = YESTokenAPIConstant.WELNEVIA_PIN_FAILED;
        if (so.failedAttempts >= so.maxAttempts) {
            locks++;
            code = locks >= so.lockAttempts ? YESTokenAPIConstant.WELNEVIA_PIN_MAX : YESTokenAPIConstant.WELNEVIA_PIN_LOCKED;
            // lockDuration is in seconds; the retry time is stored in epoch milliseconds.
            so.nextRetryTime = now + so.lockDuration * 1000L;
        }
        // Counters are saved on failure too, so restarting the app does not reset them.
        saveSecret(key, so, locks);
        log.w(TAG, "wrong secret, code " + code);
        return attempts(code, so);
    }

    private static WelneViaResultBean attempts(int code, SecretObjectBean so) {
        WelneViaResultBean bean = result(code);
        bean.setFailedAttempts(so.failedAttempts);
        bean.setMaxFailed(so.maxAttempts);
        bean.setMaxLock(so.lockAttempts);
        bean.setLockSec(so.lockDuration);
        // Clamped so it never goes negative while failures stand at or above maxAttempts during a
        // lock.
        bean.setRemainderAttempts(Math.max(0, so.maxAttempts - so.failedAttempts));
        bean.setNextRetryTime(so.nextRetryTime);
        return bean;
    }

    private WelneViaResultBean modifySecret(String key, CallType method, String oldSecret, String newSecret) throws Exception {
        WelneViaResultBean sessionCheck = checkSession();
        if (sessionCheck != null) {
            return sessionCheck;
        }
        if (StringUtils.isBlank(newSecret)) {
            return result(YESTokenAPIConstant.WELNEVIA_PARAMETER_ERROR);
        }
        // The old secret goes through full attempt counting: a wrong one counts as a failure and
        // can lock, and a right one opens a new session.
        WelneViaResultBean verified = verifySecret(key, method, oldSecret);
        if (verified.getCode() != YESTokenAPIConstant.WELNEVIA_SUCCESS) {
            return verified;
        }
        // Reloaded because verifySecret has just saved reset counters; the new hash gets a fresh
        // salt, and locks goes back to 0.
        SecretObjectBean so = toSecret(loadJson(key));
        so.encrypted_key = hashSecret(newSecret);
        saveSecret(key, so, 0);
        // The answer carries the attempt figures from the check of the old secret.
        return verified;
    }

    private WelneViaResultBean disableSecret(String key) {
        WelneViaResultBean sessionCheck = checkSession();
        if (sessionCheck != null) {
            return sessionCheck;
        }
        if (!prefs.contains(key)) {
            return result(YESTokenAPIConstant.WELNEVIA_PIN_UNINITIALIZED);
        }
        // Only this secret's entry is removed; the fingerprint flag stays as it is.
        prefs.edit().remove(key).commit();
        return result(YESTokenAPIConstant.WELNEVIA_SUCCESS);
    }

    private String hashSecret(String secret) throws Exception {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        byte[] hash = crypto.deriveKey(secret, salt, PBKDF2, YESTokenAPIConstant.keyIter);
        // Stored as hex salt, a colon, then hex hash; hex contains no colon, so matches always
        // splits it into exactly two parts.
        return StringUtils.bytesToHexString(salt) + ":" + StringUtils.bytesToHexString(hash);
    }

    private boolean matches(String stored, String secret) throws Exception {
        if (secret == null) {
            return false;
        }
        String[] parts = stored.split(":");
        byte[] hash = crypto.deriveKey(secret, StringUtils.hexStr2Bytes(parts[0]), PBKDF2, YESTokenAPIConstant.keyIter);
        // MessageDigest.isEqual does not stop at the first differing byte.
        return MessageDigest.isEqual(hash, StringUtils.hexStr2Bytes(parts[1]));
    }

    private void saveSecret(String key, SecretObjectBean so, int locks) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("encrypted_key", so.encrypted_key);
        json.put("maxAttempts", so.maxAttempts);
        json.put("lockAttempts", so.lockAttempts);
        json.put("lockDuration", so.lockDuration);
        json.put("nextRetryTime", so.nextRetryTime);
        json.put("failedAttempts", so.failedAttempts);
        json.put("userid", so.userid);
        json.put(LOCKS, locks);
        // commit writes synchronously, so the counters are stored before the result returns.
        prefs.edit().putString(key, json.toString()).commit();
    }

    private JSONObject loadJson(String key) throws JSONException {
        String text = prefs.getString(key, null);
        return text == null ? null : new JSONObject(text);
    }

    /**
     * Missing numeric fields read as 0 and a missing userid as null.
     */
    private static SecretObjectBean toSecret(JSONObject json) {
        return new SecretObjectBean(json.optString("encrypted_key"), json.optInt("maxAttempts"),
                json.optInt("lockAttempts"), json.optInt("lockDuration"), json.optLong("nextRetryTime"),
                json.optInt("failedAttempts"), json.optString("userid", null));
    }

    /** The login methods set: 0 PIN, 1 fingerprint, 5 gesture. */
    public WelneViaResultBean getLoginMethod() {
        // Order is fixed (PIN, fingerprint, gesture), and each entry depends only on what is
        // stored, not on the session.
        List<Integer> methods = new ArrayList<>();
        if (prefs.contains(YESTokenAPIConstant.SO_KEY)) {
            methods.add(CallType.PIN.ordinal());
        }
        if (prefs.getBoolean(YESTokenAPIConstant.ALL_FINGER_WELNEVIA_SHAREDPREFERENCES_KEY, false)) {
            methods.add(CallType.FINGER.ordinal());
        }
        if (prefs.contains(YESTokenAPIConstant.GESTURE_SOKEY)) {
            methods.add(CallType.GESTURE.ordinal());
        }
        int[] loginMethod = new int[methods.size()];
        for (int i = 0; i < loginMethod.length; i++) {
            loginMethod[i] = methods.get(i);
        }
        WelneViaResultBean bean = result(YESTokenAPIConstant.WELNEVIA_SUCCESS);
        bean.setLoginMethod(loginMethod);
        return bean;
    }

    // ---------------------------------------------------------------- session

    private void openSession(CallType method, String user) {
        // Every successful login replaces the session with a new random key and expiry.
        byte[] key = new byte[16];
        random.nextBytes(key);
        session = new SessionKeyBean();
        session.setRandomKey(StringUtils.bytesToHexString(key));
        session.setLoginMethod(String.valueOf(method.ordinal()));
        // Expiry is an absolute time in epoch milliseconds, compared with the clock in
        // checkSession.
        session.setSessionExpirtyTime(System.currentTimeMillis() + YESTokenAPIConstant.SESSION_LIFE_TIME);
        session.setUserid(user);
    }

    /** Null while the session is live, else the refusal. */
    private WelneViaResultBean checkSession() {
        if (session == null) {
            return result(YESTokenAPIConstant.WELNEVIA_SESSION_INVALID);
        }
        // An expired session stays in place, and guarded calls answer WELNEVIA_EXPIRY until the
        // next login.
        if (session.getSessionExpirtyTime() < System.currentTimeMillis()) {
            return result(YESTokenAPIConstant.WELNEVIA_EXPIRY);
        }
        return null;
    }

    public WelneViaResultBean close() {
        session = null;
        return result(YESTokenAPIConstant.WELNEVIA_SUCCESS);
    }

    public WelneViaResultBean clearSDKData(String user) {
        // Removes every value in these preferences: secrets, the fingerprint flag, DEVICE_SALT,
        // pending key pairs and tokens; user is not used.
        prefs.edit().clear().commit();
        session = null;
        // The cached key must go because its salt was just removed; anything kept later is sealed
        // under a newly derived key.
        deviceKey = null;
        return result(YESTokenAPIConstant.WELNEVIA_SUCCESS);
    }

    // ---------------------------------------------------------------- fingerprint

    public void enableFingerprint(boolean headless, Activity activity, String user, CallBackResult callback) {
        WelneViaResultBean refusal = checkSession();
        // Fingerprint can be added only during a live session and on top of a PIN or gesture; any
        // refusal reaches the callback at once, without touching the sensor.
        if (refusal == null && !prefs.contains(YESTokenAPIConstant.SO_KEY) && !prefs.contains(YESTokenAPIConstant.GESTURE_SOKEY)) {
            refusal = result(YESTokenAPIConstant.WELNEVIA_BIOMETRIC_PASSWORD_NOT_SET);
        }
        if (refusal != null) {
            callback.returnWelneViaResultBean(refusal, refusal.getCode(), null);
            return;
        }
        authenticate(headless, activity, new FingerprintResult(true, user, callback));
    }

    public void loginFingerprint(boolean headless, Activity activity, String user, CallBackResult callback) {
        // Login needs the flag from an earlier enableFingerprint but no session.
        if (!prefs.getBoolean(YESTokenAPIConstant.ALL_FINGER_WELNEVIA_SHAREDPREFERENCES_KEY, false)) {
            WelneViaResultBean refusal = result(YESTokenAPIConstant.WELNEVIA_BIOMETRIC_UNINTIALIZED);
            callback.returnWelneViaResultBean(refusal, refusal.getCode(), null);
            return;
        }
        authenticate(headless, activity, new FingerprintResult(false, user, callback));
    }

    public WelneViaResultBean disableFingerprint() {
        if (!prefs.getBoolean(YESTokenAPIConstant.ALL_FINGER_WELNEVIA_SHAREDPREFERENCES_KEY, false)) {
            return result(YESTokenAPIConstant.WELNEVIA_BIOMETRIC_UNINTIALIZED);
        }
        // Needs no session, unlike disabling a PIN or gesture.
        prefs.edit().remove(YESTokenAPIConstant.ALL_FINGER_WELNEVIA_SHAREDPREFERENCES_KEY).commit();
        return result(YESTokenAPIConstant.WELNEVIA_SUCCESS);
    }

    private void authenticate(boolean headless, Activity activity, FingerprintResult callback) {
        if (headless) {
            // Headless mode listens on the sensor with no UI; the authenticator is kept so answer
            // can stop it.
            FingerprintManager manager = context.getSystemService(FingerprintManager.class);
            callback.authenticator = new FingerprintAuthenticator(manager, callback, null);
        } else {
            FingerprintAuthDialog dialog = new FingerprintAuthDialog();
            dialog.setResultCallback(callback);
            callback.dialog = dialog;
            // Needs a live activity; the dialog reports to the same callback, and answer dismisses
            // it.
            dialog.show(activity.getFragmentManager(), TAG);
        }
    }

    /** Turns the sensor's events into the SDK's answer. */
    private class FingerprintResult implements FingerprintCallback {
        /**
         * True for enableFingerprint and false for loginFingerprint; it decides what a successful
         * match does.
         */
        private final boolean enable;
        private final String user;
        private final CallBackResult callback;
        FingerprintAuthDialog dialog;
        FingerprintAuthenticator authenticator;

        FingerprintResult(boolean enable, String user, CallBackResult callback) {
            this.enable = enable;
            this.user = user;
            this.callback = callback;
        }

        private void answer(int code, CharSequence text) {
            if (authenticator != null) {
                authenticator.stopListening();
            }
            // A user cancel leaves the dialog alone; every other outcome closes it.
            if (dialog != null && code != YESTokenAPIConstant.WELNEVIA_BIOMETRIC_USER_CANCEL) {
                dialog.dismissAllowingStateLoss();
            }
            // Every outcome, success included, answers with a bare bean that carries only the
            // code.
            callback.returnWelneViaResultBean(result(code), code, text);
        }

        @Override
        public void onCancel() {
            answer(YESTokenAPIConstant.WELNEVIA_BIOMETRIC_USER_CANCEL, null);
        }

        @Override
        public void onError(int code, int errorId, CharSequence errorString) {
            answer(YESTokenAPIConstant.WELNEVIA_BIOMETRIC_AUTH_ERROR, errorString);
        }

        @Override
        public void onUsePassword() {
            answer(YESTokenAPIConstant.WELNEVIA_BIOMETRIC_USER_FALLBACK, null);
        }

        @Override
        public void onHelp(int code, int helpId, CharSequence helpString) {
            // Help hints are only logged; the attempt goes on and the callback is not called.
            log.i(TAG, "fingerprint help " + helpString);
        }

        @Override
        public void onAuthenticated(FingerprintManager.AuthenticationResult result, String keyName) {
            if (enable) {
                // Enabling sets the flag but opens no session; login opens one with FINGER as its
                // method.
                prefs.edit().putBoolean(YESTokenAPIConstant.ALL_FINGER_WELNEVIA_SHAREDPREFERENCES_KEY, true).commit();
            } else {
                openSession(CallType.FINGER, user);
            }
            answer(YESTokenAPIConstant.WELNEVIA_SUCCESS, null);
        }
    }

    // ---------------------------------------------------------------- tokens

    private byte[] deviceKey() throws Exception {
        // Derived once per instance with PBKDF2 over the Android ID and a random salt kept in
        // DEVICE_SALT, so the same ID and salt always give the same key.
        if (deviceKey == null) {
            String salt = prefs.getString(DEVICE_SALT, null);
            if (salt == null) {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                salt = StringUtils.bytesToHexString(bytes);
                // The salt is saved before deriving; without it, sealed data could not be opened
                // after a restart.
                prefs.edit().putString(DEVICE_SALT, salt).commit();
            }
            deviceKey = crypto.deriveKey(AndroidIdUtils.getAndroidId(context), StringUtils.hexStr2Bytes(salt),
                    PBKDF2, YESTokenAPIConstant.keyIter);
        }
        return deviceKey;
    }

    private String seal(byte[] data) throws Exception {
        // AES through CryptoSettings, then Base64 without line breaks so the result fits in one
        // preference string.
        return Base64.encodeToString(crypto.encryptAes(data, deviceKey()), Base64.NO_WRAP);
    }

    private byte[] unseal(String data) throws Exception {
        return crypto.decryptAes(Base64.decode(data, Base64.NO_WRAP), deviceKey());
    }

    /** A new RSA key pair for activation: the public key and its id are answered. */
    public WelneViaResultBean preTokenActivation() throws Exception {
        WelneViaResultBean refusal = checkSession();
        if (refusal != null) {
            return refusal;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, random);
        KeyPair pair = generator.generateKeyPair();
        byte[] publicKey = pair.getPublic().getEncoded();
        // The key id is the first 32 hex digits (16 bytes) of the SHA-256 of the encoded public
        // key.
        String keyId = StringUtils.bytesToHexString(MessageDigest.getInstance("SHA-256").digest(publicKey)).substring(0, 32);
        // The private key is stored sealed under SERVER_KEY plus the id; activateToken looks it up
        // by the keyID in the config.
        prefs.edit().putString(YESTokenAPIConstant.SERVER_KEY + keyId, seal(pair.getPrivate().getEncoded())).commit();
        WelneViaResultBean bean = result(YESTokenAPIConstant.WELNEVIA_SUCCESS);
        bean.setPublicKey(Base64.encodeToString(publicKey, Base64.NO_WRAP));
        bean.setKeyID(keyId);
        return bean;
    }

    /** Hex HMAC-SHA256 of the serial keyed by the activation code. */
    private static String activationCheck(String serial, String activationCode) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The activation code is the HMAC key and the serial is the message; activateToken
        // compares the hex result with the config's activationCheck string.
        mac.init(new SecretKeySpec(activationCode.getBytes(YESTokenAPIConstant.CHARSET), "HmacSHA256"));
        return StringUtils.bytesToHexString(mac.doFinal(serial.getBytes(YESTokenAPIConstant.CHARSET)));
    }

    /** Null when an activation may go on: a live session and both inputs given. */
    private WelneViaResultBean activationRefusal(String input, String activationCode) {
        WelneViaResultBean refusal = checkSession();
        // A session refusal takes precedence over blank inputs.
        if (refusal == null && (StringUtils.isBlank(input) || StringUtils.isBlank(activationCode))) {
            refusal = result(YESTokenAPIConstant.WELNEVIA_PARAMETER_ERROR);
        }
        return refusal;
    }

    public WelneViaResultBean activateToken(String configJson, String activationCode, String pin) throws Exception {
        WelneViaResultBean refusal = activationRefusal(configJson, activationCode);
        if (refusal != null) {
            return refusal;
        }
        JSONObject config;
        try {
            config = new JSONObject(configJson);
        } catch (JSONException e) {
            return result(YESTokenAPIConstant.WELNEVIA_JSON_ERROR);
        }
        // A missing tokenInfoBean or serialNum throws JSONException instead of returning a result
        // code.
        String serial = config.getJSONObject("tokenInfoBean").getString("serialNum");
        String keyName = YESTokenAPIConstant.SERVER_KEY + config.optString("keyID");
        String sealedKey = prefs.getString(keyName, null);
        // A missing key pair and a wrong activation check both give ACTIVATE_FAILED.
        if (sealedKey == null || !activationCheck(serial, activationCode).equals(config.optString("activationCheck"))) {
            return result(YESTokenAPIConstant.WELNEVIA_ACTIVATE_FAILED);
        }
        // PKCS#8 bytes saved by preTokenActivation, unsealed with the device key.
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(unseal(sealedKey)));
        Cipher cipher = Cipher.getInstance(SEALING);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // Each seed arrives as Base64 RSA ciphertext and is replaced in place by its hex
        // plaintext. The first failure ends activation with nothing kept, and the key pair stays
        // stored.
        JSONObject specs = config.getJSONObject("specs");
        Iterator<String> names = specs.keys();
        while (names.hasNext()) {
            JSONObject spec = specs.getJSONObject(names.next());
            try {
                byte[] seed = cipher.doFinal(Base64.decode(spec.getString("seed"), Base64.NO_WRAP));
                spec.put("seed", StringUtils.bytesToHexString(seed));
            } catch (Exception e) {
                log.e(TAG, "seed could not be unsealed", e);
                return result(YESTokenAPIConstant.WELNEVIA_DECRYPT_FAILED);
            }
        }
        // The key pair is used once and is removed only after every seed has decrypted; pin is not
        // used.
        prefs.edit().remove(keyName).commit();
        return keepToken(serial, config);
    }

    public WelneViaResultBean activateOfflineToken(String serial, String activationCode, String pin) throws Exception {
        WelneViaResultBean refusal = activationRefusal(serial, activationCode);
        if (refusal != null) {
            return refusal;
        }
        // The seed comes from the activation code and serial alone, with no random input, and pin
        // is not used.
        String seed = StringUtils.bytesToHexString(AesCipher.pbkdf2(activationCode, serial, YESTokenAPIConstant.keyIter, 160, "PBKDF2withHmacSHA1"));
        // A time-based spec with a 30-second interval and 6 digits, the same defaults generateOTP
        // falls back to.
        JSONObject spec = new JSONObject("{\"algorithm\":\"t\",\"suite\":\"hmac\",\"timeInterval\":30,\"responseFormatLength\":6}");
        spec.put("seed", seed);
        JSONObject config = new JSONObject();
        config.put("tokenInfoBean", new JSONObject().put("serialNum", serial));
        config.put("specs", new JSONObject().put(DEFAULT_APP_ID, spec));
        return keepToken(serial, config);
    }

    /** Keeps the token with its seeds sealed and answers the config without seeds. */
    private WelneViaResultBean keepToken(String serial, JSONObject config) throws Exception {
        JSONObject specs = config.getJSONObject("specs");
        // kept is a full copy made through text, so sealing its seeds leaves config untouched.
        JSONObject kept = new JSONObject(config.toString());
        JSONObject keptSpecs = kept.getJSONObject("specs");
        Iterator<String> names = specs.keys();
        while (names.hasNext()) {
            String name = names.next();
            // The cast requires each seed to be a string; removing it here leaves the config that
            // is returned to the caller free of seeds.
            String seed = (String) specs.getJSONObject(name).remove("seed");
            keptSpecs.getJSONObject(name).put("seed", seal(seed.getBytes(YESTokenAPIConstant.CHARSET)));
        }
        // Activating the same serial again overwrites the stored token.
        prefs.edit().putString(YESTokenAPIConstant.SN_KEY + serial, kept.toString()).commit();
        log.i(TAG, "token kept " + serial);
        WelneViaResultBean bean = result(YESTokenAPIConstant.WELNEVIA_SUCCESS);
        bean.setTokenJSON(config.toString());
        bean.setSerialNumber(serial);
        return bean;
    }

    /**
     * Only the serial is read from tokenJson; the seed comes from the stored token, and context
     * and pin are not used.
     */
    public WelneViaResultBean generateOTP(String tokenJson, String appID, String challenge, String pin, Context context) throws Exception {
        String serial;
        try {
            serial = new JSONObject(tokenJson).getJSONObject("tokenInfoBean").getString("serialNum");
        } catch (Exception e) {
            return result(YESTokenAPIConstant.WELNEVIA_JSON_ERROR);
        }
        return generateOTP(serial, appID, challenge, pin);
    }

    public WelneViaResultBean generateOTP(String serial, String appID, String challenge, String pin) throws Exception {
        String text = prefs.getString(YESTokenAPIConstant.SN_KEY + serial, null);
        if (text == null) {
            return result(YESTokenAPIConstant.WELNEVIA_TOKEN_NOT_EXISTS);
        }
        JSONObject token = new JSONObject(text);
        JSONObject specs = token.getJSONObject("specs");
        // A spec named by appID is used if present; otherwise, or when appID is null, the first
        // spec whose algorithm is "t" is taken, in key order.
        JSONObject spec = appID == null ? null : specs.optJSONObject(appID);
        Iterator<String> names = specs.keys();
        while (spec == null && names.hasNext()) {
            JSONObject candidate = specs.getJSONObject(names.next());
            if ("t".equals(candidate.optString("algorithm"))) {
                spec = candidate;
            }
        }
        // A token with neither a named nor a time-based spec also answers TOKEN_NOT_EXISTS.
        if (spec == null) {
            return result(YESTokenAPIConstant.WELNEVIA_TOKEN_NOT_EXISTS);
        }
        String seed = new String(unseal(spec.getString("seed")), YESTokenAPIConstant.CHARSET);
        int interval = spec.optInt("timeInterval", 30);
        long step;
        String algorithm = spec.optString("algorithm");
        // For "h" the stored counter is used, then advanced by one and saved at once, so each call
        // gives a new code even if the caller discards it.
        if ("h".equals(algorithm)) {
            step = spec.optLong("counter");
            spec.put("counter", step + 1);
            prefs.edit().putString(YESTokenAPIConstant.SN_KEY + serial, token.toString()).commit();
        } else if ("o".equals(algorithm)) {
            // For "o" non-digits are dropped and the rest is read as a number: "12-34" gives 1234.
            // A null or digit-free challenge gives 0, and digits beyond a long's range throw
            // NumberFormatException.
            String digits = challenge == null ? "" : challenge.replaceAll("\\D", "");
            step = digits.isEmpty() ? 0 : Long.parseLong(digits);
        } else {
            // Any other algorithm, "t" included, is time-based, which is marked by -1.
            step = -1;
        }
        // Time-based specs use the clock shifted by timeDrift seconds. Counter and challenge specs
        // are turned into milliseconds as step intervals: counter 5 with interval 30 gives 150000.
        long time = step < 0
                ? System.currentTimeMillis() + spec.optInt("timeDrift") * 1000L
                : step * interval * 1000L;
        // suiteCrypto maps the suite name to an int for OtpAlgorithm; the code length defaults to
        // 6 digits.
        String otp = OtpAlgorithm.generateOtp(seed, time, interval, spec.optInt("responseFormatLength", 6), suiteCrypto(spec.optString("suite")));
        WelneViaResultBean bean = result(YESTokenAPIConstant.WELNEVIA_SUCCESS);
        bean.setOtp(otp);
        bean.setSerialNumber(serial);
        return bean;
    }

    /**
     * Any name not listed below, a missing suite included, maps to 0.
     */
    private static int suiteCrypto(String suite) {
        switch (suite) {
            case YESTokenAPIConstant.SMTYPE:
                return 1;
            case YESTokenAPIConstant.SM3TYPE:
                return 2;
            case YESTokenAPIConstant.SM4TYPE:
                return 3;
            case YESTokenAPIConstant.SHA256TYPE:
                return 4;
            default:
                return 0;
        }
    }
}
