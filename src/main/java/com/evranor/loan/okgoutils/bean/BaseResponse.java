package com.evranor.loan.okgoutils.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/**
 * Envelope of every server answer: code 0 is success, msg the server text, data the payload kept
 * as a JSON tree so that getData().toString() gives its JSON text ("null" when data is null or
 * missing).
 */
public class BaseResponse {
    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data == null ? JsonNull.INSTANCE : data;
    }
}
