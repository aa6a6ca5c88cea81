/*
 * Routes a registration or authentication request to the handler for its call type. Subclasses
 * supply the face, fingerprint, gesture and PIN handlers and may override the TEE one, which
 * otherwise falls back to PIN. The context given at construction is kept in a public field for
 * subclasses to use.
 */
package com.galtenex.callback;

import android.content.Context;
import android.os.Message;

import com.galtenex.vccard.bean.WelneViaResultBean;

public abstract class BaseCallHandler implements CallHandler {
    public Context context;

    public BaseCallHandler(Context context){
        this.context = context;
    }

    /**
     * 调用内部类处理登记认证事件
     *
     * @param type Pin Finger Face Tee Sts Gesture
     * @param data 传递参数
     * @return 返回登记结果参数
     */
    public WelneViaResultBean dispatch(CallType type, Message data) throws Exception {
        switch (type) {
            case PIN:
                return handlePin(data);
            case FINGER:
                return handleFingerprint(data);
            case TEE:
                return handleTee(data);
            case FACE:
                return handleFace(data);
            case GESTURE:
                return handleGesture(data);
            // STS_FACE has no case of its own, so it lands here and is handled as PIN input, as is
            // any constant without a case.
            default:
                return handlePin(data);
        }
    }

    /**
     * 不写TEE的处理逻辑默认调用PIN码输入
     */
    public WelneViaResultBean handleTee(Message data) throws Exception {
        return handlePin(data);
    }

    public abstract WelneViaResultBean handleFace(Message data) throws Exception;

    public abstract WelneViaResultBean handleFingerprint(Message data) throws Exception;

    public abstract WelneViaResultBean handleGesture(Message data) throws Exception;

    public abstract WelneViaResultBean handlePin(Message data) throws Exception;

}
