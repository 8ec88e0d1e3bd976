/*
 * Receives a request's data text on success, or a code and message on failure.
 */
package com.evranor.loan.okgoutils.callback;

/**
 * 网络请求回调接口类
 */

public interface NetResultCallback {
    void onSuccess(String data);
    void onFail(String code, String msg);

}
