/*
 * Starts a fingerprint authentication as soon as it is constructed and forwards the sensor
 * callbacks to a FingerprintCallback, without any UI. If the hardware is missing or no fingerprint
 * is enrolled, construction stops there. Otherwise it creates a cancellation signal and calls
 * authenticate. stopListening cancels that signal and sets a flag that suppresses the error the
 * cancellation produces.
 */
package com.galtenex.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Log;

import com.galtenex.handle.FingerprintCallback;
import com.galtenex.library.YESTokenAPIConstant;

import strings.StringLookup;

public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback{

    private static final String TAG = StringLookup.get(252);

    private final FingerprintManager fingerprintManager;

    private CancellationSignal cancellationSignal;

    private boolean stopped;

    /**
     * Passed to onAuthenticated on success; it stays empty unless a caller assigns it.
     */
    public  String keyName = "";

    private final FingerprintCallback resultCallback;


    public FingerprintAuthenticator(FingerprintManager fingerprintManager,
                                    FingerprintCallback resultCallback, FingerprintManager.CryptoObject cryptoObject) {
        Log.d(TAG," init");
        this.fingerprintManager = fingerprintManager;
        this.resultCallback = resultCallback;
        // When the sensor is unavailable no signal is created, so a later stopListening does
        // nothing.
        if (!isAvailable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        stopped = false;
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        Log.d(TAG," start authenticate");

    }

    /**
     * Whether fingerprint hardware is present and at least one fingerprint is enrolled.
     */
    public boolean isAvailable() {
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void stopListening() {
        Log.d(TAG,"stopListening");
        if (cancellationSignal != null) {
            // The flag is set before cancel so the error reported for this cancellation is dropped
            // in onAuthenticationError, and nulling the signal makes repeated calls no-ops.
            stopped = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.d(TAG,"onAuthenticationError errMsgId="+errMsgId+" errString+"+errString);
        // Errors after stopListening are dropped; others go out with the biometric-error constant
        // plus the framework code and text.
        if (!stopped && resultCallback!=null) {
            resultCallback.onError(YESTokenAPIConstant.WELNEVIA_BIOMETRIC_AUTH_ERROR,errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        Log.d(TAG," onAuthenticationFailed");
        if (resultCallback != null) {
            // A rejected finger is reported as onUsePassword, not as an error, and unlike errors
            // it is not checked against the stopped flag.
            resultCallback.onUsePassword();
        }
    }


    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.d(TAG,"onAuthenticationHelp helpMsgId="+helpMsgId+" helpString+"+helpString);
        if (resultCallback != null) {
            // Help messages pass through with their own constant, also without checking the
            // stopped flag.
            resultCallback.onHelp(YESTokenAPIConstant.WELNEVIA_BIOMETRIC_AUTH_HELP,helpMsgId, helpString);
        }

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Log.d(TAG," onAuthenticationSucceeded");
        if (resultCallback != null) {
            resultCallback.onAuthenticated(result,keyName);
        }
    }
}
