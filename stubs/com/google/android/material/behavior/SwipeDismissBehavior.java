package com.google.android.material.behavior;

import android.view.View;

/** Stand-in for material's swipe-dismiss behaviour: its direction, canSwipeDismissView and its dismiss listener. */
public class SwipeDismissBehavior {
    /** Told when a view has been dismissed. */
    public interface OnDismissListener {
        /**
         * Material's listener also has onDragStateChanged; this one has only onDismiss.
         */
        void onDismiss(View view);
    }

    public OnDismissListener listener;

    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public static final int SWIPE_DIRECTION_START_TO_END = 0;
    public static final int SWIPE_DIRECTION_END_TO_START = 1;
    public static final int SWIPE_DIRECTION_ANY = 2;

    /** Swipe direction. */
    public int swipeDirection = SWIPE_DIRECTION_ANY;

    /** Whether the view may be swiped away. */
    public boolean canSwipeDismissView(View view) {
        return true;
    }
}
