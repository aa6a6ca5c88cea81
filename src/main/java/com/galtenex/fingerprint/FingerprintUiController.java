/*
 * Drives the fingerprint icon and status text of the dialog while listening for a fingerprint, and
 * reports results to a FingerprintCallback. startListening begins a request only when hardware and
 * an enrolled fingerprint exist. stopListening cancels it and sets a flag that mutes the error
 * that follows. Errors, failed attempts and longer help messages show a warning that hintResetTask
 * turns back into the hint after 1600 ms. Success shows a success state and calls onAuthenticated
 * 1300 ms later. Only errors and success reach the callback; failures and help change the UI only.
 */
package com.galtenex.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.handle.FingerprintCallback;
import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.welnevia.sdk.R;

import strings.StringLookup;

/**
 * A class which controls the text and icons on the fingerprint dialog and also shows it to the user.
 * It also handles the callbacks from the {@link FingerprintManager} APIs.
 */
public class FingerprintUiController extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;

    private final ImageView iconView;
    private final TextView statusView;

    private CancellationSignal cancellationSignal;

    private boolean stopped;

    /**
     * Overwritten by the constructor argument, so the lookup value only lasts until construction
     * finishes.
     */
    public String keyName =StringLookup.get(219);


    private final FingerprintCallback resultCallback;


    public FingerprintUiController(FingerprintManager fingerprintManager,
                                   ImageView iconView, TextView statusView,FingerprintCallback resultCallback,String keyname) {
        this.fingerprintManager = fingerprintManager;
        this.iconView = iconView;
        this.statusView = statusView;
        this.resultCallback = resultCallback;
        this.keyName=keyname;
    }

    /**
     * Whether or not fingerprint sensors are present and the user has at least one enrolled
     * fingerprint.
     */
    public boolean isAvailable() {
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            stopped = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // An unavailable sensor leaves the signal and the stopped flag as they were.
        if (!isAvailable()) {
            return;
        }

        // A new signal for each start, with stopped cleared so errors from this request are shown
        // and reported again.
        cancellationSignal = new CancellationSignal();
        stopped = false;

       fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this /* callback */, null);
        iconView.setImageResource(R.drawable.axb_fido_fingerprint);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Errors arriving after stopListening, such as the one cancellation triggers, are neither
        // shown nor reported.
        if (!stopped) {
            showError(errString);
            if (resultCallback != null) {
                resultCallback.onError(YESTokenAPIConstant.WELNEVIA_BIOMETRIC_AUTH_ERROR,errorCode, errString);
            }

        }
    }

    @Override
    public void onAuthenticationFailed() {
        showError(iconView.getResources().getString(
                R.string.isprint_fingerprint_failed));

    }


    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help is shown only for a nonzero id with text longer than three characters; shorter
        // hints are ignored.
        if (helpMsgId != 0 && !helpString.equals("") && helpString.length() > 3) {
            showError( helpString);
        }
    }

    @Override
    public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
        // Cancels a pending hint reset so the hint does not replace the success message.
        statusView.removeCallbacks(hintResetTask);
        iconView.setImageResource(R.drawable.axb_fido_ic_fingerprint_success);
        statusView.setTextColor(
                statusView.getResources().getColor(R.color.success_color, null));
        statusView.setText(
                statusView.getResources().getString(R.string.isprint_fingerprint_success));
        // Callback on the UI thread but after a delay, so the user can read the message.
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback is read through the static accessor inside the Runnable and skipped
                // when none was given.
                if (getResultCallback(FingerprintUiController.this) != null) {
                    getResultCallback(FingerprintUiController.this).onAuthenticated(result,keyName);
                }
            }
        }, 1300);
    }

    /**
     * Shows an error message and icon, then restores the hint after a delay.
     */
    private void showError(CharSequence info) {
        iconView.setImageResource(R.drawable.axb_fido_ic_fingerprint_error);
        statusView.setText(info);
        statusView.setTextColor(
                statusView.getResources().getColor(R.color.warning_color, null));
        // Removing before posting keeps one pending reset, so each error restarts the 1600 ms
        // timer; for example, a second error 1 s after the first keeps the warning up 1.6 s from
        // the second.
        statusView.removeCallbacks(hintResetTask);
        statusView.postDelayed(hintResetTask, 1600);
    }

    public static FingerprintCallback getResultCallback(FingerprintUiController uiController){
        return uiController.resultCallback;
    }

    public static TextView getStatusView(FingerprintUiController uiController){
        return uiController.statusView;
    }

    public static ImageView getIconView(FingerprintUiController uiController){
        return uiController.iconView;
    }

    /**
     * Restores the hint colour, hint text and default icon; showError posts it and success cancels
     * it.
     */
    private Runnable hintResetTask = new Runnable() {
        @Override
        public void run() {
            statusView.setTextColor(
                    getStatusView(FingerprintUiController.this).getResources().getColor(R.color.hint_color, null));
            statusView.setText(
                    getStatusView(FingerprintUiController.this).getResources().getString(R.string.isprint_finger_hintmsg));
            getIconView(FingerprintUiController.this).setImageResource(R.drawable.axb_fido_fingerprint);
        }
    };
}
