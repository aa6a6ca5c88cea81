/*
 * Handles the confirm button of an EditDialog. With a callback set, it hides the soft keyboard and
 * calls onConfirm while the dialog is still showing, so getInput can be read there, then
 * dismisses.
 */
package com.galtenex.uastaptokenent.weight;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import strings.StringLookup;

public class EditConfirmListener implements View.OnClickListener{
    public final EditDialog dialog;

    public EditConfirmListener(EditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.callback != null) {
            // The service name comes from StringLookup; a null service only skips the keyboard
            // step.
            InputMethodManager inputMethodManager = (InputMethodManager)dialog.context.getSystemService(StringLookup.lookup(194));
            if (inputMethodManager != null) {
                //打印
                Log.d(dialog.tag,"hideSoftInput.setOnDialogClickListener");
                inputMethodManager.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(), 0);
            }
            dialog.callback.onConfirm();
            dialog.dismiss();
        }
    }
}
