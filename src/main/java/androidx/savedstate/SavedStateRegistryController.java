/*
 * Restores and saves state for one owner through the registry this controller creates.
 * performRestore must run once, while the owner is still INITIALIZED, and it reads the nested
 * bundle stored under a fixed key. performSave writes a new nested bundle back under the same key.
 * Restored entries reach the saved output only if performRestore ran first.
 */
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.Iterator;
import java.util.Map;

/** Restores and saves the state held by {@link SavedStateRegistry} for its owner. */
public final class SavedStateRegistryController {
  /** The owner. */
  public final SavedStateRegistryOwner owner;
  /** The registry of state suppliers. */
  public final SavedStateRegistry registry;

  /**
   * Each controller builds its own registry, and both the providers and the restored state live in
   * it.
   */
  public SavedStateRegistryController(SavedStateRegistryOwner owner) {
    this.owner = owner;
    this.registry = new SavedStateRegistry();
  }

  /**
   * Must run while the owner's lifecycle is still INITIALIZED, and only once. A null bundle leaves
   * the restored state null but still marks the registry restored.
   */
  public void performRestore(Bundle savedState) {
    Lifecycle lifecycle = owner.getLifecycle();
    if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
      throw new IllegalStateException("Restarter must be created only during "
          + "owner's initialization stage");
    }
    lifecycle.addObserver(new Recreator(owner));
    if (registry.restored) {
      throw new IllegalStateException("SavedStateRegistry was already restored.");
    }
    if (savedState != null) {
      // Only the nested bundle under this key is kept, and every other entry of savedState is
      // ignored. If the key is missing, restoredState stays null.
      registry.restoredState = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
    }
    lifecycle.addObserver(new SavedStateRegistry$1(registry));
    // This is set last, so a throw above leaves the registry unrestored.
    registry.restored = true;
  }

  /**
   * Restored entries are copied first so keys without a current supplier survive; a supplier
   * registered under the same key overwrites them.
   */
  public void performSave(Bundle outBundle) {
    Bundle components = new Bundle();
    Bundle restoredState = registry.restoredState;
    if (restoredState != null) {
      components.putAll(restoredState);
    }
    Iterator<Map.Entry<String, SavedStateRegistry.SavedStateProvider>> iterator =
        registry.components.iteratorWithAdditions();
    while (iterator.hasNext()) {
      Map.Entry<String, SavedStateRegistry.SavedStateProvider> entry = iterator.next();
      components.putBundle(entry.getKey(), entry.getValue().saveState());
    }
    // The bundle is written under the same key that performRestore reads, so the next restore gets
    // it back.
    outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
  }
}
