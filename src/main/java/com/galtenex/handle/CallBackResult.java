/*
 * Delivers a result that arrives after the SDK call has returned: the bean, an error code and a
 * message.
 */
package com.galtenex.handle;

import com.galtenex.vccard.bean.WelneViaResultBean;

/**
 * Receives the result of an SDK call that completes later, such as a fingerprint check.
 */
public interface CallBackResult {
    void returnWelneViaResultBean(WelneViaResultBean resultBean, int errorCode, CharSequence errorStr);
}
