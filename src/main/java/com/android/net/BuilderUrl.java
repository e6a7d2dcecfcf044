/*
 * Builds GET request URLs by appending each map entry to the base URL as key=value, with only the
 * values encoded as UTF-8 form data.
 */
package com.android.net;

import com.cynetro.net.util.Trace;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BuilderUrl {
	/**
	 * URLDecoder和URLEncoder用于完成普通字符串和application/x-www-form-urlencoded MIME字符串之间的相互转换
	 */
	public static String encoder(String param){
		
		try {
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run; if it did, the unencoded input would be returned.
			param=URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
		}
		return param;
		
	}
	public static String decoder(String desc){
		
		try {
			desc=URLDecoder.decode(desc, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
		}
		return desc;
		
	}
	/**
	 * 构建用于Get请求的url（带参数）
	 * @param actionUrl 不带参数的请求url
	 * @param paramters 参数集合
	 * @return
	 */
	public static String getBuilderUrl(String actionUrl, Map<String, String> paramters)
	{
		boolean is_First_Paramter=true;
		String url = actionUrl;
		// An empty map returns the base URL untouched, without a "?".
		if (paramters.size() == 0) return url;
		// HashMap keys come in no fixed order, so parameter order can differ between runs; e.g.
		// {a:"x y"} gives actionUrl?a=x+y.
		for (String key : paramters.keySet()) {
			if (is_First_Paramter) {
				url=url+"?"+key+"="+encoder(paramters.get(key));
				is_First_Paramter=false;
			} else {
				url=url+"&"+key+"="+encoder(paramters.get(key));
			}
		}
		Trace.d("url="+url);
		return url;
	}
	/**
	 * 获取请求参数集合
	 * @return
	 */
	public static Map<String, String> getParamters() {
		return new HashMap<String, String>();
	}

	
}
