/*
 * Shared screen for entering or setting a PIN, using the PIN layout with a title bar. initViews
 * binds the PIN and confirmation fields, the forget link and the error line, and wires the submit
 * button to the abstract submitPin that each subclass supplies. showError writes to the error
 * line.
 */
package com.galtenex.uastaptokenent.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.uastaptokenent.R;

/**
 * A PIN screen: the PIN, its confirmation, an error line and the submit button.
 */
public abstract class PINActivity extends BaseActivity {
    public EditText pinInput;
    public EditText confirmInput;
    public TextView forgetText;
    public TextView errorText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pin;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void initViews() {
        pinInput = findViewById(R.id.et_pin);
        confirmInput = findViewById(R.id.et_confirm_pin);
        forgetText = findViewById(R.id.tv_forget);
        errorText = findViewById(R.id.tv_pin_error);
        findViewById(R.id.btn_pin_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPin();
            }
        });
    }

    /**
     * Valid only after initViews has bound errorText.
     */
    public void showError(String message) {
        errorText.setText(message);
    }

    public abstract void submitPin();
}
