package app.view;

import android.view.View;

public final class ViewState {
    public final View view;
    public boolean active = false;
    public int count = 0;


    /**
     * A host that is not a View throws ClassCastException here. A new state starts inactive with
     * count zero.
     */
    public ViewState(ViewStateHost view) {
        // The host is expected to be a View
        this.view = (View) view;
    }
}
