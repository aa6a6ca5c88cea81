/*
 * PIN login screen. initLogic defers to routeToLogin, then builds the PIN and fingerprint handlers
 * around one shared state. submitPin sends the entered PIN as 5100, and onResult handles 5101
 * success, 5102 refusal, and the fingerprint outcomes 4101 and 4102. After a passing PIN it goes
 * to gesture setup when the login method is being switched, to PIN setup with the old PIN when the
 * PIN is being changed, and to the token list otherwise.
 */
package com.galtenex.uastaptokenent.activity.login;

import android.content.Intent;
import android.view.View;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.PINActivity;
import com.galtenex.uastaptokenent.activity.setting.SetGestureActivity;
import com.galtenex.uastaptokenent.activity.setting.SetPINActivity;

import account.UserInfo;
import app.util.MiscUtil;
import app.util2.FingerprintHelper;
import app.welnevia.auth.FingerprintPresenter;
import app.welnevia.auth.PinPresenter;
import contract.GestureCallback;
import contract.ResultListener;
import model.GestureState;
import strings.StringLookup;

/**
 * The launcher and the PIN login. With no login method stored it opens the first-time PIN setup,
 * with only a gesture the gesture login.
 */
public class PINLoginActivity extends PINActivity implements ResultListener {
    public GestureState passwordData;
    public GestureCallback passwordAuth;
    public GestureCallback fingerprintAuth;

    @Override
    public void initData() {
        titleText.setText(R.string.pin_login);
        // Login needs only one PIN, so the confirmation field is hidden.
        confirmInput.setVisibility(View.GONE);
        forgetText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initLogic() {
        // When PIN (0) is not stored, this goes to the gesture login if gesture (5) is stored,
        // otherwise to SetPINActivity, and initLogic stops here.
        if (routeToLogin(0, 5, GestureLoginActivity.class)) {
            return;
        }
        passwordData = new GestureState();
        passwordData.user = new UserInfo(3);
        passwordData.user.userId = "defualtuser";
        passwordAuth = new PinPresenter(this, context);
        fingerprintAuth = new FingerprintPresenter(context, activity, this);
        offerFingerprintLogin(fingerprintAuth, passwordData);
    }

    @Override
    public void submitPin() {
        String pin = pinInput.getText().toString();
        // An empty entry is refused on the screen and never reaches the handler.
        if (MiscUtil.isEmpty(pin)) {
            showError(getString(R.string.password_null));
            return;
        }
        // The PIN is kept in the shared state, where onResult reads it back as auth.password for a
        // PIN change.
        passwordData.password = pin;
        passwordAuth.handle(5100, passwordData);
    }

    @Override
    public void onResult(GestureState auth, int result) {
        switch (result) {
            case 5101:
                // The method-switch flag is checked first, so when both it and isChangePIN are
                // set, gesture setup wins.
                if (getIntent().getBooleanExtra(StringLookup.get(0x222), false)) {
                    startActivity(new Intent(context, SetGestureActivity.class).putExtra("isChangeLoginMethod", true));
                    finishAndRemove();
                } else if (getIntent().getBooleanExtra("isChangePIN", false)) {
                    // The PIN that just passed goes to the setup screen as oldPassword.
                    startActivity(new Intent(context, SetPINActivity.class).putExtra("isChangePIN", true)
                            .putExtra("oldPassword", auth.password));
                    finishAndRemove();
                } else {
                    // The 0 records PIN as the method used.
                    MiscUtil.restartTokenList(auth.user.userId, 0, activity);
                }
                break;
            case 5102:
                // Cleared so the refused PIN does not stay in the field.
                pinInput.setText("");
                showVerifyFailure(auth.result);
                break;
            case 4101:
                MiscUtil.restartTokenList(auth.user.userId, 1, activity);
                break;
            case 4102:
                FingerprintHelper.showMessageDialog(context, getString(R.string.check_biometric_available));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initLogic returned early.
        if (passwordAuth != null) passwordAuth.release();
        if (fingerprintAuth != null) fingerprintAuth.release();
    }
}
