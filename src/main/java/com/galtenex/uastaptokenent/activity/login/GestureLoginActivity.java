/*
 * Gesture login screen. initLogic first lets routeToLogin move away when gesture (5) is not
 * stored. It then builds the shared state and the gesture and fingerprint handlers, and makes an
 * OldGestureStep the grid's listener, so each finished draw is checked. Results come back through
 * onResult: 6101 means the gesture passed and 6102 that it was refused, while 4101 and 4102 are
 * the fingerprint outcomes.
 */
package com.galtenex.uastaptokenent.activity.login;

import android.content.Intent;
import android.view.View;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.GestureActivity;
import com.galtenex.uastaptokenent.activity.setting.SetPINActivity;

import account.UserInfo;
import app.util.MiscUtil;
import app.util2.FingerprintHelper;
import app.welnevia.auth.FingerprintPresenter;
import app.welnevia.auth.GesturePresenter;
import contract.GestureCallback;
import contract.ResultListener;
import gesture.step.OldGestureStep;
import model.GestureState;
import strings.StringLookup;

/**
 * The gesture login: one draw is checked (6100); then the token list, or the PIN setup when
 * switching the login method.
 */
public class GestureLoginActivity extends GestureActivity implements ResultListener {
    public GestureState patternData;
    public GestureCallback gestureAuth;
    public GestureCallback fingerprintAuth;

    @Override
    public void initData() {
        titleText.setText(R.string.gesture_login);
        forgetText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initLogic() {
        // With only PIN (0) stored this opens PINLoginActivity, and with neither stored it opens
        // SetPINActivity. The rest of initLogic is skipped, so both handlers stay null.
        if (routeToLogin(5, 0, PINLoginActivity.class)) {
            return;
        }
        patternData = new GestureState();
        // The same state object goes to the step and to the fingerprint option, so both report for
        // this user.
        patternData.user = new UserInfo(3);
        patternData.user.userId = "defualtuser";
        gestureAuth = new GesturePresenter(context, activity, this);
        fingerprintAuth = new FingerprintPresenter(context, activity, this);
        OldGestureStep step = new OldGestureStep(context, gestureAuth, patternData);
        step.setHintView(hintText);
        lockPatternView.setOnPatternListener(step);
        offerFingerprintLogin(fingerprintAuth, patternData);
    }

    @Override
    public void onResult(GestureState auth, int result) {
        switch (result) {
            case 6101:
                // When this flag is set the user is switching login method, so a passing gesture
                // leads to PIN setup instead of the token list.
                if (getIntent().getBooleanExtra(StringLookup.get(0x222), false)) {
                    startActivity(new Intent(context, SetPINActivity.class).putExtra("isChangeLoginMethod", true));
                    finishAndRemove();
                } else {
                    // The 5 records gesture as the method used; the 4101 case below passes 1 for
                    // fingerprint.
                    MiscUtil.restartTokenList(auth.user.userId, 5, activity);
                }
                break;
            case 6102:
                // The grid is cleared before the dialog, so the next try starts empty.
                lockPatternView.clearPattern();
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
        // The null checks cover the early return in initLogic.
        if (gestureAuth != null) gestureAuth.release();
        if (fingerprintAuth != null) fingerprintAuth.release();
    }
}
