// Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure and thrown by sendSync.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
