// Stand-in for OkGo 3 (com.lzy.okgo): the outcome of a call (HTTP code, body text, exception).
package com.lzy.okgo.model;

public final class Response<T> {
    private final int code;
    private final T body;
    private final Throwable exception;

    public Response(int code, T body, Throwable exception) {
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    /** The HTTP status, or -1 when no response came. */
    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    /** The network error, or for an HTTP status other than 200 an exception naming it; else null. */
    public Throwable getException() {
        return exception;
    }
}
