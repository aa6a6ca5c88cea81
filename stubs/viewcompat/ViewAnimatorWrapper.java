package viewcompat;

import android.view.View;
import android.view.ViewPropertyAnimator;

/** Stand-in for the outside wrapper of a view's property animator. */
public class ViewAnimatorWrapper {
    public final ViewPropertyAnimator animator;

    public ViewAnimatorWrapper(View view) {
        this.animator = view.animate();
    }
}
