/*
 * Reads the whole response body into a UTF-8 string, checking for cancel between chunks, and
 * returns it unchanged.
 */
package com.cynetro.net.callback;

import com.cynetro.exception.AppException;
import com.cynetro.net.util.StringUtils;
import com.cynetro.net.util.Trace;

import java.io.InputStream;

/**
 * 将返回的内容读取成字符串
 */
public abstract class StringCallBack extends AbstractCallBack<String> {
    @Override
    public String bindData(Long total, InputStream inputStream) throws AppException {
        String content =  StringUtils.getStringFromInputStream(this, inputStream);
        Trace.d("response content:" + content);
        return content;
    }
}
