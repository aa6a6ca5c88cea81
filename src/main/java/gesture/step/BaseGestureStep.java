/*
 * Base for steps that react to LockPatternView events and report through the shared GestureState
 * and GestureCallback. Each subclass sets the hint view and decides what a finished pattern means.
 */
package gesture.step;

import android.content.Context;
import android.widget.TextView;

import com.galtenex.uastaptokenent.weight.LockPatternView;

import model.GestureState;
import contract.GestureCallback;

/**
 * 描述: 手势步骤
 */
public abstract class BaseGestureStep implements LockPatternView.OnPatternListener {

    public Context context;
    public GestureCallback listener;
    public String firstDraw;
    public GestureState state;
    public TextView hintView;

    public BaseGestureStep(Context context, GestureCallback listener, GestureState state) {
        this.context = context;
        this.listener = listener;
        this.state = state;
    }

    public abstract void setHintView(TextView hintView);

    /**
     * Does nothing until a non-null hint view has been set, so earlier status messages are
     * dropped.
     */
    public void showStatus(String status) {
        TextView hintView = this.hintView;
        if (hintView != null) {
            hintView.setText(status);
        }
    }

}
