// Replaces xUtils 2's HttpException: a failed request, with the HTTP status as its exception code.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    /**
     * 返回HTTP状态码；网络异常时为0
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
