package androidx.savedstate;

/** Stand-in for the outside lifecycle observer that recreates components for the owner. */
public final class Recreator {
    public final c_2 owner;

    public Recreator(c_2 owner) {
        this.owner = owner;
    }
}
