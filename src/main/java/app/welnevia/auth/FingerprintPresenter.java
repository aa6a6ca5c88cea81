/*
 * Drives fingerprint enable (4000), login (4100) and disable (4200) through the WelneVia SDK for
 * one screen, reporting each outcome to a ResultListener as an int code. Enable and login are
 * asynchronous: the SDK later calls FingerprintEnableCallback or FingerprintLoginCallback, which
 * report through notifyListener. Disable is synchronous and reports at once through notifyResult.
 * After release() every field is null, so callbacks arriving late are dropped.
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

public class FingerprintPresenter implements GestureCallback {

    public Context context;
    public Activity activity;
    public ResultListener listener;
    public WelneViaSDK sdk;

    public FingerprintPresenter(Context context, Activity activity, ResultListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        // Fails fast with NullPointerException when no activity is given, because the enable and
        // login prompts are started with it.
        Objects.requireNonNull(activity);
        // Any failure to obtain the SDK, a null context included, is swallowed and leaves sdk
        // null, and handle then answers -2.
        try {
            sdk = WelneViaSDK.getInstance(this.context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        context = null;
        activity = null;
        listener = null;
        sdk = null;
    }

    @Override
    public void handle(int action, GestureState request) {
        // -2 tells the listener the SDK was never obtained or has been released.
        if (sdk == null) {
            listener.onResult(request, -2);
            return;
        }

        switch (action) {
            case 4000:          //启动指纹认证
                try {
                    final String userId = request.user.userId;
                    sdk.enableFingerprint(false, activity, userId, new FingerprintEnableCallback(this, request));
                } catch (Exception e) {
                    // A synchronous throw means the callback object will never be called, so the
                    // failure code is sent from here instead.
                    e.printStackTrace();
                    notifyResult(4002, request);
                }
                break;
            case 4100:          //验证指纹
                try {
                    final String userId = request.user.userId;
                    sdk.loginFingerprint(false, activity, userId, new FingerprintLoginCallback(this, request));
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(4102, request);
                }
                break;
            case 4200:          //禁用指纹
                try {
                    final WelneViaResultBean resultBean = sdk.disableFingerprint();
                    request.result = resultBean;
                    // Only WELNEVIA_SUCCESS maps to 4201; every other SDK code, expiry included,
                    // becomes 4202.
                    final int callbackCode = resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS ? 4201 : 4202;
                    notifyResult(callbackCode, request);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(4202, request);
                }
                break;
        }
    }

    public final void notifyResult(int errorCode, GestureState result) {
        if (null != listener) {
            listener.onResult(result, errorCode);
        }
    }

    /**
     * Static entry used by the callback classes; it reads the listener at call time, so a result
     * arriving after release() is dropped.
     */
    public static void notifyListener(FingerprintPresenter presenter, int code, GestureState request) {
        ResultListener listener = presenter.listener;
        if (listener != null) {
            listener.onResult(request, code);
        }
    }

}
