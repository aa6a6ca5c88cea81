/*
 * Closes a CustomAlertDialog from its cancel button by calling the callback's onCancel and then
 * dismissing; with no callback set, the click does nothing.
 */
package com.galtenex.uastaptokenent.weight;

import android.view.View;

public class CancelClickListener implements View.OnClickListener{
    public final CustomAlertDialog dialog;

    public CancelClickListener(CustomAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
            dialog.dismiss();
        }
    }
}
