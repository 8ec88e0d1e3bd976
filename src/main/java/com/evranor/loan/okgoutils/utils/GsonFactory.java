/*
 * Lazily creates one default Gson that all callers share, and wraps its toJson and fromJson
 * methods.
 */
package com.evranor.loan.okgoutils.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 *Gson[基础的类库]
 *   使用 Builder模式 实现工厂类
 */

public class GsonFactory {

    public static Gson sGson;
    /**
     * Creation is double-checked: the second null test, made inside the class lock, stops two
     * threads from both building an instance.
     */
    public static Gson getGson() {
        if (null == sGson) {
            synchronized (GsonFactory.class) {
                if (null == sGson) {
                    sGson = new GsonBuilder().create();
                }
            }
        }
        return sGson;
    }



    public final static String map2Json(Map<String, String> map) {
        return getGson().toJson(map);
    }

    public final static String mapToJson(Map<String, Object> map) {
        return getGson().toJson(map);
    }

    /**
     * A null json string returns null instead of throwing an exception.
     */
    public final static <V> V fromJson(String json, Class<V> clazz) {
        return getGson().fromJson(json, clazz);
    }

}
