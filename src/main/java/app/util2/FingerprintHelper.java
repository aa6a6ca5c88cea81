/*
 * Static helpers for the login screens. They check fingerprint hardware and enrollment through the
 * platform FingerprintManager, check a login method against the SDK's stored list by comparing the
 * method number as text, record fingerprint as the login method, and show two kinds of dialog
 * titled Message. No state is kept between calls.
 */
package app.util2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;

import com.galtenex.uastaptokenent.R;
import com.galtenex.vccard.bean.WelneViaResultBean;
import com.galtenex.welnevia.sdk.WelneViaSDK;

/**
 * Fingerprint and login-method checks, and the app's plain message dialogs.
 */
public class FingerprintHelper {

    /** Records fingerprint as the last login method. */
    public static void saveFingerprintState(Context context) {
        // Stored as the int 1 in the app's preferences, the same number the SDK uses for
        // fingerprint.
        AppPrefs.putPref(context, "LOGINMETHOD_SHAREDPREFERENCES_KEY", 1);
    }

    /** Whether the device has a fingerprint sensor. */
    public static boolean isFingerprintSupported(Context context) {
        // A null manager counts as no sensor.
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected();
    }

    /** Whether a fingerprint is enrolled. */
    public static boolean isFingerprintAvailable(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /** Whether the SDK has the login method: "0" PIN, "1" fingerprint, "5" gesture. */
    public static boolean checkLoginMethod(Context context, String method) {
        // Any exception, a null bean included, is logged and ends as false, the same result as a
        // method that is not stored.
        try {
            WelneViaResultBean bean = WelneViaSDK.getInstance(context).getLoginMethod();
            for (int m : bean.getLoginMethod()) {
                // The comparison is on text, so "01" never matches 1.
                if (String.valueOf(m).equals(method)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void showMessageDialog(Context context, String text) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.Message)
                .setMessage(text)
                .setPositiveButton(R.string.OK, null)
                .show();
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK, which calls the listener.
     */
    public static void showConfirmDialog(Context context, String text, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.Message)
                .setMessage(text)
                .setPositiveButton(R.string.OK, listener)
                .setCancelable(false)
                .show();
    }
}
