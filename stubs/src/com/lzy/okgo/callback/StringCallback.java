// Stand-in for OkGo 3 (com.lzy.okgo): callback receiving the response body as text.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback {
    /** Called on the calling thread before the request is sent. */
    public void onStart(Request<String, ? extends Request> request) {
    }

    /** Called on the main thread for every HTTP response. */
    public abstract void onSuccess(Response<String> response);

    /** Called on the main thread when the request failed without a response. */
    public void onError(Response<String> response) {
    }
}
