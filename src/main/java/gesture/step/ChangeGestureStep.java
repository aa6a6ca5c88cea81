/*
 * Changes a gesture in two phases, chosen by whether gesturePassword is empty. The first finished
 * pattern is checked through the SDK as the old gesture. After that succeeds, the new gesture must
 * be drawn twice the same way, using firstDraw from the base class. On a match, the old and new
 * gestures go into the shared state and are passed to the listener with code 6300. A failed check
 * sends the SDK result to handleVerifyFailure.
 */
package gesture.step;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.uastaptokenent.R;
import com.galtenex.uastaptokenent.weight.LockPatternView;
import com.galtenex.vccard.bean.WelneViaResultBean;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import java.util.List;

import model.GestureState;
import contract.GestureCallback;
import strings.StringLookup;

/**
 * 描述:
 * 修改手势：先验证旧手势，再两次绘制新手势
 */
public class ChangeGestureStep extends BaseGestureStep {

    /**
     * Holds the verified old gesture; while it is empty, the next detected pattern is treated as
     * the old one.
     */
    public String gesturePassword;

    public ChangeGestureStep(Context context, GestureCallback listener, GestureState state) {
        super(context, listener, state);
    }

    @Override
    public void setHintView(TextView hintView) {
        this.hintView = hintView;
        // Asks for the old gesture because verifying it is the first phase.
        showStatus(context.getResources().getString(R.string.please_draw_the_old_gesture));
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
        if (TextUtils.isEmpty(gesturePassword)) {
            /*验证旧手势*/
            gesturePassword = lockPatternView.getPassword();
            try {
                // The result is kept in state so that handleVerifyFailure and the listener can
                // read its code and attempt counts.
                WelneViaResultBean resultBean = WelneViaSDK.getInstance(context.getApplicationContext()).verifyGesture(state.user.userId, gesturePassword);
                state.result = resultBean;
                if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS) {
                    showStatus(context.getResources().getString(R.string.please_draw_new_gesture));
                    // gesturePassword stays set here, so the next pattern goes to the new-gesture
                    // branch.
                    lockPatternView.clearPattern();
                } else {
                    showStatus(context.getResources().getString(R.string.try_again));
                    // The checked gesture is replaced before handleVerifyFailure runs, and that
                    // method also resets firstDraw.
                    gesturePassword = StringLookup.lookup(364);
                    handleVerifyFailure(state, lockPatternView);
                }
            } catch (Exception e) {
                // If the SDK throws, nothing is shown and the pattern is not cleared, but the
                // unchecked gesture is dropped, so the next draw is checked as the old one again.
                e.printStackTrace();
                gesturePassword = StringLookup.lookup(364);
            }

        } else {

            /*设置新手势*/
            String newPassword = lockPatternView.getPassword();
            // Only new drawings need at least four characters; the old gesture has no such check.
            // A three-character drawing is rejected without touching firstDraw.
            if (newPassword.length() < 4) {
                showStatus(context.getResources().getString(R.string.four_dots));
                lockPatternView.clearPattern();
                return;
            }
            if (TextUtils.isEmpty(firstDraw)) {
                // The first valid drawing is only stored; the second must equal it.
                firstDraw = newPassword;
                showStatus(context.getResources().getString(R.string.please_draw_the_gesture_again));
                lockPatternView.clearPattern();
            } else {
                if (firstDraw.equals(newPassword)) {
                    // state.password carries the verified old gesture and state.newPassword the
                    // confirmed new one.
                    state.password = gesturePassword;
                    state.newPassword = firstDraw;
                    listener.handle(6300, state);
                } else {
                    showStatus(context.getResources().getString(R.string.inconsistent_please_redraw));
                    // gesturePassword is left as it is, so the next pattern is still handled as a
                    // new drawing.
                    firstDraw = StringLookup.lookup(364);
                    lockPatternView.clearPattern();
                }
            }
        }
    }

    /**
     * Clears the pattern and firstDraw, then acts on the code in state.result. The failed code
     * re-enables the view and toasts the attempt counts. The max code shows a non-cancelable
     * dialog whose OK button clears SDK data. The locked code disables the view and shows the same
     * toast. Any other code gets no further handling.
     */
    public final void handleVerifyFailure(GestureState state, LockPatternView v) {
        v.clearPattern();
        firstDraw = "";
        switch (state.result.getCode()) {
            case YESTokenAPIConstant.WELNEVIA_PIN_FAILED:
                v.setEnabled(true);
                int times = state.result.getFailedAttempts();
                int max = state.result.getMaxFailed();
                String msg = String.format(context.getResources().getString(R.string.leftnumtxt), times, max);
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                break;
            case YESTokenAPIConstant.WELNEVIA_PIN_MAX:
                new AlertDialog.Builder(context).setMessage(
                        context.getString(R.string.max_attempts))
                        .setTitle(context.getString(R.string.Message))
                        .setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Exceptions from clearing are only printed, and the dialog
                                    // closes either way.
                                    WelneViaSDK.getInstance(context).clearSDKData(StringLookup.lookup(185));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                break;
            case YESTokenAPIConstant.WELNEVIA_PIN_LOCKED:
                v.setEnabled(false);
                int times1 = state.result.getFailedAttempts();
                int max1 = state.result.getMaxFailed();
                String msg1 = String.format(context.getResources().getString(R.string.leftnumtxt), times1, max1);
                Toast.makeText(context, msg1, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
