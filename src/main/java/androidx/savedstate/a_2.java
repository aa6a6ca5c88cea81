package androidx.savedstate;

import android.annotation.SuppressLint;
import android.os.Bundle;

import collection.IterableMap;

/** Holds the state suppliers by key and the state restored for them. */
@SuppressLint("RestrictedApi")
public final class a_2 {
  /** State suppliers by key. */
  public IterableMap<String, b_2> a =
      new IterableMap<>();

  /** Whether the state has been restored. */
  public boolean c;
  /** The restored state. */
  public Bundle b;

  /** Supplies a bundle of state to save. */
  public interface b_2 {
    /**
     * Called at save time; the returned bundle is stored under this supplier's key.
     */
    Bundle a();
  }

  public interface a_3 {
    void a(c_2 owner);
  }
}
