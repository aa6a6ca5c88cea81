/*
 * Lets a screen send an action code with shared state to a presenter, then release it.
 */
package contract;

import model.GestureState;

/**
 * A presenter: runs an action code for a screen or a gesture step.
 */
public interface GestureCallback {
    void handle(int action, GestureState state);

    void release();
}
