/*
 * Provides UTF-8 percent-encoding and decoding of a string, and appends a map of parameters to a
 * URL as a query string.
 */
package com.cynetro.net.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BuilderUrl {
    public static String encoder(String url){
        try {
            url = URLEncoder.encode(url,"UTF-8");//URLEncoder.encode方法能将除"-"、"_"、"."、"*"和数字、字母以外的字符转化成16进制加以表示
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url ;
    }

    public static String decoder(String url){
        try {
            url = URLDecoder.decode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url ;
    }

    /**
     * 将参数拼接到url后面
     */
    public static String getBuilderUrl(String url, Map<String, String>paramters){
        boolean isFirst = true ;
        int size = paramters.size();
        if(size !=0){ //如果有参数

            // Keys and values are appended as given, without encoding, in the map's iteration
            // order: "/p" with {a=1, b=2} gives "/p?a=1&b=2".
            for (String key : paramters.keySet()) {
                if(isFirst){
                    url += "?"+key+"="+paramters.get(key) ;
                    isFirst = false ;
                    continue ;
                }
                url += "&"+key+"="+paramters.get(key) ;
            }
            Trace.d("url="+url);
            return url;
        }
        // An empty map returns the URL unchanged.
        return url ;
    }

    /**
     * 返回空参数
     * @return
     */
    public static Map<String,String> getParamters (){
        return new HashMap<String,String>();
    }
}
