package swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import accessibility.ViewCommand;

public class SwipeDismissCallback implements ViewCommand {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        behavior = swipeDismissBehavior;
    }

    @Override
    public boolean perform(View view, ViewCommand.Arguments arguments) {
        // When canSwipeDismissView returns false, the view is left unchanged and false is returned.
        if (behavior.canSwipeDismissView(view)) {
            boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int swipeDirection = behavior.swipeDirection;
            // START_TO_END moves toward the end edge and END_TO_START toward the start, so RTL flips
            // which is left. Any other value moves right.
            boolean dismissToLeft =
                    (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl)
                            || (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl);
            // A full width shift plus zero alpha hides the view at once. E.g. width 300, LTR,
            // END_TO_START gives -300.
            final int widthToUse = view.getWidth();
            final int distance = dismissToLeft ? -widthToUse : widthToUse;
            view.offsetLeftAndRight(distance);
            view.setAlpha(0);
            if (behavior.listener != null) {
                behavior.listener.onDismiss(view);
            }
            return true;
        }
        return false;

    }
}
