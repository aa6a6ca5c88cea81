/*
 * Dialog OK handler that sends the user from the gesture setup screen to the token list. It reads
 * the login method from the activity's holder at click time and passes it to
 * MiscUtil.restartTokenList with the constant 5.
 */
package settingui;

import android.content.DialogInterface;

import com.galtenex.uastaptokenent.activity.setting.SetGestureActivity;

import app.util.MiscUtil;

/**
 * OK on "fingerprint not supported" after the gesture setup: on to the token list, as a cancel
 * does.
 */
public class GestureResetListener implements DialogInterface.OnClickListener {
    public final SetGestureActivity activity;

    public GestureResetListener(SetGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MiscUtil.restartTokenList(activity.loginMethodHolder.value, 5, activity);
    }
}
