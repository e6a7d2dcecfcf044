/*
 * Holds one call's url, method, transport choice and callback, and collects its parameters in the
 * order they are set. By default it posts over HttpURLConnection. getContent builds the form body,
 * and execute hands the whole request to a new RequestTask.
 */
package com.cynetro.net;

import com.android.net.RequestTask;
import com.cynetro.net.callback.ICallBack;
import com.cynetro.net.util.BuilderUrl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次网络请求:url、参数和回调,默认以POST表单提交
 */
public class Request {

    public enum RequestTool {
        HTTPCLIENT, HTTPURLCONNECTION
    }

    public String url;
    public String method = "POST";
    public RequestTool tool = RequestTool.HTTPURLCONNECTION;
    public ICallBack callback;
    /** 为true时把响应的session cookie交给callback.saveCookie */
    public boolean isSaveCookie;
    private boolean isEncoder;
    /**
     * A LinkedHashMap keeps the order in which keys are set, so the body lists them that way.
     * Setting a key again replaces its value but keeps its place.
     */
    private Map<String, String> paramters = new LinkedHashMap<String, String>();

    public Request(String url) {
        this.url = url;
    }

    /**
     * 为true时,之后设置的参数值先做URL编码(中文参数)
     */
    public void setEncoder(boolean isEncoder) {
        this.isEncoder = isEncoder;
    }

    public void setRequestParameter(String key, String value) {
        // Null values are stored without encoding.
        paramters.put(key, isEncoder && value != null ? BuilderUrl.encoder(value) : value);
    }

    public void setRequestParameter(Map<String, String> paramters) {
        for (String key : paramters.keySet()) {
            setRequestParameter(key, paramters.get(key));
        }
    }

    public void setCallBack(ICallBack callback) {
        this.callback = callback;
    }

    /**
     * 表单请求体,如 a=1&b=2
     */
    public String getContent() {
        // Drops the first character of what BuilderUrl builds from an empty base. An empty result
        // is returned as it is.
        String content = BuilderUrl.getBuilderUrl("", paramters);
        return content.length() == 0 ? content : content.substring(1);
    }

    public void execute() {
        // Each call starts a fresh RequestTask.
        new RequestTask(this).execute();
    }
}
