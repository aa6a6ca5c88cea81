package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

/** Stand-in for the outside saved-state owner: getLifecycle() gives its lifecycle. */
public interface SavedStateRegistryOwner extends LifecycleOwner {
}
