/*
 * Passes every finished pattern straight to the listener with code 6100. There is no length check
 * or local verification; the pattern is first stored in both firstDraw and state.password.
 */
package gesture.step;

import android.content.Context;
import android.widget.TextView;

import com.galtenex.uastaptokenent.weight.LockPatternView;

import java.util.List;

import model.GestureState;
import contract.GestureCallback;
import strings.StringLookup;

/**
 * 描述:
 * 回传所绘制的手势
 */
public class OldGestureStep extends BaseGestureStep {

    public OldGestureStep(Context context, GestureCallback listener, GestureState state) {
        super(context, listener, state);
    }

    @Override
    public void onPatternDetected(final List<LockPatternView.Cell> cells, LockPatternView lockPatternView) {
        String password = lockPatternView.getPassword();
        firstDraw = password;
        // state is filled before the callback so the listener reads this drawing.
        state.password = password;
        listener.handle(6100, state);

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
    public void setHintView(TextView hintView) {
        this.hintView = hintView;
        if (hintView != null) {
            // Sets the text directly instead of through showStatus, with its own null check.
            hintView.setText(StringLookup.lookup(360));
        }
    }

}
