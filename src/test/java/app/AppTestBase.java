/*
 * Shared helpers for the flow tests, which extend this class so that every test starts with
 * external storage mounted and a device id in secure settings. Screens are created through
 * Robolectric and brought to the resumed state. Navigation is followed by reading the intent that
 * the previous screen started, so helpers must be called in the order the app opens screens. Input
 * helpers fill fields, click or dispatch touches, then drain the paused main looper so that work
 * the app posted has run before the test asserts.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.activity.PINActivity;
import com.galtenex.uastaptokenent.weight.LockPatternView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Drives the app's screens as a user would. */
public abstract class AppTestBase {

    /**
     * Runs before each subclass test, ahead of any activity being built, so code that reads the
     * device id or storage state at startup finds them set.
     */
    @Before
    public void setAndroidId() {
        // a phone has its storage mounted: the SDK's log file goes there
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // a phone always has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "0123456789abcdef");
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock, so delayed tasks
     * stay pending.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by millis and runs every task that falls due in that span;
     * for example, idleFor(1500) lets a step posted with a 1.5 s delay fire.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that from started, checked and brought up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is taken off the activity's queue, so a second call gives the next started
        // intent or null; tests rely on this when they assert null to show no navigation.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing was started, intent is null and this line throws a NullPointerException
        // instead of failing the assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The same intent is passed on so its extras reach the new screen; setup() runs the
        // lifecycle through resume, so views are ready for clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Tests pass null for screens that need no extras.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Login screens reuse this helper with an empty confirm, since only the first field is read
     * there.
     */
    public static void submitPin(PINActivity activity, String pin, String confirm) {
        activity.pinInput.setText(pin);
        activity.confirmInput.setText(confirm);
        activity.findViewById(R.id.btn_pin_submit).performClick();
        // Without this idle, dialogs, toasts and started activities posted by the click would not
        // yet exist when the test checks them.
        idle();
    }

    /**
     * The id must name a TextView or a subclass, otherwise the cast throws ClassCastException.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Draws through the given cells (0 to 8) of a laid-out pattern view. */
    public static void draw(LockPatternView view, int... cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cells are numbered row by row on a 3 by 3 grid, with column cell % 3 and row cell /
            // 3 as integer division, aimed at each cell centre; cell 5 on a 300 by 300 view gives
            // x = 2.5 * 100 = 250 and y = 1.5 * 100 = 150.
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            // All events share one down time, and event times step by 1 ms per cell.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            if (i == cells.length - 1) {
                // The up event repeats the last point 1 ms later, ending the stroke so the view
                // reports the finished pattern.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // The view must already have a width and height, or every point lands at 0,0.
        idle();
    }
}
