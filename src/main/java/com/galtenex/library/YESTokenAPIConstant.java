/*
 * Holds the shared constants of a token library: tunable lock and retry limits, storage and
 * request-parameter key names, algorithm labels, numeric result codes grouped by feature, and log
 * levels. Nothing here runs logic, and other code reads the fields directly. Fields not marked
 * final can be reassigned at runtime by any caller, so readers see whatever value was last set.
 * Every WELNEVIA_ result code except success (0) is negative, and each feature owns its own block
 * of a hundred codes.
 */
package com.galtenex.library;

import strings.StringLookup;

public class YESTokenAPIConstant {
    /**
     * These five limits are plain static ints rather than final, so any caller may change them at
     * runtime, and every later reader then sees the new value.
     */
    public static int maxLock = 3;
    public static int maxFailed = 5;
    public static int lockSec = 60;
    /**
     * 5 * 60 * 1000 gives 300000, which is five minutes if read as milliseconds; the product fits
     * easily in an int.
     */
    public static int SESSION_LIFE_TIME = 5 * 60 * 1000;
    /**
     * 3 * 60 * 1000 gives 180000, three minutes on the same millisecond scale.
     */
    public static int NEXT_RETRY_TIME = 3 * 60 * 1000;
    public static final int keyIter = 27692;
    public static final String USERLIST_KEY = "USERLIST_KEY";
    public static final String USERLIST__SHAREDPREFERENCES_KEY = "userlist";
    public static final String YESSAFEDATA_SHAREDPREFERENCES = "YESSAFEDATA";
    /**
     * The trailing equals sign is part of the constant, so code that appends a value after it must
     * not add another.
     */
    public static final String SERVER_KEY = "KEY_ID=";
    public static final String SHA256TYPE = "SHA256";
    public static final String HMACTYPE = "hmac";
    public static final String SMTYPE = "sm";
    public static final String SM3TYPE = "sm3";
    public static final String SM4TYPE = "sm4";
    /**
     * Lowercase "utf-8" is accepted by Java charset lookup, which ignores case.
     */
    public static final String CHARSET = "utf-8";
    public static final String SO_KEY = "SO";
    public static final String SN_KEY = "SN";
    public static final String ALL_FINGER_WELNEVIA_SHAREDPREFERENCES_KEY = "ALL_FINGER";
    public static final String GESTURE_SOKEY = "GESTURE_SO";
    public static final String SESSION_LIFE_TIME_SHAREDPREFERENCES="SESSION_LIFE_TIME";
    public static final String UDID_PARAMS = "udid";
    public static final String USERID_PARAMS = "userId";
    public static final String URL_PARAMS = "url";
    public static final String VERSION = "4.1.10";

    /**
     * A one-element array filled from the string table when the class loads; both the field and
     * the array's contents can be changed by other code.
     */
    public static String[] excludeFiled = {StringLookup.get(653)};


    public static final int WELNEVIA_FAILED = -1;
    public static final int WELNEVIA_SUCCESS = 0;
    /**
     * General codes run from -10001 to -10005; 0 is the only success value.
     */
    public static final int WELNEVIA_PARAMETER_ERROR = -10001;
    //有效期过期
    public static final int WELNEVIA_EXPIRY = -10002;
    public static final int WELNEVIA_JSON_ERROR = -10003;
    public static final int WELNEVIA_DATA_ERROR = -10004;
    public static final int WELNEVIA_SESSION_INVALID = -10005;

    /*****************************密钥库******/
    //keychain exists
    public static final int WELNEVIA_KEYCHAIN_EXISTS = -10201;
    //keychain not found
    public static final int WELNEVIA_KEYCHAIN_NOT_FOUND = -10202;
    //auth failed
    public static final int WELNEVIA_KEYCHAIN_AUTH_FAILED = -10203;
    /**
     * The keychain block runs from -10201 to -10204, and this last code covers any other keychain
     * error.
     */
    public static final int WELNEVIA_KEYCHAIN_OTHER_ERROR = -10204;
    /*****************************userpin******/
    //PIN not match
    public static final int WELNEVIA_PIN_FAILED = -10101;
    //PIN locked
    public static final int WELNEVIA_PIN_LOCKED = -10102;
    /**
     * The PIN block runs from -10101 to -10107, including the token code below it.
     */
    public static final int WELNEVIA_PIN_MAX = -10103;
    //pin not initialized
    public static final int WELNEVIA_PIN_UNINITIALIZED = -10104;
    //pin user not match
    public static final int WELNEVIA_PIN_USER_NOT_MATCH = -10105;
    //pin user exists
    public static final int WELNEVIA_PIN_USER_EXISTS = -10106;
    //token not exists
    public static final int WELNEVIA_TOKEN_NOT_EXISTS = -10107;
    /*****************************激活/加解密******/
    //激活失败
    public static final int WELNEVIA_ACTIVATE_FAILED = -10401;
    //解密失败
    public static final int WELNEVIA_DECRYPT_FAILED = -10402;
    //加密失败
    public static final int WELNEVIA_ENCRYPT_FAILED = -10403;
    //不存在WBC密钥
    public static final int WELNEVIA_MISS_WBC_ENCRYPT = -10404;
    /**
     * The activation and crypto block runs from -10401 to -10406.
     */
    public static final int WELNEVIA_MISS_WBC_DECRYPT = -10405;
    //白盒加解密失败
    public static final int WELNEVIA_WBC_CRYPTION_FAILED = -10406;
    /*****************************FACE ID******/
    public static final int WELNEVIA_IMAGE_FORMAT_ERROR = -10600;
    /**
     * The face block starts at -10600, so the image format error shares this range.
     */
    public static final int WELNEVIA_FACE_INIT_FAILED = -10601;
    public static final int WELNEVIA_FACE_MAX_FAILED = -10602;
    public static final int WELNEVIA_FACE_LOCKED = -10603;
    public static final int WELNEVIA_FACE_FAILED = -10604;
    /*****************************指纹******/
    public static final int WELNEVIA_BIOMETRIC_DISABLE = -10301;
    /**
     * The biometric block runs from -10301 to -10314 with no gaps.
     */
    public static final int WELNEVIA_BIOMETRIC_USER_CANCEL = -10302;
    public static final int WELNEVIA_BIOMETRIC_AUTH_FAILED = -10303;
    public static final int WELNEVIA_BIOMETRIC_PASSWORD_NOT_SET = -10304;
    public static final int WELNEVIA_BIOMETRIC_SYSTEM_CANCEL = -10305;
    public static final int WELNEVIA_BIOMETRIC_USER_FALLBACK = -10306;
    public static final int WELNEVIA_BIOMETRIC_INVALIDATED = -10307;
    public static final int WELNEVIA_BIOMETRIC_EXISTS = -10308;
    public static final int WELNEVIA_BIOMETRIC_USER_NOT_MATCH = -10309;
    public static final int WELNEVIA_BIOMETRIC_FACEID_DISABLE = -10310;
    public static final int WELNEVIA_BIOMETRIC_UNINTIALIZED = -10311;
    public static final int WELNEVIA_BIOMETRIC_AUTH_ERROR = -10312;
    public static final int WELNEVIA_BIOMETRIC_AUTH_HELP = -10313;
    //biometric changed
    public static final int WELNEVIA_BIOMETRIC_CHANGED = -10314;

    /*****************************FIDO*************/
    public static final int WELNEVIA_UNSUPPORTED_VERSION = -10503;
    /**
     * The FIDO codes are declared out of numeric order, covering -10501 to -10512, so check the
     * whole block for a free value before adding one.
     */
    public static final int WELNEVIA_USER_CANCELLED = -10502;
    public static final int WELNEVIA_INSECURE_TRANSPORT = -10501;
    public static final int WELNEVIA_NO_SUITABLE_AUTHENTICATOR = -10504;
    public static final int WELNEVIA_AUTHENTICATOR_ACCESS_DENIED = -10507;

    public static final int WELNEVIA_UNTRUSTED_FACET_ID = -10506;
    public static final int WELNEVIA_PROTOCOL_ERROR = -10505;
    public static final int WELNEVIA_INVALID_TRANSACTION_CONTENT = -10508;
    public static final int WELNEVIA_INSUFFICIENT_AUTHENTICATOR_RESOURCES = -10509;

    public static final int WELNEVIA_USER_LOCKOUT = -10510;
    public static final int WELNEVIA_USER_NOT_ENROLLED = -10511;
    public static final int WELNEVIA_UNKNOWN = -10512;

    /**
     * Unlike the codes above, this is a String, so compare it with equals rather than as a number.
     */
    public static final String FIDO_REGISTER_SUCCESSFUL = "1200";

    /**
     * Off is 0, and a larger number names a more verbose level, ending with Debug at 2.
     */
    public static final int WelneViaLogLevelOff=0;
    public static final int WelneViaLogLevelInfo=1;
    public static final int WelneViaLogLevelDebug=2;



}
