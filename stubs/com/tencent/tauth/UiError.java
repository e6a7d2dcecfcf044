// Stand-in for the QQ open SDK's UiError (com.tencent.tauth); this stand-in reports none.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
}
