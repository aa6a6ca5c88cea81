/*
 * Drives the camera's auto-focus cycle: the constructor checks the camera's current focus mode
 * against a fixed set and, on a match, starts focusing at once. A focus request that throws is
 * retried by a thread-pool task that sleeps 3 seconds and calls startAutoFocus again, and
 * focusTask keeps at most one retry pending. CameraManager.requestAutoFocus fills handler and
 * handlerMessage before calling the camera, and onAutoFocus forwards each result to that handler
 * once, 3 seconds later.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

import strings.StringLookup;

/**
 * Focus管理器
 */

public final class AutoFocusManager implements Camera.AutoFocusCallback {
    public static final String TAG = AutoFocusManager.class.getSimpleName();

    /**
     * Capacity 3 matches the three modes added below; only a camera whose current mode is one of
     * them gets auto-focus.
     */
    public static final Collection<String> FOCUS_MODES = new ArrayList<>(3);

    // Focus modes for which auto focus is used
    static {
        FOCUS_MODES.add(StringLookup.get(598));
        FOCUS_MODES.add("macro");
        FOCUS_MODES.add("continuous-picture");
    }

    public final boolean useAutoFocus;
    public final Camera camera;
    /**
     * Message code sent with the focus result; it is set together with handler before each
     * request.
     */
    public int handlerMessage;
    /**
     * Set once camera.autoFocus returns without throwing; while it is true, startAutoFocus issues
     * no new request.
     */
    public boolean focusing;
    public AsyncTask<?, ?, ?> focusTask;
    public Handler handler;

    public AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        PreferenceManager.getDefaultSharedPreferences(context);

        String currentFocusMode = camera.getParameters().getFocusMode();
        useAutoFocus = FOCUS_MODES.contains(currentFocusMode);
        Log.i(TAG, "Current focus mode '" + currentFocusMode + "'; use auto focus? " + useAutoFocus);
        startAutoFocus();
    }

    /**
     * 开始Focus
     */
    public synchronized void startAutoFocus() {
        if (useAutoFocus) {
            // Cleared on entry so that a failure inside this call, including one reached from a
            // retry task, can schedule a fresh retry.
            focusTask = null;
            Log.e(TAG, "start: ");
            if (!focusing) {
                try {
                    Log.e(TAG, "camera.autoFocus ");
                    camera.autoFocus(this);
                    focusing = true;
                } catch (RuntimeException re) {
                    Log.w(TAG, "Unexpected exception while focusing", re);
                    // Try again later to keep cycle going
                    synchronized (this) {
                        if (focusTask == null) {
                            FocusRetryTask newTask = new FocusRetryTask();
                            try {
                                newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                // Recorded only after submission succeeds; on
                                // RejectedExecutionException focusTask stays null, so a later
                                // failure can try to schedule again.
                                focusTask = newTask;
                            } catch (RejectedExecutionException ree) {
                                Log.w(TAG, "Could not request auto focus", ree);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

        if (handler != null) {
            Message message = handler.obtainMessage(handlerMessage, success);
            // Deliver the focus result to the handler after 3 seconds
            handler.sendMessageDelayed(message, 3000);
            // Clearing the handler makes one request yield one message; later callbacks only log
            // until a new handler is set.
            handler = null;
        }
        else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }

    /**
     * Waits 3 seconds, then starts auto focus again.
     */
    public final class FocusRetryTask extends AsyncTask<Object, Object, Object> {
        @Override
        public Object doInBackground(Object... voids) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ie) {
                // retry anyway
            }
            startAutoFocus();
            return null;
        }
    }
}
