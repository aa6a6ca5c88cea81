/*
 * Receives the SDK's later answer to a fingerprint enable request, stores the result bean on the
 * shared request, and turns its code into a listener code. Success gives 4001, after fingerprint
 * state is saved through FingerprintHelper. A cancelled prompt gives 4003, and any other code
 * gives 4002.
 */
package app.welnevia.auth;

import app.util2.FingerprintHelper;
import model.GestureState;
import com.galtenex.handle.CallBackResult;
import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.bean.WelneViaResultBean;

public class FingerprintEnableCallback implements CallBackResult {

    public final GestureState request;
    public final FingerprintPresenter presenter;

    public FingerprintEnableCallback(FingerprintPresenter presenter, GestureState request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void returnWelneViaResultBean(WelneViaResultBean resultBean, int errorCode, CharSequence errorStr) {
        // The bean is stored before any notification because the listener only receives the
        // request and an int, so this is where it finds the details.
        request.result = resultBean;
        if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS) {
            FingerprintHelper.saveFingerprintState(presenter.context);
            FingerprintPresenter.notifyListener(presenter, 4001, request);
        } else if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_BIOMETRIC_USER_CANCEL) {
            FingerprintPresenter.notifyListener(presenter, 4003, request);
        } else {
            FingerprintPresenter.notifyListener(presenter, 4002, request);
        }
    }
}
