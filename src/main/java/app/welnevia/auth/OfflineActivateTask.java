/*
 * Activates an offline token on a worker thread, submitted by TokenPresenter for action 3500. It
 * calls the SDK with the request's serial number and activation code, then adds seed keys to the
 * returned token JSON through addSeedInfo. It writes the outcome into the shared
 * presenter.resultCode and the request, and always ends by posting a ResultNotifier to the main
 * thread.
 */
package app.welnevia.auth;

import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.bean.WelneViaResultBean;

import org.json.JSONObject;

import model.GestureState;
import strings.StringLookup;

public class OfflineActivateTask implements Runnable {

    public final TokenPresenter presenter;
    public final GestureState request;

    public OfflineActivateTask(TokenPresenter presenter, GestureState request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            WelneViaResultBean resultBean = presenter
                    .sdk
                    .activateOfflineToken(
                            request.serialNumber,
                            request.activationCode,
                            StringLookup.get(767)
                    );

            if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS) {
                final String tokenJson = resultBean.getTokenJSON();
                JSONObject json = new JSONObject(tokenJson);
                // Type 2 marks the token as offline; the online path in TokenPresenter uses 1.
                presenter.addSeedInfo(json, 2);
                resultBean.setTokenJSON(json.toString());
                request.token.tokenJson = json.toString();
                // Requires tokenInfoBean to be a nested JSON object; if it is missing, a
                // JSONException falls through to -513.
                request.token.serialNum = json.getJSONObject("tokenInfoBean").getString("serialNum");
                request.result = resultBean;
                presenter.resultCode = 3501;
            } else if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_EXPIRY || resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SESSION_INVALID) {
                // Expiry and invalid session both collapse to WELNEVIA_EXPIRY, and request.result
                // keeps its previous value.
                presenter.resultCode = YESTokenAPIConstant.WELNEVIA_EXPIRY;
            } else {
                request.result = resultBean;
                presenter.resultCode = 3502;
            }
        } catch (Exception e) {
            e.printStackTrace();
            request.message = e.getMessage();
            presenter.resultCode = -513;
        }

        // Runs after every branch, the catch included, so the screen always hears back unless the
        // presenter was released.
        TokenPresenter.postResult(presenter, request);
    }
}
