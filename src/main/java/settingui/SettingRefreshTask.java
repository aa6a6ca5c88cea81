/*
 * Reads the fingerprint switch when it runs, not when it is created, and passes the result code
 * with passwordData to the fingerprint presenter.
 */
package settingui;

import com.galtenex.uastaptokenent.activity.setting.SettingActivity;

/**
 * After the fingerprint switch is tapped: on enables fingerprint (4000), off disables it (4200).
 */
public class SettingRefreshTask implements Runnable {
    public final SettingActivity activity;

    public SettingRefreshTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing when the settings screen has no fingerprint presenter.
        if (activity.fingerprintAuth == null) {
            return;
        }
        activity.fingerprintAuth.handle(activity.fingerprintSwitch.isChecked() ? 4000 : 4200, activity.passwordData);
    }
}
