/*
 * Turns an HTTP response from either the Apache client or HttpURLConnection into a typed result:
 * it checks the status code and, only on 200, hands the body stream and its reported length to the
 * subclass's bindData. The Handler given to handler() is stored in mHandler before bindData runs,
 * so subclasses can post messages from inside it. Cancelling sets a volatile flag that
 * checkIfIsCancelled() turns into an AppException, and subclasses call it while reading so a
 * cancel stops the copy. The other hooks keep defaults: no pre-request value, no retries, no
 * forced cancel.
 */
package com.cynetro.net.callback;

import android.os.Handler;

import com.cynetro.exception.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 回调抽象类
 *
 */
public abstract class AbstractCallBack<T> implements ICallBack<T> {

    /**
     * Volatile so that a cancel() made on another thread is seen by the thread running the read
     * loop.
     */
    private volatile boolean isCancelled;

    protected Handler mHandler;

    public void checkIfIsCancelled() throws AppException {
        if (isCancelled) {
            throw new AppException(AppException.ExceptionStatu.CancelException, "CancelException:the request is cancelled");
        }
    }

    @Override
    public T handler(HttpResponse response, Handler mHandler) throws AppException {
        this.mHandler = mHandler;
        // This overload checks for cancel before any body is read; the HttpURLConnection overload
        // does not, and is stopped only by the checks inside bindData.
        checkIfIsCancelled();
        T responseBody = null ;
        int responseCode = response.getStatusLine().getStatusCode() ;
        try {
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    HttpEntity entity = response.getEntity();
                    // Passed to bindData as is, so it may be negative when the response gives no
                    // length.
                    long total = entity.getContentLength();
                    InputStream is = entity.getContent();
                    responseBody = bindData(total,is);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    throw new AppException(AppException.ExceptionStatu.UrlException,"UrlException:url not find responseCode=404");
                default:
                    // Every status other than 200 and 404 ends here, including other 2xx codes and
                    // redirects.
                    throw new AppException(AppException.ExceptionStatu.OrtherException,"此响应码没有被处理responseCode="+responseCode);
            }
        } catch (IllegalStateException e) {
            throw new AppException(AppException.ExceptionStatu.IllegalStateException,"IllegalStateException:"+e.getMessage());
        } catch (IOException e) {
            throw new AppException(AppException.ExceptionStatu.IOException,"IllegalStateException:"+e.getMessage());
        }
        return responseBody ;
    }

    @Override
    public T handler(HttpURLConnection urlConnection, Handler mHandler) throws AppException {
        this.mHandler = mHandler;
        T responseBody = null ;
        try {
            // Any IOException thrown while getting the code or opening the stream becomes an
            // AppException with the IOException status.
            int responseCode = urlConnection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    InputStream inputStream = urlConnection.getInputStream();
                    // getContentLength returns an int, -1 when unknown, which is widened to long
                    // for bindData.
                    long total = urlConnection.getContentLength();
                    responseBody = bindData(total,inputStream) ;
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    throw new AppException(AppException.ExceptionStatu.UrlException,"UrlException:url not find responseCode=404");
                default:
                    throw new AppException(AppException.ExceptionStatu.OrtherException,"此响应码没有被处理responseCode="+responseCode);
            }
        } catch (IOException e) {
            throw new AppException(AppException.ExceptionStatu.IOException,"IOException："+e.getMessage());
        }
        return responseBody;
    }

    /**
     * 在请求网络前的一些准备,如显示进度条
     */
    @Override
    public T preRequest() {
        return null ;
    }

    /**
     * 在得到请求后
     */
    @Override
    public void postRequest(T responseInfo) {

    }

    @Override
    public void cancel() {
        isCancelled = true;
    }

    @Override
    public void saveCookie(String sessionId,String cookie_clean) {

    }

    /**
     * 连接超时时的重试次数
     */
    @Override
    public int retryCount() {
        // Zero means a timed-out connection is not retried unless a subclass overrides this.
        return 0;
    }

    @Override
    public boolean isForceCancelled() {
        return false;
    }
}
