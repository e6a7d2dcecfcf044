/*
 * A checked exception that carries an ExceptionStatu so callers can tell failures apart. The HTTP
 * utils map timeouts and other I/O errors into it.
 */
package com.cynetro.exception;

/**
 * 请求过程中的异常,statu标明异常类型
 */
public class AppException extends Exception {

    public enum ExceptionStatu {
        NullPointerException, ConnectTimeoutException, CancelException, UrlException, OrtherException,
        IllegalStateException, IOException, FileNotFoundException, NO_LOGIN, IllegalArgumentException
    }

    /**
     * Set only by the constructor and read through getStatu.
     */
    private ExceptionStatu statu;

    public AppException(ExceptionStatu statu, String message) {
        super(message);
        this.statu = statu;
    }

    public ExceptionStatu getStatu() {
        return statu;
    }
}
