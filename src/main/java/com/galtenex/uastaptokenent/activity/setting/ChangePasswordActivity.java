/*
 * Lets the user swap between the two login methods or change the credential for the active one.
 * The two switches mirror the stored login method: the active one is checked and made unclickable,
 * so only the other can be tapped. Tapping a switch sets the shared static FeatureFlags.enabled
 * before opening a login screen. onResume consumes that flag so the stored method is re-read once
 * on return.
 */
package com.galtenex.uastaptokenent.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.BaseActivity;
import com.galtenex.uastaptokenent.activity.login.GestureLoginActivity;
import com.galtenex.uastaptokenent.activity.login.PINLoginActivity;

import flags.FeatureFlags;

import strings.StringLookup;

import app.util2.FingerprintHelper;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    public Switch pinSwitch;
    public Switch gestureSwitch;
    public TextView gestureText;

    @Override
    public void initViews() {
        pinSwitch = findViewById(R.id.sw_change_password_pin);
        gestureSwitch = findViewById(R.id.sw_change_password_gesture);
        gestureText = findViewById(R.id.tv_change_gesture);

        pinSwitch.setOnClickListener(this);
        gestureSwitch.setOnClickListener(this);
        gestureText.setOnClickListener(this);

        refreshLoginMethod();
    }

    @Override
    public void initData() {
        titleText.setText(getResources().getString(R.string.change_password));
    }

    /**
     * The checks run in order and only the first match is applied. If neither "0" nor "5" is
     * stored, the switches keep their current state and only the label is refreshed.
     */
    public final void refreshLoginMethod() {

        if (FingerprintHelper.checkLoginMethod(context, String.valueOf(0))) {
            pinSwitch.setChecked(true);
            pinSwitch.setClickable(false);
            gestureSwitch.setChecked(false);
            gestureSwitch.setClickable(true);

        } else if (FingerprintHelper.checkLoginMethod(context, String.valueOf(5))) {
            pinSwitch.setChecked(false);
            pinSwitch.setClickable(true);
            gestureSwitch.setChecked(true);
            gestureSwitch.setClickable(false);
        }
        // The label follows the PIN switch: when it is checked the text offers to change the PIN,
        // otherwise to change the gesture.
        gestureText.setText((pinSwitch.isChecked()) ? getResources().getString(R.string.change_pin) : getResources().getString(R.string.change_gesture));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so a later resume that was not preceded by a
        // switch tap skips the re-read.
        if (FeatureFlags.enabled) {
            FeatureFlags.enabled = false;
            refreshLoginMethod();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sw_change_password_pin:
                // Nothing is saved here. The stored method is only re-read in onResume after the
                // login screen returns, with a lookup-keyed boolean extra set to true.
                FeatureFlags.enabled = true;
                startActivity(new Intent(context, GestureLoginActivity.class).putExtra(StringLookup.get(0x222), true));
                break;
            case R.id.sw_change_password_gesture:
                FeatureFlags.enabled = true;
                startActivity(new Intent(context, PINLoginActivity.class).putExtra(StringLookup.get(0x222), true));
                break;
            case R.id.tv_change_gesture:
                // With the PIN switch checked, PIN login opens with "isChangePIN". Otherwise
                // SetGestureActivity opens with "isChangeGesture".
                if (pinSwitch.isChecked())
                    startActivity(new Intent(context, PINLoginActivity.class).putExtra("isChangePIN", true));
                else
                    startActivity(new Intent(context, SetGestureActivity.class).putExtra("isChangeGesture", true));

                break;
        }
    }


}
