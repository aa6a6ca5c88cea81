/*
 * Posts itself on the main looper as soon as it is constructed and finishes the activity when it
 * runs. A caller must call cancel to keep the screen open.
 */
package decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the capture screen after five idle minutes.
 */
public final class InactivityTimer implements Runnable {
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    public static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        handler.postDelayed(this, INACTIVITY_DELAY_MS);
    }

    @Override
    public void run() {
        activity.finish();
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }
}
