/*
 * Declares the contract a request callback must meet: hooks before and after the request, two
 * entry points that turn an Apache or HttpURLConnection response into a T through bindData,
 * delivery of success or failure, and cancel, cookie and retry settings.
 */
package com.cynetro.net.callback;

import android.os.Handler;

import com.cynetro.exception.AppException;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

/**
 * 回调接口

 */
public interface ICallBack<T> {
    T preRequest();
    void postRequest(T  responseInfo);
    void onSucess(T responseBody);
    void onFailure(AppException e);
    T handler(HttpResponse response, Handler mHandler) throws AppException;
    T handler(HttpURLConnection urlConnection, Handler mHandler) throws AppException ;
    T bindData(Long total, InputStream is) throws AppException;
    void cancel();
    void saveCookie(String sessionId,String cookie_clean);
    int retryCount();
    boolean isForceCancelled();
}
