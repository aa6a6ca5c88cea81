/*
 * Opens the activation code dialog straight from the right title-bar button, so no scanned text is
 * put on the intent under RESULT_KEY first.
 */
package listener;

import android.view.View;

import com.galtenex.zxing.activity.CaptureActivityPortrait;

/**
 * Asks for the activation code without waiting for a scan.
 */
public class TitleBarRightClickListener implements View.OnClickListener {
    public final CaptureActivityPortrait activity;

    public TitleBarRightClickListener(CaptureActivityPortrait activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CaptureActivityPortrait.showActivationDialog(activity);
    }
}
