package com.galtenex.fido.uaf.rpclient.net;

import java.util.HashMap;
import java.util.Map;

/**
 * UAF protocol error codes.
 **/
public enum ErrorCode {
    NO_ERROR((short) 0),
    WAIT_USER_ACTION((short) 1),
    INSECURE_TRANSPORT((short) 2),
    USER_CANCELLED((short) 3),
    UNSUPPORTED_VERSION((short) 4),
    NO_SUITABLE_AUTHENTICATOR((short) 5),
    PROTOCOL_ERROR((short) 6),
    UNTRUSTED_FACET_ID((short) 7),
    KEY_DISAPPEARED_PERMANENTLY((short) 9),
    AUTHENTICATOR_ACCESS_DENIED((short) 12),
    INVALID_TRANSACTION_CONTENT((short) 13),
    USER_NOT_RESPONSIVE((short) 14),
    INSUFFICIENT_AUTHENTICATOR_RESOURCES((short) 15),
    USER_LOCKOUT((short) 16),
    USER_NOT_ENROLLED((short) 17),
    /**
     * 0xff is 255, which fits in a short without changing sign.
     */
    UNKNOWN((short) 0xff);

    private short value;

    ErrorCode(short value) {
        this.value = value;
    }

    // Lookup map from numeric value to enum constant.
    private static final Map<Short, ErrorCode> map = new HashMap<>();
    static {
        for (ErrorCode typProp : values()) {
            map.put(typProp.getValue(), typProp);
        }
    }

    public short getValue() {
        return value;
    }

    /**
     * Performs the conversion from an enum's value into it's corresponding enum object.
     *
     * @param errorCode Must be an enum value's value!
     * @return The error code enum object
     */
    public static ErrorCode valueOf(short errorCode) {
        return map.get(errorCode);
    }
}
