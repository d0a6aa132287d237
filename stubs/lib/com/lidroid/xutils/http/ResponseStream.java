// Stand-in for xUtils 2's ResponseStream: the response that HttpUtils.sendSync returns.
package com.lidroid.xutils.http;

import java.io.IOException;

import okhttp3.Response;

public class ResponseStream {

    private final Response response;

    public ResponseStream(Response response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.code();
    }

    /**
     * Reads the whole body as text in the charset the response names (UTF-8 if none) and closes it.
     */
    public String readString() throws IOException {
        return response.body().string();
    }
}
