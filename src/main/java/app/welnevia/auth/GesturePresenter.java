/*
 * Runs gesture-password enable (6000), verify (6100), disable (6200) and modify (6300) through the
 * WelneVia SDK and reports each result synchronously on the calling thread. Each branch stores the
 * SDK bean on the request, then maps WELNEVIA_SUCCESS to the x001 code and any other SDK code or
 * thrown exception to x002; for example, a failed modify gives 6302. An action matching no case
 * produces no callback. The activity is only checked for null and is not kept.
 */
package app.welnevia.auth;

import android.app.Activity;
import android.content.Context;

import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.bean.WelneViaResultBean;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import java.util.Objects;

import model.GestureState;
import contract.GestureCallback;
import contract.ResultListener;
import strings.StringLookup;

public class GesturePresenter implements GestureCallback {

    public Context context;
    public ResultListener listener;
    public WelneViaSDK sdk;

    public GesturePresenter(Context context, Activity activity, ResultListener listener) {
        this.context = context;
        this.listener = listener;
        Objects.requireNonNull(activity);
        // A failed SDK lookup leaves sdk null, so every later handle call answers -2 instead of
        // throwing.
        try {
            sdk = WelneViaSDK.getInstance(this.context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        sdk = null;
        context = null;
        listener = null;
    }

    @Override
    public void handle(int action, GestureState request) {
        if (sdk == null) {
            listener.onResult(request, -2);
            return;
        }

        switch (action) {
            case 6000:          //启动手势认证
                try {
                    // Passes the three numbers 5, 3 and 60 to the SDK, then stamps the same
                    // numbers onto the returned bean as max failures, max locks and lock seconds,
                    // so the listener can read them from request.result.
                    final WelneViaResultBean resultBean = sdk.enableGesture("defualtuser", request.password, 5, 3, 60);
                    resultBean.setMaxLock(3);
                    resultBean.setLockSec(60);
                    resultBean.setMaxFailed(5);
                    request.result = resultBean;
                    int callbackCode = resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS ? 6001 : 6002;
                    notifyResult(callbackCode, request);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(6002, request);
                }
                break;
            case 6100:          //验证手势
                try {
                    // The user name comes from StringLookup, not from the request.
                    final WelneViaResultBean resultBean = sdk.verifyGesture(StringLookup.get(836), request.password);
                    request.result = resultBean;
                    int callbackCode = resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS ? 6101 : 6102;
                    notifyResult(callbackCode, request);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(6102, request);
                }
                break;
            case 6200:          //禁用手势
                try {
                    final WelneViaResultBean resultBean = sdk.disableGesture();
                    request.result = resultBean;
                    int callbackCode = resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS ? 6201 : 6202;
                    notifyResult(callbackCode, request);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(6202, request);
                }
                break;
            case 6300:          //修改手势
                try {
                    // Needs both the current request.password and request.newPassword filled in on
                    // the request.
                    final WelneViaResultBean resultBean = sdk.modifyGesture(request.password, request.newPassword);
                    request.result = resultBean;
                    int callbackCode = resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS ? 6301 : 6302;
                    notifyResult(callbackCode, request);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(6302, request);
                }
                break;
        }
    }

    /**
     * Skips delivery after release(), when listener is null.
     */
    public final void notifyResult(int errorCode, GestureState result) {
        if (null != listener) {
            listener.onResult(result, errorCode);
        }
    }
}
