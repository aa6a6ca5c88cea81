/*
 * Delivers a TokenPresenter result on the handler's thread. resultCode is read when this runs, not
 * when it was posted, and a released presenter (null listener) gets no call.
 */
package app.welnevia.auth;

import model.GestureState;
import contract.ResultListener;

public class ResultNotifier implements Runnable {

    public final TokenPresenter presenter;
    public final GestureState result;

    public ResultNotifier(TokenPresenter presenter, GestureState result) {
        this.presenter = presenter;
        this.result = result;
    }

    @Override
    public void run() {
        final ResultListener listener = presenter.listener;
        if (null != listener) {
            listener.onResult(this.result, presenter.resultCode);
        }
    }
}
