/*
 * Shows a dialog with an optional title and an editable text field; its confirm and cancel buttons
 * are handled by EditConfirmListener and EditCancelListener. Callers set title, message, inputType
 * and callback before the first show, because onCreate reads the first three once when it builds
 * the views. getInput then returns the field's current text.
 */
package com.galtenex.uastaptokenent.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.uastaptokenent.R;

import strings.StringLookup;

public class EditDialog extends Dialog {

    public String tag = EditDialog.class.getSimpleName();

    /**
     * Kept so the listeners can look up a system service from the dialog's own context.
     */
    public Context context;

    public TextView cancelButton, confirmButton;

    public TextView titleText;

    public EditText inputText;

    public String message;

    public String title;

    public int inputType =  InputType.TYPE_CLASS_TEXT;

    public EditDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * inputText is assigned only in onCreate, so calling this before the dialog is created throws
     * a NullPointerException.
     */
    public String getInput() {
        return inputText.getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置自定义布局
        setContentView(R.layout.is_editdialog_custom);

        // 获取 Dialog 的 Window 对象
        Window window = getWindow();
        // With no window, the width is left to the layout. On a 1080 px wide screen the dialog
        // gets 1080 * 0.9 = 972 px.
        if (window != null) {
            // 获取当前窗口的布局参数
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置 Dialog 的宽度为屏幕宽度的 90%
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
            // 使 Dialog 更新生效
            window.setAttributes(params);
        }

        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_comfirm);
        // In this layout the EditText has the tv_message id, so the message becomes the field's
        // initial content.
        inputText = findViewById(R.id.tv_message);
        titleText = findViewById(R.id.tv_title);

        // A title equal to this looked-up string is treated like null: the title view is hidden
        // and holds that string.
        String defString = StringLookup.lookup(205);
        if (title != null && !defString.equals(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }else{
            titleText.setVisibility(View.GONE);
            titleText.setText(defString);
        }
        // Message follows the same rule, so an unset message leaves the field holding the
        // looked-up default text.
        if (message != null && !defString.equals(message)) {
            inputText.setText(message);
        }else {
            inputText.setText(defString);
        }
        // inputType defaults to plain text; a caller sets another type before showing to get a
        // different keyboard.
        inputText.setInputType(inputType);
        confirmButton.setOnClickListener(new EditConfirmListener(this));
        cancelButton.setOnClickListener(new EditCancelListener(this));
    }

    public EditDialogCallback callback;

    // 回调接口
    public interface EditDialogCallback {
        void onConfirm();
        void onCancel();
    }

}
