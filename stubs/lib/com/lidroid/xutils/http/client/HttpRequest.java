// Stand-in for xUtils 2's HttpRequest: the request methods the callers send with.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
