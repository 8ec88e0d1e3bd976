/*
 * Keeps the context passed at construction and provides helpers for an OkHttp interceptor. One
 * helper reads a response body as text without consuming it. The other reports whether an HTTP 200
 * response's JSON envelope carries code -999.
 */
package com.evranor.loan.okgoutils.interceptor;

import android.content.Context;
import android.util.Log;

import com.evranor.loan.okgoutils.bean.BaseResponse;
import com.evranor.loan.okgoutils.utils.GsonFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 拦截器，获取token的拦截器
 */

public class TokenInterceptor implements Interceptor {
    private String mToken;
    private Map<String, String> mBodyMap;
    private Context mContext;
    private Map<String, String> mSortMap;

    public TokenInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }


    /**
     * A response that is not 200 returns false without its body being read. For a 200 response,
     * only envelope code -999 returns true, and any other code returns false.
     */
    private boolean isTokenExpired(Response response) {
        if (response.code() == 200) {//请求体返回码为200  code 是服务器自定义的错误码 不是okhttp3错误吗
            String data = null;
            try {
                data = getBodyString(response);//拿到请求体的数据data变成String类型的json

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("Interceptor", "data" + data);
            BaseResponse baseResponse = GsonFactory.fromJson(data, BaseResponse.class);//解析json数据

            Log.e("Interceptor", "minecode" + baseResponse.getCode());
            if (-999 == baseResponse.getCode()) {//刷新token时间过期
                Log.e("Interceptor", "刷新token执行了");
                return true;//需要刷新token
            }

        }
        return false;
    }


    public String getBodyString(Response response) throws IOException {
        ResponseBody responseBody =
                response.body();
        BufferedSource source = responseBody.source();
        // The whole body is buffered and then read from a clone. The text comes out, while the
        // original buffer stays unread for the next reader of the response.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        // UTF-8 is used when the body has no content type or when its type names no charset.
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        return buffer.clone().readString(charset);

    }
}
