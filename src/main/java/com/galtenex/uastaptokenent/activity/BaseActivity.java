/*
 * Common base of the app's screens. onCreate fixes the order that subclasses rely on: the layout,
 * the optional title bar, the push onto ActivityStack, the read of the SDK login methods, and then
 * the initViews, initData and initLogic hooks. Login screens call routeToLogin to move to the
 * screen for whichever method is stored, and offerFingerprintLogin to show the fingerprint option.
 * showVerifyFailure turns a refused PIN or gesture into a dialog that matches the result code.
 */
package com.galtenex.uastaptokenent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.setting.SetPINActivity;
import com.galtenex.vccard.bean.WelneViaResultBean;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import app.util2.ActivityStack;
import app.util2.FingerprintHelper;
import contract.GestureCallback;
import model.GestureState;

/**
 * Base of the app's screens: the layout, the title bar, the activity stack and the login methods.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Both this field and activity refer to this activity; they are set in onCreate and are null
     * before it.
     */
    public Context context;
    public Activity activity;
    /**
     * Bound only when hasTitleBar returns true, so a screen without a title bar must not use it.
     */
    public TextView titleText;
    /** The stored login methods, e.g. "0,1". */
    public final ValueHolder loginMethodHolder = new ValueHolder();

    public static class ValueHolder {
        public String value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // The layout is set before the hooks run, so initViews can find its views.
        setContentView(getLayoutId());
        // By default the left title-bar button closes the screen. initViews runs later, so a
        // subclass can replace the icon and listener there.
        if (hasTitleBar()) {
            titleText = findViewById(R.id.tv_title_bar_title);
            findViewById(R.id.iv_title_bar_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAndRemove();
                }
            });
        }
        // Every screen joins the stack, so ActivityStack.finishAll reaches it.
        ActivityStack.getInstance().activities.push(this);
        // Runs before the hooks, so initLogic already sees loginMethodHolder filled in.
        fetchLoginMethod();
        initViews();
        initData();
        initLogic();
    }

    public abstract int getLayoutId();

    /**
     * Defaults to no title bar; a screen whose layout has one returns true.
     */
    public boolean hasTitleBar() {
        return false;
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initLogic() {
    }

    /**
     * The screen leaves the stack before it finishes. The later remove in onDestroy then finds
     * nothing to remove and does nothing.
     */
    public void finishAndRemove() {
        ActivityStack.getInstance().activities.remove(this);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().activities.remove(this);
    }

    public void fetchLoginMethod() {
        // Joins the method numbers with commas, so 0 and 5 give "0,5". If the SDK throws, the
        // value holds whatever was joined before the failure.
        StringBuilder methods = new StringBuilder();
        try {
            for (int method : WelneViaSDK.getInstance(context).getLoginMethod().getLoginMethod()) {
                methods.append(methods.length() > 0 ? "," : "").append(method);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginMethodHolder.value = methods.toString();
    }

    /**
     * Queries the SDK again on every call instead of reading loginMethodHolder.
     */
    public boolean hasLoginMethod(String method) {
        return FingerprintHelper.checkLoginMethod(context, method);
    }

    /**
     * Unless the login method is stored, goes on to the other method's login, or to the
     * first-time setup when neither is stored; true when it went on.
     */
    public boolean routeToLogin(int method, int otherMethod, Class<?> otherLogin) {
        // For example, PIN login calls (0, 5, GestureLoginActivity): with 0 stored it stays; with
        // only 5 stored it opens the gesture login; with neither stored it opens SetPINActivity.
        if (hasLoginMethod(String.valueOf(method))) {
            return false;
        }
        Class<?> next = hasLoginMethod(String.valueOf(otherMethod)) ? otherLogin : SetPINActivity.class;
        // The incoming extras are passed on, so flags read by the login screens, such as
        // isChangePIN, reach the next screen.
        startActivity(new Intent(context, next).putExtras(getIntent()));
        // The current screen closes and leaves the stack, so Back does not return to it.
        finishAndRemove();
        return true;
    }

    /** Shows the fingerprint login when that method is on; a tap runs it (4100). */
    public void offerFingerprintLogin(final GestureCallback fingerprintAuth, final GestureState state) {
        // The layout must contain this view. When fingerprint is not stored, the view keeps the
        // visibility set by the layout.
        View fingerprintText = findViewById(R.id.tv_fingerprint_login);
        if (hasLoginMethod(String.valueOf(1))) {
            fingerprintText.setVisibility(View.VISIBLE);
            fingerprintText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 4100 asks the given handler to start a fingerprint check; the login
                    // screens handle its outcome as 4101 or 4102.
                    fingerprintAuth.handle(4100, state);
                }
            });
        }
    }

    /** Tells why a PIN or gesture was refused; at the maximum the data is cleared. */
    public void showVerifyFailure(WelneViaResultBean result) {
        switch (result.getCode()) {
            case YESTokenAPIConstant.WELNEVIA_PIN_FAILED:
                // Fills the leftnumtxt format with the number of failed attempts and the maximum.
                FingerprintHelper.showMessageDialog(context, getString(R.string.leftnumtxt, result.getFailedAttempts(), result.getMaxFailed()));
                break;
            case YESTokenAPIConstant.WELNEVIA_PIN_LOCKED:
                // Remaining lock time in whole seconds, never below 0: a retry time 90500 ms ahead
                // shows 90.
                long seconds = Math.max(0, (result.getNextRetryTime() - System.currentTimeMillis()) / 1000);
                FingerprintHelper.showMessageDialog(context, getString(R.string.locked, seconds));
                break;
            case YESTokenAPIConstant.WELNEVIA_PIN_MAX:
                new AlertDialog.Builder(context)
                        .setTitle(R.string.Message)
                        .setMessage(R.string.max_attempts)
                        .setCancelable(false)
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // A failure to clear the SDK data is only logged, and the user
                                    // is still sent to PIN setup.
                                    WelneViaSDK.getInstance(context).clearSDKData("");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // PIN setup is started before finishAll, so the app still has a
                                // screen once the old ones close.
                                startActivity(new Intent(context, SetPINActivity.class));
                                ActivityStack.getInstance().finishAll();
                            }
                        })
                        .show();
                break;
            default:
                // Any other code shows the internal_error text followed by the code number.
                FingerprintHelper.showMessageDialog(context, getString(R.string.internal_error) + " " + result.getCode());
                break;
        }
    }
}
