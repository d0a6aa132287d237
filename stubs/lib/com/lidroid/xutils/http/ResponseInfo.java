// Stand-in for xUtils 2's ResponseInfo: the result, the status code and the headers of a response.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.List;

import okhttp3.Headers;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;
    private final Headers headers;

    public ResponseInfo(Headers headers, int statusCode, T result) {
        this.headers = headers;
        this.statusCode = statusCode;
        this.result = result;
    }

    public Header getFirstHeader(String name) {
        List<String> values = headers.values(name);
        return values.isEmpty() ? null : new BasicHeader(name, values.get(0));
    }
}
