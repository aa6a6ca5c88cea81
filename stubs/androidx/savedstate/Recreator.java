package androidx.savedstate;

import androidx.lifecycle.LifecycleObserver;

/** Stand-in for the outside lifecycle observer that recreates components for the owner. */
public final class Recreator implements LifecycleObserver {
    public final SavedStateRegistryOwner owner;

    /**
     * Holds the owner only and, unlike androidx, recreates nothing.
     */
    public Recreator(SavedStateRegistryOwner owner) {
        this.owner = owner;
    }
}
