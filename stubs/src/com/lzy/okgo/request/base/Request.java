// Stand-in for OkGo 3 (com.lzy.okgo): request builder state (url, tag, params, headers).
package com.lzy.okgo.request.base;

import com.lzy.okgo.model.HttpHeaders;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    protected final HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds the form fields; a null map adds nothing. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        if (map != null) params.putAll(map);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.headersMap.put(key, value);
        return (R) this;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /**
     * Returns the live map, where OkGo 3 returns its HttpParams object.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
