/*
 * Handles the confirm button of a CustomAlertDialog by dismissing first and then calling
 * onConfirm; with no callback set, the click does nothing.
 */
package com.galtenex.uastaptokenent.weight;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener{
    public final CustomAlertDialog dialog;

    public ConfirmClickListener(CustomAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            dialog.dismiss();
            dialog.callback.onConfirm();
        }
    }
}
