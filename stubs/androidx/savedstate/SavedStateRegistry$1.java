package androidx.savedstate;

/** Stand-in for the outside lifecycle observer that the saved-state registry adds. */
public final class SavedStateRegistry$1 {
    public final a_2 registry;

    public SavedStateRegistry$1(a_2 registry) {
        this.registry = registry;
    }
}
