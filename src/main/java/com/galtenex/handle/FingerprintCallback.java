/*
 * Has one method for each outcome of a fingerprint check: cancel, error, switch to password, a
 * help message, or success with its result and a key name.
 */
package com.galtenex.handle;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Receives the events of one fingerprint check.
 */
public interface FingerprintCallback {
    void onCancel();

    void onError(int code, int errorId, CharSequence errorString);

    void onUsePassword();

    void onHelp(int code, int helpId, CharSequence helpString);

    void onAuthenticated(FingerprintManager.AuthenticationResult result, String keyName);
}
