/*
 * Takes a drawn gesture for first-time setup, for replacing the current gesture, or as part of
 * switching the login method. initLogic reads the mode extras and builds gesture, fingerprint and
 * PIN presenters that all report back to onResult. It then attaches a gesture step, chosen by
 * mode, to the pattern view. onResult branches on the numeric result: it refreshes the stored
 * login method, may offer fingerprint, and ends either at gesture login or by restarting the token
 * list. onDestroy releases the presenters.
 */
package com.galtenex.uastaptokenent.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.GestureActivity;
import com.galtenex.uastaptokenent.activity.login.GestureLoginActivity;
import com.galtenex.uastaptokenent.weight.CustomAlertDialog;

import account.UserInfo;

import app.util.MiscUtil;

import contract.ResultListener;
import contract.GestureCallback;

import gesture.step.BaseGestureStep;
import gesture.step.ChangeGestureStep;
import gesture.step.NewGestureStep;

import model.GestureState;

import app.welnevia.auth.FingerprintPresenter;
import app.welnevia.auth.GesturePresenter;
import app.welnevia.auth.PinPresenter;

import settingui.GestureResetListener;

import strings.StringLookup;

import text.LogMessageBuilder;

import app.util2.ActivityStack;
import app.util2.FingerprintHelper;

/**
 * 设置手势界面
 */
public class SetGestureActivity extends GestureActivity implements ResultListener {

    public static final int INITIAL_STATE;
    /**
     * Passed to setResult after result 6001. -1 is the value of Activity.RESULT_OK.
     */
    private static final int DEFAULT_RESULT = -1;
    public GestureState patternData;
    public BaseGestureStep patternListener;
    public GestureCallback gestureAuth;
    public GestureCallback fingerprintAuth;
    public GestureCallback passwordAuth;
    public boolean changingGesture = false;
    public boolean changingLoginMethod = false;

    static {
        INITIAL_STATE = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        titleText.setText(getResources().getString(R.string.setup_gesture));
    }

    @Override
    public void initLogic() {

        // changingGesture picks the gesture step. changingLoginMethod decides whether success ends
        // at the login screen or at the token list.
        changingGesture = getIntent().getBooleanExtra("isChangeGesture", false);
        changingLoginMethod = getIntent().getBooleanExtra("isChangeLoginMethod", false);

        gestureAuth = new GesturePresenter(context, activity, this);
        fingerprintAuth = new FingerprintPresenter(context, activity, this);
        passwordAuth = new PinPresenter(this, context);

        patternData = new GestureState();

        // The same fixed user id string is stamped on the state by SetPINActivity and
        // SettingActivity as well.
        UserInfo user = new UserInfo(3);
        user.userId = "defualtuser";
        patternData.user = user;

        // Change mode uses ChangeGestureStep. Both login-method switching and first-time setup use
        // NewGestureStep, and only first-time setup hides the forget link.
        if (changingGesture) {
            patternListener = new ChangeGestureStep(context, gestureAuth, patternData);
        } else if (changingLoginMethod) {
            patternListener = new NewGestureStep(context, gestureAuth, patternData);
        } else {
            patternListener = new NewGestureStep(context, gestureAuth, patternData);
            forgetText.setVisibility(View.INVISIBLE);
        }

        // The hint view is attached to the step before the step is registered to receive pattern
        // events.
        patternListener.setHintView(hintText);

        lockPatternView.setOnPatternListener(patternListener);
    }

    /**
     * 返回登陆界面
     */
    public final void returnToLogin() {
        // Opens gesture login, then finishes this screen and every activity that ActivityStack
        // tracks.
        startActivity(new Intent(context, GestureLoginActivity.class));
        finishAndRemove();
        ActivityStack.getInstance().finishAll();
    }

    @Override
    public void onResult(final GestureState auth, int result) {
        switch (result) {

            case 5302:
                // The failure dialog appends the state's result code to a lookup string. Result
                // 6002 shows the same message.
                FingerprintHelper.showMessageDialog(context, LogMessageBuilder.create(StringLookup.get(0xe5)).append(auth.result.getCode()).toString());
                break;
            case 4001:
                // After the stored login method is refreshed, switching mode tells the user to log
                // in again. Otherwise the token list is restarted with argument 1.
                fetchLoginMethod();
                if (changingLoginMethod) {
                    Toast.makeText(context, getResources().getString(R.string.change_successfully_please_login_again), Toast.LENGTH_LONG).show();
                    returnToLogin();
                } else {
                    MiscUtil.restartTokenList(loginMethodHolder.value, 1, activity);
                }

                break;
            case 6301:
                fetchLoginMethod();
                Toast.makeText(context, getResources().getString(R.string.change_successfully_please_login_again), Toast.LENGTH_LONG).show();
                returnToLogin();
                break;
            case 4002:
                FingerprintHelper.showMessageDialog(context, getString(R.string.check_biometric_available));
                break;
            case 6001:
                fetchLoginMethod();
                // In switching mode the PIN presenter is sent 5200 with an empty state.
                // Fingerprint is then offered only if method "1" is not stored and fingerprint is
                // both available and supported; otherwise the user is sent back to log in.
                if (changingLoginMethod) {
                    passwordAuth.handle(5200, new GestureState());
                    if (FingerprintHelper.checkLoginMethod(context, String.valueOf(1)) ||
                            !FingerprintHelper.isFingerprintAvailable(context) ||
                            !FingerprintHelper.isFingerprintSupported(context)) {
                        Toast.makeText(context, getResources().getString(R.string.change_successfully_please_login_again), Toast.LENGTH_LONG).show();
                        returnToLogin();
                    } else {
                        promptFingerprint(auth);
                    }
                } else {
                    // Outside switching mode, fingerprint is offered when it is supported and
                    // available. Otherwise a confirm dialog is shown whose response goes to
                    // GestureResetListener.
                    if (FingerprintHelper.isFingerprintSupported(context) && FingerprintHelper.isFingerprintAvailable(context)) {
                        promptFingerprint(auth);
                    } else {
                        FingerprintHelper.showConfirmDialog(context, getResources().getString(R.string.not_supported_fingerprint), new GestureResetListener(this));
                    }
                }

                // Both branches end by disabling pattern input, so no further gesture can be drawn
                // while the dialog or the next screen takes over.
                lockPatternView.setEnabled(false);
                setResult(DEFAULT_RESULT);
                break;

            case 4003:
                MiscUtil.restartTokenList(loginMethodHolder.value, 5, activity);
                break;

            case 6002:
                FingerprintHelper.showMessageDialog(context, LogMessageBuilder.create(StringLookup.get(0xe5)).append(auth.result.getCode()).toString());
                break;
        }

    }

    /**
     * Asks whether to use fingerprint. Confirm sends 4000 with the saved gesture state to the
     * fingerprint presenter, whose outcome comes back through onResult. Cancel ends the same way
     * as the no-fingerprint path: re-login in switching mode, otherwise a token list restart with
     * argument 5.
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
                    returnToLogin();
                } else
                    MiscUtil.restartTokenList(loginMethodHolder.value, 5, activity);

            }

        };
        customDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks skip any presenter that was never created.
        if (gestureAuth != null) gestureAuth.release();
        if (fingerprintAuth != null) fingerprintAuth.release();
        if (passwordAuth != null) passwordAuth.release();

    }
}
