// Stand-in for OkGo 3 (com.lzy.okgo): POST with a form body, sent through okhttp3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    /**
     * Calls onStart here, then sends the form asynchronously; onSuccess (any HTTP response) or
     * onError (no response) follows on the main thread, unless the call was cancelled.
     */
    @SuppressWarnings("unchecked")
    public void execute(final StringCallback callback) {
        callback.onStart((Request<String, ? extends Request>) (Request) this);
        final Handler main = new Handler(Looper.getMainLooper());
        final Call call;
        try {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag).post(form.build());
            for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        } catch (RuntimeException e) {
            deliver(main, null, callback, new Response<String>(-1, null, new IOException(e.getMessage(), e)), false);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(main, c, callback, new Response<String>(-1, null, e), false);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                int code = response.code();
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    // Any HTTP response reaches onSuccess here, with a non-200 code only recorded
                    // as the exception, whereas OkGo 3 sends 404 and 5xx to onError.
                    IOException error = code == 200 ? null : new IOException("HTTP " + code + " " + response.message());
                    deliver(main, c, callback, new Response<String>(code, body, error), true);
                } catch (IOException e) {
                    deliver(main, c, callback, new Response<String>(code, null, e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(Handler main, final Call call, final StringCallback callback,
                                final Response<String> result, final boolean success) {
        // Unlike OkGo 3, no onFinish call follows onSuccess or onError.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) return;
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
        });
    }
}
