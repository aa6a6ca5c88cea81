/*
 * Callback through which a presenter reports a result code along with the state it worked on.
 */
package contract;

import model.GestureState;

/**
 * Receives a presenter's result code with the state it worked on.
 */
public interface ResultListener {
    void onResult(GestureState state, int code);
}
