/*
 * Runs PIN enable (5000), verify (5100), disable (5200), modify (5300) and SDK close (7300)
 * through the WelneVia SDK, then delivers the outcome on the main thread. Each branch replaces
 * latch with a fresh CountDownLatch, calls the SDK synchronously, sets the shared resultCode and
 * counts the latch down. handle then awaits the latch for up to 30 seconds and posts a Runnable to
 * the main-looper handler, which reads resultCode and calls the listener. SDK expiry and
 * invalid-session codes are reported as WELNEVIA_EXPIRY rather than as a PIN failure code.
 */
package app.welnevia.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.bean.WelneViaResultBean;
import com.galtenex.welnevia.sdk.WelneViaSDK;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.GestureState;
import contract.GestureCallback;
import contract.ResultListener;
import strings.StringLookup;

public class PinPresenter implements GestureCallback {
    public ResultListener listener;
    public Context context;
    public String userName;
    public WelneViaSDK sdk;
    public Handler handler;
    /**
     * Starts at count 1 and is replaced for each action. An action matching no case awaits
     * whichever latch is current: after any earlier action that latch already stands at zero, but
     * on a fresh presenter it blocks the full 30 seconds.
     */
    public CountDownLatch latch = new CountDownLatch(1);
    /**
     * Shared between the branch that sets it and the posted Runnable, which reads it only when it
     * runs on the main thread.
     */
    public int resultCode;

    public PinPresenter(ResultListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        context.getSharedPreferences(StringLookup.get(772), Context.MODE_PRIVATE);
        // Fixed user name passed to verifyPIN; enablePIN takes request.user.userId instead.
        userName = "defualtuser";
        // Bound to the main looper, so results reach the listener on the UI thread whatever thread
        // calls handle.
        handler = new Handler(Looper.getMainLooper());
        try {
            sdk = WelneViaSDK.getInstance(this.context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        context = null;
        sdk = null;
        listener = null;
        handler = null;
    }

    @Override
    public void handle(int action, final GestureState request) {
        // Without an SDK the listener is called directly on the caller's thread with -2, bypassing
        // the handler.
        if (sdk == null) {
            listener.onResult(request, -2);
            return;
        }

        WelneViaResultBean resultBean = new WelneViaResultBean();

        switch (action) {
            case 5000:          //启动密码认证
                try {
                    String userId = request.user.userId;
                    latch = new CountDownLatch(1);
                    // The numbers 5, 3 and 60 go to the SDK and are copied onto the bean as max
                    // failures, max locks and lock seconds for the listener to read.
                    resultBean = sdk.enablePIN(userId, request.password, 5, 3, 60);
                    resultBean.setMaxLock(3);
                    resultBean.setLockSec(60);
                    resultBean.setMaxFailed(5);
                    if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS) {
                        resultCode = 5001;
                    } else if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_EXPIRY || resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SESSION_INVALID) {
                        resultCode = YESTokenAPIConstant.WELNEVIA_EXPIRY;
                    } else {
                        resultCode = 5002;
                    }
                    // request.result is set on every path that does not throw, so the listener
                    // sees the SDK bean even on failure or expiry.
                    request.result = resultBean;
                    latch.countDown();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = 5002;
                    // Counted down in the catch too; without it the await below would block for
                    // the full 30 seconds.
                    latch.countDown();
                }
                break;
            case 5100:          //验证密码
                try {
                    latch = new CountDownLatch(1);
                    // Verifies against the fixed userName, not the request's user.
                    resultBean = sdk.verifyPIN(userName, request.password);
                    if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS) {
                        resultCode = 5101;
                    } else if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_EXPIRY || resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SESSION_INVALID) {
                        resultCode = YESTokenAPIConstant.WELNEVIA_EXPIRY;
                    } else {
                        resultCode = 5102;
                    }
                    request.result = resultBean;
                    latch.countDown();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = 5102;
                    latch.countDown();
                }
                break;
            case 5200:          //禁用密码
                try {
                    latch = new CountDownLatch(1);
                    resultBean = sdk.disablePIN();
                    if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS) {
                        resultCode = 5201;
                    } else if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_EXPIRY || resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SESSION_INVALID) {
                        resultCode = YESTokenAPIConstant.WELNEVIA_EXPIRY;
                    } else {
                        resultCode = 5202;
                    }
                    request.result = resultBean;
                    latch.countDown();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = 5202;
                    latch.countDown();
                }
                break;
            case 5300:          //修改密码
                try {
                    latch = new CountDownLatch(1);
                    resultBean = sdk.modifyPIN(request.password, request.newPassword);
                    if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SUCCESS) {
                        resultCode = 5301;
                    } else if (resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_EXPIRY || resultBean.getCode() == YESTokenAPIConstant.WELNEVIA_SESSION_INVALID) {
                        resultCode = YESTokenAPIConstant.WELNEVIA_EXPIRY;
                    } else {
                        resultCode = 5302;
                    }
                    request.result = resultBean;
                    latch.countDown();
                } catch (Exception e) {
                    latch.countDown();
                    resultCode = 5302;
                }
                break;
            case 7300:
                try {
                    latch = new CountDownLatch(1);
                    // Closes the SDK instance but leaves the sdk field set, so later calls still
                    // pass the null check.
                    sdk.close();
                    resultCode = 7301;
                    latch.countDown();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = 7302;
                    latch.countDown();
                }
                break;
            default:break;
        }

        boolean await = false;
        // The SDK calls above are synchronous and count down before reaching here, so the await
        // normally returns true at once; the 30-second bound matters only when the latch was never
        // counted down.
        if (latch != null) {
            try {
                await = latch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            // A timeout is only logged; the result is still posted with whatever resultCode holds.
            if (!await) {
                Log.d("IPinPresenterCompl", Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "  TIME_OUT");
            }
        }
        // handler is null after release(), in which case the result is dropped.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the Runnable because release() may run between posting and
                // execution.
                if (null != listener) {
                    listener.onResult(request, resultCode);
                }
            }
        });
    }
}
