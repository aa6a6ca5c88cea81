package swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import accessibility.ViewCommand;
import viewcompat.ViewAnimatorWrapper;
import viewcompat.ViewHelper;

public class SwipeDismissCallback implements ViewCommand {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        behavior = swipeDismissBehavior;
    }

    @Override
    public boolean perform(View view, ViewCommand.Arguments arguments) {
        // When behavior.s returns false, the view is left unchanged and false is returned.
        boolean met = behavior.s(view);
        if(met) {
            // static read that initialises ViewHelper
            WeakHashMap<View, ViewAnimatorWrapper> animatorMap = ViewHelper.animatorMap;
            boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int swipeDirection = behavior.c;
            // Direction 0 moves toward the end edge and 1 toward the start, so RTL flips which is
            // left. Any other value moves right.
            boolean dismissToLeft =
                    (swipeDirection == 0 && isRtl)
                            || (swipeDirection == 1 && !isRtl);
            // A full width shift plus zero alpha hides the view at once. E.g. width 300, LTR,
            // direction 1 gives -300.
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
