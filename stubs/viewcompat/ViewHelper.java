package viewcompat;

import android.view.View;

import java.util.WeakHashMap;

/** Stand-in for the outside view helper: the animators kept per view. */
public final class ViewHelper {
    public static WeakHashMap<View, ViewAnimatorWrapper> animatorMap = new WeakHashMap<>();

    private ViewHelper() {
    }
}
