/*
 * Shows a message dialog with confirm and cancel buttons, built from the is_alertdialog_custom
 * layout in onCreate. Callers set message and cancelVisibility before the first show, because
 * onCreate reads them only when it builds the views. The two click listeners read callback only
 * when a button is pressed, so it can be set at any time before then.
 */
package com.galtenex.uastaptokenent.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galtenex.uastaptokenent.R;

public class CustomAlertDialog extends Dialog {

    public TextView cancelButton, confirmButton;

    public String message;

    /**
     * Passed to setVisibility of the cancel button in onCreate; View.GONE hides the button,
     * leaving only confirm.
     */
    public int cancelVisibility = View.VISIBLE;

    public CustomAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.is_alertdialog_custom);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_comfirm);
        TextView tv_message = findViewById(R.id.tv_message);
        tv_message.setText(message);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        cancelButton.setVisibility(cancelVisibility);
    }

    public DialogCallback callback;

    // 回调接口
    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }

}
