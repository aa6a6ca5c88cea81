/*
 * Shows a retained, non-cancelable dialog that authenticates with the fingerprint sensor through a
 * FingerprintUiController and can switch to a password stage. The current Stage decides which
 * views and button labels are shown. onCreateView builds the controller with the callback and key
 * name. onResume starts listening only in the fingerprint stage, and onPause, onDestroyView and
 * the switch to password stop it. setResultCallback must be called before the view is created,
 * since the controller captures the callback then. setCryptoObject must be called before resume,
 * since the crypto object is read on each resume.
 */
package com.galtenex.fingerprint;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtenex.handle.FingerprintCallback;
import com.galtenex.welnevia.sdk.R;

import strings.StringLookup;

/**
 * A dialog which uses fingerprint APIs to authenticate the user, and falls back to password
 * authentication if fingerprint is not available.
 */
public class FingerprintAuthDialog extends DialogFragment implements
        TextView.OnEditorActionListener {

    /**
     * The possible stages of this dialog.
     */
    public enum Stage {
        /**
         * Fingerprint stage: waiting for the user to touch the sensor.
         */
        FINGERPRINT,

        /**
         * New fingerprint enrolled stage: warning the user that a new fingerprint has been enrolled.
         */
        NEW_FINGERPRINT_ENROLLED,

        /**
         * Password stage: password entry.
         */
        PASSWORD
    }

    private Context context;

    /**
     * Starts at FINGERPRINT. setStage can change it before the view is built, so that onCreateView
     * and onResume act on another stage.
     */
    private Stage stage = Stage.FINGERPRINT;

    /**
     * Object that handles showing messages to the user as a result of the authentication attempts.
     */
    private FingerprintUiController fingerprintUi;

    private View fingerprintContainer;
    private TextView messageView;

    private Button cancelButton;

    private Button secondButton;

    private CheckBox rememberCheckBox;
    private TextView hintView;

    private FingerprintCallback resultCallback;

    private SharedPreferences preferences;

    private FingerprintManager.CryptoObject cryptoObject;

    /**
     * Key name handed to the controller when the view is created; changing it afterwards does not
     * reach an existing controller.
     */
    public  String keyName = StringLookup.get(654);


    public FingerprintAuthDialog() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Preferences come from the attached activity, and saveAndDismiss writes the remember
        // choice here, so it relies on onAttach having run.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // Retaining the instance keeps stage, callback and crypto object across configuration
        // changes instead of rebuilding the fragment.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        // We don't want the dialog to be canceled by the user automatically.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.axb_fido_fingerprint_dialog_container, container, false);

        cancelButton = v.findViewById(R.id.axb_fido_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The dialog is dismissed first and cancel reported after; this requires a result
                // callback to have been set.
                getResultCallback(FingerprintAuthDialog.this).onCancel();
            }
        });

        secondButton = v.findViewById(R.id.second_dialog_button);
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second button has two roles: in the fingerprint stage it switches to
                // password entry, and in the password or new-fingerprint stage it acts as OK and
                // saves then dismisses.
                if (getStage(FingerprintAuthDialog.this) == Stage.FINGERPRINT) {
                    switchToPassword(FingerprintAuthDialog.this);
                } else {
                    confirmSave(FingerprintAuthDialog.this);;
                }
            }
        });

        fingerprintContainer = v.findViewById(R.id.axb_fido_fingerprint_container);
        messageView = v.findViewById(R.id.axb_fido_fingerprint_description);
        hintView = v.findViewById(R.id.axb_fido_new_fingerprint_enrolled_description);
        rememberCheckBox = v.findViewById(R.id.axb_fido_use_fingerprint_in_future_check);
        // Built with whatever callback and key name are set at this moment; the crypto object is
        // not given here but on each resume.
        fingerprintUi = new FingerprintUiController(
                (FingerprintManager) context.getSystemService(FingerprintManager.class),
                v.findViewById(R.id.axb_fido_fingerprint_icon),
                v.findViewById(R.id.axb_fido_fingerprint_status),
                resultCallback,keyName);

        // Runs before the availability check so the views match the stage even if the password
        // stage replaces it right after.
        updateViewsForStage();

        // If fingerprint authentication is not available, switch immediately to the password UI.
        if (!fingerprintUi.isAvailable()) {
            // With no hardware or no enrolled fingerprint the dialog goes straight to password,
            // and onResume then skips listening because the stage is no longer FINGERPRINT.
            showPasswordStage();
        }
        return v;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unlike onPause, stopping here is wrapped so that an exception while tearing down the
        // view is only printed.
        try {
            fingerprintUi.stopListening();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the sensor request whenever the dialog leaves the foreground; the controller's
        // stopped flag mutes the cancellation error, and onResume restarts listening if still in
        // the fingerprint stage.
        fingerprintUi.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening restarts on every resume, but only in the fingerprint stage, using whatever
        // crypto object was last set.
        if (stage == Stage.FINGERPRINT) {
            try {
                fingerprintUi.startListening(cryptoObject);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the current stage.
     * @param stage new stage
     */
    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setResultCallback(FingerprintCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * These static accessors take the dialog explicitly so the anonymous click listeners reach its
     * private state through them.
     */
    public static FingerprintCallback getResultCallback(FingerprintAuthDialog dialogParent) {
        return dialogParent.resultCallback;
    }

    public static Stage getStage(FingerprintAuthDialog dialogParent) {
        return dialogParent.stage;
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Editor actions are not handled; returning false leaves the default behaviour in place.
        return false;
    }

    /**
     * Switches to the password UI.
     */
    private void showPasswordStage() {
        // The stage is set first so updateViewsForStage shows the password views; stopping
        // afterwards cancels any pending sensor request.
        stage = Stage.PASSWORD;
        updateViewsForStage();
        fingerprintUi.stopListening();
    }

    public static void switchToPassword(FingerprintAuthDialog dialogParent) {
        dialogParent.showPasswordStage();
    }

    public static void confirmSave(FingerprintAuthDialog dialogParent) {
        dialogParent.saveAndDismiss();
    }

    private void updateViewsForStage() {
        switch (stage) {
            case FINGERPRINT:
                // Shows the sensor container; the second button label here is a fixed string, not
                // a resource.
                cancelButton.setText(getResources().getString(R.string.isprint_finger_cancel));
                secondButton.setText("use password");
                fingerprintContainer.setVisibility(View.VISIBLE);
                break;
            case NEW_FINGERPRINT_ENROLLED:
                // Intentional fall through
            case PASSWORD:
                cancelButton.setText(getResources().getString(R.string.isprint_finger_cancel));
                secondButton.setText(getResources().getString(R.string.axb_fido_dialog_ok));
                fingerprintContainer.setVisibility(View.GONE);
                // Only the new-fingerprint stage swaps the message for the enrolled hint and the
                // remember checkbox; plain PASSWORD leaves them as laid out.
                if (stage == Stage.NEW_FINGERPRINT_ENROLLED) {
                    messageView.setVisibility(View.GONE);
                    hintView.setVisibility(View.VISIBLE);
                    rememberCheckBox.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Stores the checkbox choice when a new fingerprint was enrolled, then dismisses the dialog.
     */
    private void saveAndDismiss() {
        // Only the new-fingerprint stage records a choice; in the other stages OK just dismisses.
        if (stage == Stage.NEW_FINGERPRINT_ENROLLED) {
            SharedPreferences.Editor editor = preferences.edit();
            // Stored under a fixed key in the default preferences; apply writes asynchronously.
            editor.putBoolean("use_fingerprint_to_authenticate_key", rememberCheckBox.isChecked());
            editor.apply();

            if (rememberCheckBox.isChecked()) {
                // A checked box resets the stage to FINGERPRINT before dismissing, while an
                // unchecked one leaves it in the new-fingerprint stage.
                stage = Stage.FINGERPRINT;
            }
        }
        dismiss();
    }

}
