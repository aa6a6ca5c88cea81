package androidx.savedstate;

import androidx.lifecycle.LifecycleObserver;

/** Stand-in for the outside lifecycle observer that the saved-state registry adds. */
public final class SavedStateRegistry$1 implements LifecycleObserver {
    public final SavedStateRegistry registry;

    /**
     * Unlike androidx, it reacts to no lifecycle event.
     */
    public SavedStateRegistry$1(SavedStateRegistry registry) {
        this.registry = registry;
    }
}
