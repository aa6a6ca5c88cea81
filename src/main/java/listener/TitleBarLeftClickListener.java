/*
 * Finishes the capture activity when the left title-bar button is tapped. It sets no result of its
 * own before finishing.
 */
package listener;

import android.view.View;

import com.galtenex.zxing.activity.CaptureActivityPortrait;

/**
 * Back from the capture screen.
 */
public class TitleBarLeftClickListener implements View.OnClickListener {
    public final CaptureActivityPortrait activity;

    public TitleBarLeftClickListener(CaptureActivityPortrait activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
