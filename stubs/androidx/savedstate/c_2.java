package androidx.savedstate;

import androidx.lifecycle.d_2;

/** Stand-in for the outside saved-state owner: a() gives its lifecycle. */
public interface c_2 {
    d_2 a();
}
