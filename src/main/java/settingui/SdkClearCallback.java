/*
 * Confirm handler of a dialog on the settings screen. It wipes the SDK's stored data under the
 * name defualtuser and empties the token list preferences. It then starts the PIN setup screen and
 * finishes every activity on the stack.
 */
package settingui;

import android.content.Context;
import android.content.Intent;

import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.uastaptokenent.activity.setting.SetPINActivity;
import com.galtenex.uastaptokenent.activity.setting.SettingActivity;
import com.galtenex.uastaptokenent.weight.CustomAlertDialog;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import app.util2.ActivityStack;

/**
 * Clears the SDK's data and the token list, then starts the first-time setup.
 */
public class SdkClearCallback implements CustomAlertDialog.DialogCallback {
    public final SettingActivity activity;

    public SdkClearCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // A failing SDK clear is only printed. The preferences are still cleared and setup still
        // starts.
        try {
            WelneViaSDK.getInstance(activity.context).clearSDKData("defualtuser");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.getSharedPreferences(YESTokenAPIConstant.USERLIST__SHAREDPREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit().clear().commit();
        activity.startActivity(new Intent(activity.context, SetPINActivity.class));
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Cancel leaves the SDK data, the preferences and the screens untouched.
     */
    @Override
    public void onCancel() {
    }
}
