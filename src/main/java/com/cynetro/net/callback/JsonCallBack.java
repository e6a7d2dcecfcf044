/*
 * Reads the response body as a UTF-8 string and deserializes it as JSON into T, where T is found
 * by reflection on the subclass's generic superclass.
 */
package com.cynetro.net.callback;

import com.cynetro.exception.AppException;
import com.cynetro.net.util.JsonParser;
import com.cynetro.net.util.StringUtils;
import com.cynetro.net.util.Trace;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 将放回的json字符串转化成bean对象
 * @param <T>
 */
public abstract class JsonCallBack<T> extends AbstractCallBack<T>{
    private Type type;//泛型参数化类型

    public JsonCallBack() {
        // Works only when the direct superclass is written with a type argument, as in new
        // JsonCallBack<User>(){}, which gives JsonCallBack<User> and so User; a raw subclass makes
        // the cast fail with ClassCastException.
        this.type = this.getClass().getGenericSuperclass();
        this.type = ((ParameterizedType) type).getActualTypeArguments()[0];
        Trace.d("JsonCallBack<T>:" + type.toString());
    }

    @Override
    public T bindData(Long total, InputStream inputStream) throws AppException {
        String content = StringUtils.getStringFromInputStream(this,inputStream);
        Trace.d("response json:" + content);
        return JsonParser.deserializeFromJson(content, type);
    }

}
