/*
 * Portrait barcode-scan screen: it sets the camera frame limits, waits for the preview surface
 * before opening the camera through the shared CameraManager singleton, and passes decoding to a
 * DecodeHandler. onResume and surfaceCreated both lead to initCamera, and the hasSurface flag
 * keeps the camera from opening twice for one surface. onPause and finish take the handler, driver
 * and surface down again. The scan ends through setResult: cancelled from the back key, or, via
 * PortraitDialogListener, with an activation code typed into an EditDialog. initBeepSound prepares
 * the beep and vibration feedback, and playBeepAndVibrate fires it.
 */
package com.galtenex.zxing.activity;

import app.util.MiscUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.weight.EditDialog;
import com.galtenex.zxing.client.android.ViewfinderView;

import decoding.DialogClickListener;
import decoding.DecodeHandler;
import decoding.InactivityTimer;

import app.camera.CameraManager;

import listener.TitleBarLeftClickListener;
import listener.TitleBarRightClickListener;

import java.io.IOException;
import java.util.Vector;

import strings.StringLookup;

public class CaptureActivityPortrait extends Activity implements SurfaceHolder.Callback {

	public String logTag = StringLookup.lookup(1002);

    public DecodeHandler decodeHandler;
    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume opens the
     * camera at once or waits for the surface callback.
     */
    public boolean hasSurface;
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;
    public static final int defaultValue = 0;

    public ViewfinderView viewfinderView;
    public Result lastResult;

    public boolean playBeep = true;
    /**
     * Set to 4 in onResume and onCancel. For the back key, onKeyDown treats 1 as cancel and 3 or 4
     * as restart-after-result.
     */
    public int scanMode;
    public SurfaceHolder surfaceHolder;
    /**
     * Holds this activity so that dialogs can be built from the static showActivationDialog and
     * from the outside listener.
     */
    public Context activityContext; 

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Ensure a screen is always on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.is_activity_capture);

        activityContext = this;
        int action = 0;
        String title = getString(R.string.scan);
        
        Context context = getApplication();
        // The camera manager is a static singleton created lazily from the application context, so
        // a later launch of this activity reuses it.
        if(CameraManager.instance == null) {
        	CameraManager.instance = new CameraManager(context);
        }
        
        // The frame limits are static fields on CameraManager, converted by
        // MiscUtil.dimensionToPixels on every onCreate, before the camera is opened in onResume or
        // surfaceCreated.
        CameraManager.MAX_FRAME_WIDTH = MiscUtil.dimensionToPixels(context, "288", 1.0);
        CameraManager.MAX_FRAME_HEIGHT = MiscUtil.dimensionToPixels(context, "216", 1.0);
        
        CameraManager.MIN_FRAME_WIDTH = MiscUtil.dimensionToPixels(context, "144", 1.0);
        CameraManager.MIN_FRAME_HEIGHT = MiscUtil.dimensionToPixels(context, "144", 1.0);


        System.out.println("" + (int) (480 / context.getResources().getDisplayMetrics().density + 0.5f) + (int) (360 / context.getResources().getDisplayMetrics().density + 0.5f));
        viewfinderView = findViewById(R.id.viewfinder_view);
        
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();

        TextView qrcode_title_bar_title = findViewById(R.id.tv_title_bar_title);
        ImageView capture_iv_left = findViewById(R.id.iv_title_bar_left);
        ImageView capture_iv_right = findViewById(R.id.iv_title_bar_right);
       

        // When an intent is present, the capture_title extra replaces the default title and is
        // null if the caller left it out; action defaults to 0.
        if (getIntent() != null) {
            Intent intent = getIntent();
            title = intent.getStringExtra("capture_title");
            action = intent.getIntExtra("action", 0);
        }
        qrcode_title_bar_title.setText(title);

        capture_iv_left.setOnClickListener(new TitleBarLeftClickListener(this));
        // Only action 11102 wires the right title-bar button and makes it visible; otherwise the
        // button keeps the visibility set in its layout.
        if (action == 11102) {
            capture_iv_right.setVisibility(View.VISIBLE);
            capture_iv_right.setOnClickListener(new TitleBarRightClickListener(this));
        }

        // Starts with no handler, no result and no surface; the camera opens later from onResume
        // or surfaceCreated.
        decodeHandler = null;
        lastResult = null;
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        Log.e(logTag, "onCreate: ");
    }

    /**
  	  * shows a dialog asking for the activation code
  	  * */
    public static void showActivationDialog(final CaptureActivityPortrait activity) {
  		// Static so that PortraitDialogListener can reopen the prompt; the listener keeps both the
  		// activity and this dialog so it can read the input and report the result.
  		EditDialog activationDialog = new EditDialog(activity.activityContext);
  		activationDialog.title = activity.getString(R.string.msg_actprompt_title);
  		activationDialog.callback = new PortraitDialogListener(activity, activationDialog);

  		activationDialog.show();
  	}

  	/**
  	 * Shown when the camera driver throws an IOException
  	 * or RuntimeException when opening the camera.
  	 */
  	public final void showCameraErrorDialog() {
  		AlertDialog.Builder builder = new AlertDialog.Builder(this);
  		builder.setTitle(getString(R.string.Message));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        
        // The message is replaced with the ban_camera text when the package manager does not
        // report RECORD_AUDIO as granted for the given package name.
        int doesCameraPermissionHave = getPackageManager().checkPermission(android.Manifest.permission.RECORD_AUDIO,
  				"packageName");
          if (doesCameraPermissionHave != PackageManager.PERMISSION_GRANTED) {
        	  builder.setMessage(getString(R.string.ban_camera)); 
          }
        // Pressing OK and cancelling the dialog both go to a DialogClickListener for this
        // activity.
        builder.setPositiveButton(R.string.OK, new DialogClickListener(this));
        builder.setOnCancelListener(new DialogClickListener(this));
        builder.show();
    }

    
    /**
  	 * create sound
  	 */
    public final void initBeepSound() {
    	// The player is built only once, and only while beeps are enabled; later calls keep the
    	// existing player.
    	if (playBeep && mediaPlayer == null) {
    		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    		mediaPlayer = new MediaPlayer();
    		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		mediaPlayer.setOnCompletionListener(beepCompletionListener);

    		AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.scansound);
    		try {
    			mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
    				file.getLength());
    			file.close();
    			mediaPlayer.setVolume(0.10f, 0.10f);
    			mediaPlayer.prepare();
    		} catch (IOException e) {
    			mediaPlayer = null;
    		}
    	}
    }

    /**
  	 * play the beep sound and vibrate
  	 */
    public final void playBeepAndVibrate() {
    	if (playBeep && mediaPlayer != null) { // play the beep sound
    		mediaPlayer.start();
    	}

    	// Vibration runs for 200 ms on every call, whatever playBeep is.
    	Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    	vibrator.vibrate(200);
    }

    /**
  	 * When the beep has finished playing, rewind to queue up another beep.
  	 */
    public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mediaPlayer) {
        // Rewinding on completion lets the same prepared player start again for the next beep
        // without preparing it again.
        mediaPlayer.seekTo(0);
      }
    };

    /**
  	 * handle back key
  	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// In mode 1, back cancels the scan. In modes 3 or 4 the key is consumed only while a
    	// result is shown: the result is cleared and the handler restarts the preview. Every other
    	// case falls through to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (scanMode == 1) {
    			setResult(RESULT_CANCELED);
    			finish();
    			return true;
    		}
    		/*
    		 * resume decoding after scanning a barcode
    		 */
    		else if (scanMode == 4 ||
    				scanMode == 3) {
    			if (lastResult != null) {
    				resetState();
    				if(decodeHandler != null)
    				decodeHandler.sendEmptyMessage(R.id.restart_preview);
    				return true;
    			}
    		}
    	} else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
    		// Focus and camera keys are consumed, so the system does not act on them during
    		// scanning.
    		return true;
    	}

    	return super.onKeyDown(keyCode, event);
    }


    
    /**
     * Initializes the camera and starts the handler to begin decoding.
     *
     * @param surfaceHolder The surface object which the camera will draw preview frames into.
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
       	try {
       		// Either exception from opening the driver shows the error dialog and returns before
       		// decodeHandler is created, so decoding does not start.
       		CameraManager.instance.openDriver(surfaceHolder);
       	} catch (IOException e) {
       		showCameraErrorDialog();
       		return;
       	} catch (RuntimeException e) {
       		showCameraErrorDialog();
       		return;
       	}
       	Log.e(logTag, "initCamera: ");
       	// onPause and finish null the handler, so the next successful initCamera builds a fresh
       	// one.
       	if (decodeHandler == null) {
       		decodeHandler = new DecodeHandler(this, decodeFormats,
       			characterSet);
       	}
       }


    /**
     * onKeyDown reads a null lastResult as no result being on screen.
     */
    public final void resetState() {
     viewfinderView.setVisibility(View.VISIBLE);
     lastResult = null;
    }

    @Override
    public void onResume() {
      super.onResume();
      Log.e(logTag, "onResume: ");
      resetState();

      try {
            Log.e(logTag, "onResume: hasSurface = " + hasSurface);
            if (hasSurface) {
                // The activity was paused but not stopped, so the surface still exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                initCamera(surfaceHolder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the camera.
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
          AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
          // Beeps are turned off when the ringer is not in normal mode. Nothing shown sets
          // playBeep back to true, so it stays off for this activity instance.
          if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
          }
            // Each resume returns to mode 4 and clears the format and character-set restrictions.
            scanMode = 4;
            decodeFormats = null;
            characterSet = null;

            initBeepSound();
        } catch (Exception e) {
            // Any exception is printed and swallowed, so onResume still returns normally.
            e.printStackTrace();
        }
    }

   

    @Override
    public void onPause() {
        super.onPause();
        // Quitting and dropping the handler lets the next initCamera create a new one once the
        // driver is reopened.
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }
        CameraManager.instance.closeDriver();
        if (surfaceHolder != null) {
            // Removing the callback means surfaceCreated is heard again only after onResume adds
            // the callback back.
            surfaceHolder.removeCallback(this);
            surfaceHolder.getSurface().release();
        }
    }

    /**
  	 * camera preview surface created
  	 */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	Log.e(logTag, "surfaceCreated: ");
    	// The guard stops a repeated surfaceCreated from opening the camera a second time.
    	if (!hasSurface) {
    		hasSurface = true;
    		initCamera(holder);
    	}
    }

    /**
  	 * camera preview surface destroyed
  	 */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	// Clearing the flag makes the next onResume wait for surfaceCreated.
    	hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
  		  int height) {

    }

    /**
	  * will get called on finishing of the activity
	  * */
	@Override
	public void finish() {
		super.finish();
		Log.e(logTag, "finish: ");
		// Repeats onPause's teardown, and also cancels the inactivity timer and drops any queued
		// handler messages, because finish can run from a dialog or the back key while the camera
		// is still open.
		inactivityTimer.cancel();
		if(decodeHandler != null) {
		decodeHandler.quit();
		decodeHandler.removeCallbacksAndMessages(null);
		
		decodeHandler = null;
		}
		CameraManager.instance.closeDriver();

		if (surfaceHolder != null) {
			surfaceHolder.removeCallback(CaptureActivityPortrait.this);
			surfaceHolder.getSurface().release();
		}
	}

 }
