/*
 * Tests the settings side of the app: the about page, clearing all data, and fingerprint login
 * from the offer at PIN setup, through login, to being turned off and on in settings. The
 * fingerprint path runs against Robolectric's shadow FingerprintManager, set up by sensor() so
 * that the app sees hardware with one enrolled finger. Success is injected through the shadow, and
 * an error is injected through the callback the shadow holds. The outcome is read back with
 * FingerprintHelper.checkLoginMethod(..., "1"), which turns true after enrolment and false after
 * switching off.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.Button;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.TokenListActivity;
import com.galtenex.uastaptokenent.activity.login.PINLoginActivity;
import com.galtenex.uastaptokenent.activity.setting.AboutActivity;
import com.galtenex.uastaptokenent.activity.setting.SetPINActivity;
import com.galtenex.uastaptokenent.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.util2.FingerprintHelper;
import com.galtenex.fingerprint.FingerprintAuthDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFlowTest extends AppTestBase {

    /**
     * Called before any activity is built, so the setup screen already finds the feature and the
     * sensor when it checks.
     */
    private static ShadowFingerprintManager sensor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // Extracts the shadow behind the same service instance the app obtains, so settings made
        // here are what the app sees.
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void aboutShowsTheAppAndSdkVersions() {
        AboutActivity about = start(AboutActivity.class, null);
        // The expected strings are built from the same format resources with the values shown.
        assertEquals(about.getString(R.string.version, "1.0"), text(about, R.id.tv_about_version));
        assertEquals(about.getString(R.string.base_on_sdk_version, "4.1.10"), text(about, R.id.tv_about_sdk_version));
    }

    @Test
    public void clearingDataGoesBackToTheFirstSetup() {
        TokenListActivity list = PinAndGestureFlowTest.firstStartWithPin("abc123");
        // The left title-bar icon opens settings from the token list.
        list.findViewById(R.id.iv_title_bar_left).performClick();
        SettingActivity settings = next(list, SettingActivity.class);
        settings.clearDataText.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming clears the data; the app returns to PIN setup, and a fresh launcher also
        // routes there, which shows that the PIN was removed.
        confirm.findViewById(R.id.tv_comfirm).performClick();
        idle();
        next(settings, SetPINActivity.class);
        PINLoginActivity launcher = Robolectric.buildActivity(PINLoginActivity.class).setup().get();
        next(launcher, SetPINActivity.class);
    }

    @Test
    public void fingerprintIsOfferedAtSetupLogsInAndIsTurnedOffInSettings() {
        ShadowFingerprintManager sensor = sensor();
        PINLoginActivity launcher = Robolectric.buildActivity(PINLoginActivity.class).setup().get();
        SetPINActivity setPin = next(launcher, SetPINActivity.class);
        submitPin(setPin, "abc123", "abc123");
        // the offer: yes, then the finger on the sensor
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm).performClick();
        idle();
        // Delivers success to the callback that the app passed when it started authentication.
        sensor.authenticationSucceeds();
        // The clock moves 1.5 s so a step the app posts after success has time to run before
        // navigation is checked.
        idleFor(1500);
        next(setPin, TokenListActivity.class);
        // After enrolment the check with "1" holds.
        assertTrue(FingerprintHelper.checkLoginMethod(setPin, "1"));

        // log in with the finger; a cancel first changes nothing
        PINLoginActivity login = Robolectric.buildActivity(PINLoginActivity.class).setup().get();
        View fingerprint = login.findViewById(R.id.tv_fingerprint_login);
        // The fingerprint button is visible because fingerprint login was enabled at setup.
        assertEquals(View.VISIBLE, fingerprint.getVisibility());
        fingerprint.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.axb_fido_cancel_button).performClick();
        idle();
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // the sensor reports an error: a message, no login
        fingerprint.performClick();
        idle();
        // The callback from the last authenticate call sits in the shadow's static field
        // pendingCallback and is read by reflection to send an error.
        FingerprintManager.AuthenticationCallback pending =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        // A lockout error leads to the check_biometric_available alert and does not log in.
        pending.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts");
        idle();
        assertEquals(login.getString(R.string.check_biometric_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // the second button leaves the sensor for the password stage, then closes
        fingerprint.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button second = dialog.findViewById(R.id.second_dialog_button);
        second.performClick();
        // The second button hides the fingerprint container and turns into the OK button of the
        // password stage.
        assertEquals(View.GONE, dialog.findViewById(R.id.axb_fido_fingerprint_container).getVisibility());
        assertEquals(login.getString(R.string.axb_fido_dialog_ok), second.getText().toString());
        second.performClick();
        idle();
        // The second click on that button closes the dialog.
        assertFalse(dialog.isShowing());
        // a dialog opened on the new-fingerprint stage shows its hint and box
        FingerprintAuthDialog enrolled = new FingerprintAuthDialog();
        enrolled.setStage(FingerprintAuthDialog.Stage.NEW_FINGERPRINT_ENROLLED);
        enrolled.show(login.getFragmentManager(), "enrolled");
        idle();
        assertEquals(View.VISIBLE, enrolled.getDialog().findViewById(R.id.axb_fido_use_fingerprint_in_future_check).getVisibility());
        enrolled.dismiss();
        fingerprint.performClick();
        idle();
        // A later successful touch logs in; the earlier cancel, error and close left the button
        // working.
        sensor.authenticationSucceeds();
        idleFor(1500);
        next(login, TokenListActivity.class);

        // Settings: the switch is on; off disables it and asks for a login
        SettingActivity settings = start(SettingActivity.class, null);
        assertTrue(settings.fingerprintSwitch.isChecked());
        // Switching off takes effect within 200 ms, clears the method and sends the user to the
        // PIN login.
        settings.fingerprintSwitch.performClick();
        idleFor(200);
        assertFalse(FingerprintHelper.checkLoginMethod(settings, "1"));
        next(settings, PINLoginActivity.class);

        // and on again from the switch
        settings = start(SettingActivity.class, null);
        // Switching on starts a fingerprint prompt that needs a successful touch before the method
        // is stored again.
        settings.fingerprintSwitch.performClick();
        idleFor(200);
        sensor.authenticationSucceeds();
        idleFor(1500);
        assertTrue(FingerprintHelper.checkLoginMethod(settings, "1"));
    }
}
