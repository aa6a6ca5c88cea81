/*
 * Holds the data that SavedStateRegistryController acts on. The controller sets restoredState and
 * restored once, and it writes the bundle of each provider under that provider's key, on top of
 * the restored entries.
 */
package androidx.savedstate;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;

/** Holds the state suppliers by key and the state restored for them. */
@SuppressLint("RestrictedApi")
public final class SavedStateRegistry {
  /** State suppliers by key. */
  public SafeIterableMap<String, SavedStateProvider> components =
      new SafeIterableMap<>();

  /** Whether the state has been restored. */
  public boolean restored;
  /** The restored state. */
  public Bundle restoredState;

  /** Supplies a bundle of state to save. */
  public interface SavedStateProvider {
    /**
     * Called at save time; the returned bundle is stored under this supplier's key.
     */
    Bundle saveState();
  }

  /**
   * Callback that receives the owner on recreation.
   */
  public interface AutoRecreated {
    void onRecreated(SavedStateRegistryOwner owner);
  }
}
