/*
 * Holds InitCallback; both results pass an untyped Object, which the shown SDK helpers fill with
 * null on success and a message string on failure.
 */
package com.jh.adapters;

/**
 * SDK 初始化结果回调
 */
public class InitCallbacks {

    public interface InitCallback {
        void onInitSucceed(Object o);

        void onInitFail(Object o);
    }
}
