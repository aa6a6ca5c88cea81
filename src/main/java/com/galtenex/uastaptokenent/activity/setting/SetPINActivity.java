/*
 * Takes a new PIN entered twice, for first-time setup, for changing the PIN, or as part of
 * switching the login method. initLogic reads the mode extras and creates the PIN, fingerprint and
 * gesture presenters, which report to onResult. submitPin validates the two fields and passes a
 * filled GestureState to the PIN presenter. onResult refreshes the stored login method, then
 * offers fingerprint, returns to PIN login or restarts the token list. onDestroy releases the
 * presenters.
 */
package com.galtenex.uastaptokenent.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.PINActivity;
import com.galtenex.uastaptokenent.activity.login.PINLoginActivity;
import com.galtenex.uastaptokenent.weight.CustomAlertDialog;

import account.UserInfo;

import app.util.MiscUtil;

import contract.ResultListener;
import contract.GestureCallback;

import model.GestureState;

import app.welnevia.auth.FingerprintPresenter;
import app.welnevia.auth.GesturePresenter;
import app.welnevia.auth.PinPresenter;

import settingui.PinResetListener;

import strings.StringLookup;

import text.LogMessageBuilder;

import app.util2.ActivityStack;
import app.util2.FingerprintHelper;

/**
 * 设置pin码界面
 */
public class SetPINActivity extends PINActivity implements ResultListener {
    public static final int INITIAL_STATE;
    /**
     * Passed to setResult after result 5001. -1 is the value of Activity.RESULT_OK.
     */
    private static final int DEFAULT_RESULT = -1;
    /**
     * Set from the "oldPassword" extra only when "isChangePIN" is true. In change mode it becomes
     * the state's password.
     */
    public String oldPassword;
    public boolean changingLoginMethod = false;

    public boolean changingPin = false;

    public GestureState passwordData;
    public GestureCallback passwordAuth;
    public GestureCallback fingerprintAuth;
    public GestureCallback gestureAuth;

    static {
        INITIAL_STATE = 0;
    }

    @Override
    public void initData() {
        titleText.setText(getResources().getString(R.string.setup_password));
    }


    @Override
    public void submitPin() {
        String pinString = pinInput.getText().toString();
        String confirmString = confirmInput.getText().toString();

        boolean resultFlag = false;
        // The do/while(false) body runs once. Each failed check shows its error and breaks out, so
        // only the first failure is reported and resultFlag stays false.
        do {
            if (MiscUtil.isEmpty(pinString)) {
                showError(getString(R.string.password_null));
                break;
            }
            // The PIN must be 6 to 20 ASCII letters and digits and must not be all digits or all
            // letters. For example "abc123" passes, while "123456", "abcdef" and "ab1" fail.
            if (!pinString.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) {
                showError(getString(R.string.pwdInput));
                break;
            }
            if (MiscUtil.isEmpty(confirmString)) {
                showError(getString(R.string.oldpassword_null));
                break;
            }
            // The confirmation must match the PIN exactly, including letter case.
            if (!pinString.equals(confirmString)) {
                showError(getString(R.string.login_reset_error));
                break;
            }
            resultFlag = true;
        } while (false);

        if (!resultFlag) {
            return;
        }

        // The fixed user id is written onto the shared state before every submission.
        passwordData.user.userId = "defualtuser";
        passwordData.password = pinString;

        // In change mode the old PIN overwrites password and the typed PIN goes into newPassword,
        // sent with 5300. Otherwise the typed PIN is sent with 5000.
        if (changingPin) {
            passwordData.password = oldPassword;
            passwordData.newPassword = pinString;
            passwordAuth.handle(5300, passwordData);

        } else
            passwordAuth.handle(5000, passwordData);


    }

    @Override
    public void initLogic() {

        changingLoginMethod = getIntent().getBooleanExtra("isChangeLoginMethod", false);
        // The assignment inside the condition stores the "isChangePIN" extra. oldPassword is read
        // only when that extra is true.
        if (changingPin = getIntent().getBooleanExtra("isChangePIN", false))
            oldPassword = getIntent().getStringExtra("oldPassword");
        // The forget link is hidden only for first-time setup, when neither mode extra is set.
        if (!changingLoginMethod && !changingPin) {
            forgetText.setVisibility(View.INVISIBLE);
        }
        // If building the state or any presenter throws, the error is logged and the screen is
        // finished and removed.
        try {
            passwordData = new GestureState();
            passwordData.user = new UserInfo(3);
            passwordAuth = new PinPresenter(this, context);
            fingerprintAuth = new FingerprintPresenter(context, activity, this);
            gestureAuth = new GesturePresenter(context, activity, this);
        } catch (Exception e) {
            e.printStackTrace();
            finishAndRemove();
        }

    }

    /**
     * 返回登陆界面
     */
    public final void returnToPinLogin() {
        // Opens PIN login, then finishes this screen and every activity that ActivityStack tracks.
        startActivity(new Intent(context, PINLoginActivity.class));
        finishAndRemove();
        ActivityStack.getInstance().finishAll();
    }


    @Override
    public void onResult(GestureState auth, int result) {
        switch (result) {
            // In switching mode the gesture presenter is sent 6200 with an empty state.
            // Fingerprint is offered only if method "1" is not stored and fingerprint is supported
            // and available; otherwise the user is sent back to PIN login.
            case 5001:
                fetchLoginMethod();
                if (changingLoginMethod) {
                    gestureAuth.handle(6200, new GestureState());
                    if (FingerprintHelper.checkLoginMethod(context, String.valueOf(1)) ||
                            !FingerprintHelper.isFingerprintSupported(context) ||
                            !FingerprintHelper.isFingerprintAvailable(context)) {
                        Toast.makeText(context, getResources().getString(R.string.change_successfully_please_login_again), Toast.LENGTH_LONG).show();
                        returnToPinLogin();
                    } else {
                        promptFingerprint(auth);
                    }

                } else {
                    // Outside switching mode, fingerprint is offered when it is supported and
                    // available. Otherwise a confirm dialog is shown whose response goes to
                    // PinResetListener.
                    if (FingerprintHelper.isFingerprintSupported(context) && FingerprintHelper.isFingerprintAvailable(context)) {
                        promptFingerprint(auth);
                    } else {
                        FingerprintHelper.showConfirmDialog(context, getResources().getString(R.string.not_supported_fingerprint), new PinResetListener(this));
                    }
                }

                // This runs after 5001 whichever branch was taken, including after
                // returnToPinLogin.
                setResult(DEFAULT_RESULT);
                break;

            case 4003:
                MiscUtil.restartTokenList(loginMethodHolder.value, 5, activity);
                break;
            case 5002:
                // Results 5002 and 5302 both show a lookup string followed by the state's result
                // code.
                FingerprintHelper.showMessageDialog(context, LogMessageBuilder.create(StringLookup.get(0x517)).append(auth.result.getCode()).toString());
                break;

            case 4001:
                // After the stored login method is refreshed, switching mode asks the user to log
                // in again. Otherwise the token list is restarted with argument 1.
                fetchLoginMethod();
                if (changingLoginMethod) {
                    Toast.makeText(context, getResources().getString(R.string.change_successfully_please_login_again), Toast.LENGTH_LONG).show();
                    returnToPinLogin();
                } else {
                    MiscUtil.restartTokenList(loginMethodHolder.value, 1, activity);
                }

                break;
            // Result 5301 always refreshes the stored method and sends the user back to PIN login
            // with the re-login message.
            case 5301:
                fetchLoginMethod();
                Toast.makeText(context, getResources().getString(R.string.change_successfully_please_login_again), Toast.LENGTH_LONG).show();
                returnToPinLogin();
                break;

            case 4002:
                FingerprintHelper.showMessageDialog(context, getString(R.string.check_biometric_available));
                break;

            case 5302:
                FingerprintHelper.showMessageDialog(context, LogMessageBuilder.create(StringLookup.get(0x517)).append(auth.result.getCode()).toString());
                break;
        }

    }

    /**
     * Asks whether to use fingerprint. Confirm sends 4000 and the state to the fingerprint
     * presenter, whose answer returns through onResult. Cancel ends as the no-fingerprint path
     * does: PIN login in switching mode, otherwise a token list restart with argument 5.
     */
    public final void promptFingerprint(final GestureState auth) {
        // Custom dialog
        final CustomAlertDialog customDialog = new CustomAlertDialog(context);
        customDialog.message = context.getResources().getString(R.string.ask_to_use_fingerprint);
        customDialog.callback = new CustomAlertDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                fingerprintAuth.handle(4000, auth);
            }

            @Override
            public void onCancel() {
                if (changingLoginMethod) {
                    Toast.makeText(context, getResources().getString(R.string.change_successfully_please_login_again), Toast.LENGTH_LONG).show();
                    returnToPinLogin();
                } else
                    MiscUtil.restartTokenList(loginMethodHolder.value, 5, activity);

            }

        };
        customDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks skip presenters that were not created, for example when initLogic caught
        // an exception.
        if (gestureAuth != null) gestureAuth.release();
        if (fingerprintAuth != null) fingerprintAuth.release();
        if (passwordAuth != null) passwordAuth.release();
    }
}
