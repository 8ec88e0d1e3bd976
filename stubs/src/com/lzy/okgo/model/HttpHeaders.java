// Stand-in for OkGo 3 (com.lzy.okgo): the headers of a request, in the order they were added.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<String, String>();
}
