package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.d_2;
import androidx.lifecycle.h_2;

import java.util.Map;

import collection.IterableMap;

/** Restores and saves the state held by {@link a_2} for its owner. */
public final class b_2 {
  /** The owner. */
  public final c_2 a;
  /** The registry of state suppliers. */
  public final a_2 b;

  public b_2(c_2 owner) {
    this.a = owner;
    this.b = new a_2();
  }

  /**
   * Must run while the owner's lifecycle is still INITIALIZED, and only once. A null bundle leaves
   * the restored state null but still marks the registry restored.
   */
  public void a(Bundle savedState) {
    d_2 lifecycle = a.a();
    if (((h_2) lifecycle).b != d_2.b_2.INITIALIZED) {
      throw new IllegalStateException("Restarter must be created only during "
          + "owner's initialization stage");
    }
    lifecycle.a(new Recreator(a));
    a_2 registry = b;
    if (registry.c) {
      throw new IllegalStateException("SavedStateRegistry was already restored.");
    }
    if (savedState != null) {
      registry.b = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
    }
    lifecycle.a(new SavedStateRegistry$1(registry));
    registry.c = true;
  }

  /**
   * Restored entries are copied first so keys without a current supplier survive; a supplier
   * registered under the same key overwrites them.
   */
  public void b(Bundle outBundle) {
    a_2 registry = b;
    Bundle components = new Bundle();
    Bundle restoredState = registry.b;
    if (restoredState != null) {
      components.putAll(restoredState);
    }
    IterableMap.EntryIterator iterator = registry.a.entryIterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      components.putBundle((String) entry.getKey(), ((a_2.b_2) entry.getValue()).a());
    }
    outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
  }
}
