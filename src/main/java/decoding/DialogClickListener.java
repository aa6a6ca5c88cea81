/*
 * Finishes the capture activity whether the user taps a button of the error dialog or cancels it,
 * so every way out of the dialog leaves the screen.
 */
package decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the capture screen from its error dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public final Activity activity;

    public DialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
