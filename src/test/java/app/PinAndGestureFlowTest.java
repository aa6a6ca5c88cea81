/*
 * End-to-end tests of setting, changing and using a PIN or a gesture, run under Robolectric with
 * app storage empty at the start of each test. Every path starts at PINLoginActivity, which routes
 * according to the credential that is stored. firstStartWithPin walks the first setup and is
 * reused by other test classes to reach the token list. Screens are chained with next(), which
 * reads the intent the previous screen started. Expected texts are built from the app's own string
 * resources, so assertions match exactly what is shown.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.TokenListActivity;
import com.galtenex.uastaptokenent.activity.login.GestureLoginActivity;
import com.galtenex.uastaptokenent.activity.login.PINLoginActivity;
import com.galtenex.uastaptokenent.activity.setting.ChangePasswordActivity;
import com.galtenex.uastaptokenent.activity.setting.SetGestureActivity;
import com.galtenex.uastaptokenent.activity.setting.SetPINActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinAndGestureFlowTest extends AppTestBase {

    /**
     * Formats a resource string with arguments in the same way the app does.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Reads the newest alert dialog, so an earlier dialog's message would be returned if the
     * expected one never opened; comparing its text is what shows that the right alert appeared.
     */
    private static String latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** First start: the launcher opens the PIN setup; the PIN is set and the token list opens. */
    static TokenListActivity firstStartWithPin(String pin) {
        // With no credential stored, the launcher starts SetPINActivity straight away.
        PINLoginActivity launcher = Robolectric.buildActivity(PINLoginActivity.class).setup().get();
        SetPINActivity setPin = next(launcher, SetPINActivity.class);
        submitPin(setPin, pin, pin);
        // no fingerprint on this phone: OK goes on to the token list
        assertEquals(string(R.string.not_supported_fingerprint), latestAlertMessage());
        // The positive button dismisses the dialog; the idle lets the token-list start posted by
        // the click run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Returned so that callers continue from the token list, as SettingsFlowTest does to reach
        // settings.
        return next(setPin, TokenListActivity.class);
    }

    @Test
    public void firstStartSetsThePinThenThePinLogsIn() {
        PINLoginActivity launcher = Robolectric.buildActivity(PINLoginActivity.class).setup().get();
        SetPINActivity setPin = next(launcher, SetPINActivity.class);
        // Empty input is reported first, as password_null in tv_pin_error.
        submitPin(setPin, "", "");
        assertEquals(string(R.string.password_null), text(setPin, R.id.tv_pin_error));
        // 123456 is rejected with pwdInput while abc123 passes below; the text shows that 123456
        // fails, not which rule it breaks.
        submitPin(setPin, "123456", "123456");
        assertEquals(string(R.string.pwdInput), text(setPin, R.id.tv_pin_error));
        // An empty confirmation is checked only after the PIN itself passes.
        submitPin(setPin, "abc123", "");
        assertEquals(string(R.string.oldpassword_null), text(setPin, R.id.tv_pin_error));
        // A confirmation that differs by one character gives login_reset_error.
        submitPin(setPin, "abc123", "abc124");
        assertEquals(string(R.string.login_reset_error), text(setPin, R.id.tv_pin_error));

        // A fresh first start now stores abc123; the earlier setPin screen is simply left behind.
        firstStartWithPin("abc123");

        PINLoginActivity login = Robolectric.buildActivity(PINLoginActivity.class).setup().get();
        // Once a PIN is stored, the launcher stays on its own screen and starts nothing.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        submitPin(login, "abc999", "");
        // A wrong PIN shows leftnumtxt formatted with 1 and 5 from the app, so a change in how
        // attempts are counted changes this expected text.
        assertEquals(string(R.string.leftnumtxt, 1, 5), latestAlertMessage());
        submitPin(login, "abc123", "");
        next(login, TokenListActivity.class);
    }

    @Test
    public void switchingToAGestureSetsItAndTheGestureLogsIn() {
        firstStartWithPin("abc123");
        ChangePasswordActivity change = start(ChangePasswordActivity.class, null);
        // The PIN switch starts checked because a PIN is the current method.
        assertTrue(change.pinSwitch.isChecked());
        change.gestureSwitch.performClick();
        // Switching method first asks for the current PIN before any gesture can be set.
        PINLoginActivity login = next(change, PINLoginActivity.class);
        submitPin(login, "abc123", "");

        SetGestureActivity setGesture = next(login, SetGestureActivity.class);
        // Three cells are refused with the four_dots hint and do not count as the first draw.
        draw(setGesture.lockPatternView, 0, 1, 2);
        assertEquals(string(R.string.four_dots), setGesture.hintText.getText().toString());
        draw(setGesture.lockPatternView, 0, 1, 2, 5);
        // A valid first draw asks for a repeat.
        assertEquals(string(R.string.please_draw_the_gesture_again), setGesture.hintText.getText().toString());
        draw(setGesture.lockPatternView, 0, 1, 2, 4);
        // A differing repeat is reported as inconsistent.
        assertEquals(string(R.string.inconsistent_please_redraw), setGesture.hintText.getText().toString());
        draw(setGesture.lockPatternView, 0, 1, 2, 5);
        draw(setGesture.lockPatternView, 0, 1, 2, 5);
        // After two more matching draws, setup ends with a toast and then the gesture login.
        assertEquals(string(R.string.change_successfully_please_login_again), ShadowToast.getTextOfLatestToast());
        GestureLoginActivity gestureLogin = next(setGesture, GestureLoginActivity.class);

        // the PIN is gone: the launcher routes to the gesture login
        PINLoginActivity launcher = Robolectric.buildActivity(PINLoginActivity.class).setup().get();
        // The launcher now routes to the gesture login, which shows that the PIN no longer
        // applies.
        next(launcher, GestureLoginActivity.class);

        draw(gestureLogin.lockPatternView, 3, 4, 5, 8);
        // A wrong gesture gives the same remaining-attempts alert as a wrong PIN.
        assertEquals(string(R.string.leftnumtxt, 1, 5), latestAlertMessage());
        draw(gestureLogin.lockPatternView, 0, 1, 2, 5);
        next(gestureLogin, TokenListActivity.class);

        // and back to a PIN
        change = start(ChangePasswordActivity.class, null);
        // The gesture switch is now the checked one.
        assertTrue(change.gestureSwitch.isChecked());
        change.pinSwitch.performClick();
        gestureLogin = next(change, GestureLoginActivity.class);
        // Leaving the gesture requires drawing it first.
        draw(gestureLogin.lockPatternView, 0, 1, 2, 5);
        SetPINActivity setPin = next(gestureLogin, SetPINActivity.class);
        submitPin(setPin, "xyz789", "xyz789");
        // Setting a PIN ends on the PIN login screen rather than on the token list.
        next(setPin, PINLoginActivity.class);
        launcher = Robolectric.buildActivity(PINLoginActivity.class).setup().get();
        // The launcher stays put again, because a PIN is stored once more.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        submitPin(launcher, "xyz789", "");
        next(launcher, TokenListActivity.class);
    }

    @Test
    public void changingThePinNeedsTheOldOne() {
        firstStartWithPin("abc123");
        ChangePasswordActivity change = start(ChangePasswordActivity.class, null);
        // While a PIN is the method, this label reads change_pin, and clicking gestureText starts
        // changing the PIN.
        assertEquals(string(R.string.change_pin), ((TextView) change.findViewById(R.id.tv_change_gesture)).getText().toString());
        change.gestureText.performClick();
        PINLoginActivity login = next(change, PINLoginActivity.class);
        // The old PIN must be confirmed before a new one can be set.
        submitPin(login, "abc123", "");
        SetPINActivity setPin = next(login, SetPINActivity.class);
        submitPin(setPin, "new456", "new456");
        assertEquals(string(R.string.change_successfully_please_login_again), ShadowToast.getTextOfLatestToast());
        PINLoginActivity again = next(setPin, PINLoginActivity.class);
        // The old PIN now fails with the attempts alert; only new456 logs in.
        submitPin(again, "abc123", "");
        assertEquals(string(R.string.leftnumtxt, 1, 5), latestAlertMessage());
        submitPin(again, "new456", "");
        next(again, TokenListActivity.class);
    }

    @Test
    public void changingTheGestureChecksTheOldOneFirst() {
        firstStartWithPin("abc123");
        ChangePasswordActivity change = start(ChangePasswordActivity.class, null);
        change.gestureSwitch.performClick();
        PINLoginActivity login = next(change, PINLoginActivity.class);
        submitPin(login, "abc123", "");
        SetGestureActivity setGesture = next(login, SetGestureActivity.class);
        draw(setGesture.lockPatternView, 0, 1, 2, 5);
        draw(setGesture.lockPatternView, 0, 1, 2, 5);
        next(setGesture, GestureLoginActivity.class);

        // The isChangeGesture extra opens setup in change mode, which starts by asking for the old
        // gesture.
        SetGestureActivity changeGesture = start(SetGestureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetGestureActivity.class).putExtra("isChangeGesture", true));
        assertEquals(string(R.string.please_draw_the_old_gesture), changeGesture.hintText.getText().toString());
        draw(changeGesture.lockPatternView, 6, 7, 8, 5);
        // In change mode a wrong old gesture is reported by toast, not by an alert.
        assertEquals(string(R.string.leftnumtxt, 1, 5), ShadowToast.getTextOfLatestToast());
        draw(changeGesture.lockPatternView, 0, 1, 2, 5);
        assertEquals(string(R.string.please_draw_new_gesture), changeGesture.hintText.getText().toString());
        draw(changeGesture.lockPatternView, 2, 4, 6, 7);
        // Two equal draws set the new gesture and lead to the gesture login.
        draw(changeGesture.lockPatternView, 2, 4, 6, 7);
        GestureLoginActivity gestureLogin = next(changeGesture, GestureLoginActivity.class);
        draw(gestureLogin.lockPatternView, 0, 1, 2, 5);
        // The old gesture no longer starts anything.
        assertEquals(null, shadowOf(gestureLogin).getNextStartedActivity());
        draw(gestureLogin.lockPatternView, 2, 4, 6, 7);
        next(gestureLogin, TokenListActivity.class);
    }
}
