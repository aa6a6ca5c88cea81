package androidx.lifecycle;

/** Stand-in for the outside lifecycle: observers are added with a(observer). */
public abstract class d_2 {

    public abstract void a(Object observer);

    /** Lifecycle states, in order. */
    public enum b_2 {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED
    }
}
