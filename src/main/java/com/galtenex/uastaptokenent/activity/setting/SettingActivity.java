/*
 * Serves as the settings hub: it opens the change-password and About screens, edits a stored
 * server URL, offers to clear data and toggles fingerprint login. The fingerprint switch mirrors
 * whether login method "1" is stored, and it is read in initViews and again on every onResume. On
 * supported devices a tap on the switch is handed to SettingRefreshTask. The fingerprint
 * presenter's results arrive in onResult, which either reverts the switch or refreshes the stored
 * method and reroutes to a login screen.
 */
package com.galtenex.uastaptokenent.activity.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.BaseActivity;
import com.galtenex.uastaptokenent.activity.login.GestureLoginActivity;
import com.galtenex.uastaptokenent.activity.login.PINLoginActivity;
import com.galtenex.uastaptokenent.weight.CustomAlertDialog;
import com.galtenex.uastaptokenent.weight.EditDialog;

import account.UserInfo;

import contract.ResultListener;
import contract.GestureCallback;

import model.GestureState;

import app.welnevia.auth.FingerprintPresenter;

import settingui.SdkClearCallback;
import settingui.SettingRefreshTask;
import settingui.UrlSaveCallback;

import strings.StringLookup;

import app.util2.ActivityStack;
import app.util2.FingerprintHelper;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, ResultListener {
    public static final int INITIAL_STATE;
    public Switch fingerprintSwitch;
    public TextView changePasswordText;
    public TextView setUrlText;
    public TextView clearDataText;
    public TextView aboutText;

    public GestureState passwordData;
    public GestureCallback fingerprintAuth;

    static {
        INITIAL_STATE = 0;
    }

    @Override
    public void initViews() {

        fingerprintSwitch = findViewById(R.id.sw_setting_fingerprint);
        changePasswordText = findViewById(R.id.tv_setting_change_password);
        setUrlText = findViewById(R.id.tv_setting_set_url);
        clearDataText = findViewById(R.id.tv_setting_clear_data);
        aboutText = findViewById(R.id.tv_setting_about);

        changePasswordText.setOnClickListener(this);
        setUrlText.setOnClickListener(this);
        clearDataText.setOnClickListener(this);
        fingerprintSwitch.setOnClickListener(this);
        aboutText.setOnClickListener(this);

        // The switch starts out showing whether method "1" is currently stored.
        boolean fingerprintOn = hasLoginMethod(String.valueOf(1));
        fingerprintSwitch.setChecked(fingerprintOn);

        // The presenter reports to this activity's onResult. passwordData carries the same fixed
        // user id used by the setup screens.
        fingerprintAuth = new FingerprintPresenter(context, activity, this);
        passwordData = new GestureState();
        passwordData.user = new UserInfo(3);
        passwordData.user.userId = "defualtuser";
    }

    @Override
    public void initData() {
        titleText.setText(getResources().getString(R.string.setting));
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_change_password:

                startActivity(new Intent(context, ChangePasswordActivity.class));

                break;
            case R.id.tv_setting_set_url:
                // The URL lives in a private preferences file, named by a lookup string, under
                // "URL_SHAREDPREFERENCES_KEY". The dialog is prefilled with the stored value or a
                // built-in default, and UrlSaveCallback receives the editor to write the edited
                // value.
                final SharedPreferences mPref = getSharedPreferences(StringLookup.get(0x408), MODE_PRIVATE);
                final SharedPreferences.Editor mEditor = mPref.edit();
                final String pref = mPref.getString("URL_SHAREDPREFERENCES_KEY", "http://203.0.113.10:53808/uastap");
                final EditDialog editDialog = new EditDialog(context);
                editDialog.title = getResources().getString(R.string.custom_setting_url);
                editDialog.message = pref;
                editDialog.callback = new UrlSaveCallback(this, editDialog, mEditor);
                editDialog.show();
                break;
            case R.id.tv_setting_clear_data:
                final CustomAlertDialog dialog = new CustomAlertDialog(context);
                dialog.message = getString(R.string.clear_data_prompt);
                // Confirming the prompt is handled by SdkClearCallback.
                dialog.callback = new SdkClearCallback(this);
                dialog.show();
                break;
            case R.id.sw_setting_fingerprint:
                // On supported devices the task is posted to run 100 ms later. Otherwise the
                // switch is forced off and a toast is shown.
                if (FingerprintHelper.isFingerprintSupported(context)) {
                    fingerprintSwitch.postDelayed(new SettingRefreshTask(this), 100);
                } else {
                    fingerprintSwitch.setChecked(false);
                    Toast.makeText(context.getApplicationContext(), getResources().getString(R.string.not_support_fingerprint), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_setting_about:
                startActivity(new Intent(context, AboutActivity.class));

                break;
        }
    }


    @Override
    public void onResult(GestureState auth, int result) {
        switch (result) {
            // After a refresh, PIN login opens when method "0" is stored, or gesture login when
            // "5" is. finishAll runs in every case, even if neither method matched.
            case 4201:
                fetchLoginMethod();
                if (FingerprintHelper.checkLoginMethod(context, String.valueOf(0))) {
                    startActivity(new Intent(context, PINLoginActivity.class));
                    finishAndRemove();
                } else if (FingerprintHelper.checkLoginMethod(context, String.valueOf(5))) {
                    startActivity(new Intent(context, GestureLoginActivity.class));
                    finishAndRemove();
                }
                ActivityStack.getInstance().finishAll();
                break;

            case 4002:
                // Results 4002, 4202 and 4003 flip the switch back to undo the tap. Results 4002
                // and 4202 also show an explanatory dialog.
                fingerprintSwitch.setChecked(!fingerprintSwitch.isChecked());
                FingerprintHelper.showMessageDialog(context, getString(R.string.check_biometric_available));
                break;

            case 4202:
                fingerprintSwitch.setChecked(!fingerprintSwitch.isChecked());
                FingerprintHelper.showMessageDialog(context, getString(R.string.unable_to_disable_fingerprint));
                break;

            // Result 4001 only refreshes the stored login method and leaves the switch as the tap
            // set it.
            case 4001:
                fetchLoginMethod();
                break;
            case 4003:
                fingerprintSwitch.setChecked(!fingerprintSwitch.isChecked());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fingerprintAuth != null) fingerprintAuth.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch is re-synced on every resume so that changes made on other screens are shown.
        fingerprintSwitch.setChecked(hasLoginMethod(String.valueOf(1)));
    }


}
