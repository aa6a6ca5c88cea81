/*
 * Sets a new gesture that must be drawn the same way twice. The first drawing of at least four
 * characters is kept in firstDraw. A matching second drawing is put into state.password and sent
 * to the listener with code 6000.
 */
package gesture.step;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.weight.LockPatternView;

import java.util.List;

import model.GestureState;
import contract.GestureCallback;
import strings.StringLookup;

/**
 * 描述:
 * 设置手势：需两次绘制一致
 */

public class NewGestureStep extends BaseGestureStep {

    public NewGestureStep(Context context, GestureCallback listener, GestureState state) {
        super(context, listener, state);
    }

    @Override
    public void setHintView(TextView hintView) {
        this.hintView = hintView;
        showStatus(context.getResources().getString(R.string.please_draw_gesture));
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern, LockPatternView lockPatternView) {
        String newPassword = lockPatternView.getPassword();
        // The length of getPassword is the check, so a three-character drawing only prompts again
        // and leaves firstDraw as it was.
        if (newPassword.length() < 4) {
            showStatus(context.getResources().getString(R.string.four_dots));
            lockPatternView.clearPattern();
            return;
        }
        if (TextUtils.isEmpty(firstDraw)) {
            firstDraw = newPassword;
            showStatus(context.getResources().getString(R.string.please_draw_the_gesture_again));
            // Clearing after storing lets the confirming drawing start fresh.
            lockPatternView.clearPattern();
        } else {
            if (firstDraw.equals(newPassword)) {
                state.password = firstDraw;
                listener.handle(6000, state);
            } else {
                showStatus(context.getResources().getString(R.string.inconsistent_please_redraw));
                // A mismatch replaces firstDraw rather than keeping it, and the listener is not
                // called.
                firstDraw = StringLookup.lookup(1011);
                lockPatternView.clearPattern();
            }
        }
    }

}
