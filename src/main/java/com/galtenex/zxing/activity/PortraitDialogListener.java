/*
 * Callback for the activation-code EditDialog opened from the portrait scan screen. On confirm
 * with empty input it shows a notice whose OK button reopens the prompt. With input it beeps and
 * vibrates, attaches the code to the activity's own intent, returns it as RESULT_OK and finishes.
 * On cancel it repeats the activity's resume steps so scanning continues.
 */
package com.galtenex.zxing.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.weight.EditDialog;

import strings.StringLookup;

public class PortraitDialogListener implements EditDialog.EditDialogCallback {
	public final CaptureActivityPortrait portrait;
	public final EditDialog dialog;

	public PortraitDialogListener(CaptureActivityPortrait portrait, EditDialog dialog) {
		this.portrait = portrait;
		this.dialog = dialog;
	}

	@Override
	public void onConfirm() {
		// TextUtils.isEmpty treats both null and an empty string as empty, so either one loops
		// back to the prompt.
		if (TextUtils.isEmpty(dialog.getInput())) {
			String info = portrait.getResources().getString(R.string.msg_label_activation_required);
			new AlertDialog.Builder(portrait.activityContext).setMessage(info)
					.setTitle(portrait.activityContext.getString(R.string.Message))
					.setPositiveButton(portrait.activityContext.getString(R.string.OK), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// showActivationDialog builds a new EditDialog and listener each time,
							// so the reopened prompt starts fresh.
							CaptureActivityPortrait.showActivationDialog(portrait);
						}
					}).create().show();
			return;
		}

		final String activationCode = dialog.getInput();
		portrait.playBeepAndVibrate();

		Bundle bundle = new Bundle();
		// The code goes in under a looked-up key and is merged into the launching intent, so the
		// caller gets its original extras back along with the code.
		bundle.putString(StringLookup.lookup(839), activationCode);
		Intent result = portrait.getIntent().putExtras(bundle);
		portrait.setResult(Activity.RESULT_OK, result);
		portrait.finish();
	}

	@Override
	public void onCancel() {
		// Mirrors onResume: reopen the camera if the surface still exists, otherwise wait for
		// surfaceCreated, then reset the scan mode and beep settings.
		portrait.resetState();

		try {
			Log.e(portrait.logTag, "onResume: hasSurface = " + portrait.hasSurface);
			if (portrait.hasSurface) {
				portrait.initCamera(portrait.surfaceHolder);
			} else {
				portrait.surfaceHolder.addCallback(portrait);
				portrait.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}

			AudioManager audioService = (AudioManager) portrait.getSystemService(Context.AUDIO_SERVICE);
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				portrait.playBeep = false;
			}

			portrait.scanMode = 4;
			portrait.decodeFormats = null;
			portrait.characterSet = null;

			portrait.initBeepSound();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
