/*
 * Confirm handler for the URL edit dialog. It writes the input through the editor it was given, so
 * the caller chooses which preferences file receives it.
 */
package settingui;

import android.content.SharedPreferences;

import com.galtenex.uastaptokenent.activity.setting.SettingActivity;
import com.galtenex.uastaptokenent.weight.EditDialog;

/**
 * Stores the activation server URL typed in the dialog.
 */
public class UrlSaveCallback implements EditDialog.EditDialogCallback {
    public final SettingActivity activity;
    public final EditDialog dialog;
    public final SharedPreferences.Editor editor;

    public UrlSaveCallback(SettingActivity activity, EditDialog dialog, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public void onConfirm() {
        // Surrounding spaces are dropped, so " abc " is stored as "abc". commit saves
        // synchronously.
        editor.putString("URL_SHAREDPREFERENCES_KEY", dialog.getInput().trim()).commit();
    }

    /**
     * Cancel discards the typed text.
     */
    @Override
    public void onCancel() {
    }
}
