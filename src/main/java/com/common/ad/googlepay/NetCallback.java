/*
 * Callback whose success type must extend NetResultBean; a failure gets only a code string and a
 * message.
 */
package com.common.ad.googlepay;

public interface NetCallback<T extends NetResultBean> {

    void onSuccess(T result);

    void onFailed(String code, String msg);
}
