// Stand-in for the share SDK's SinaSsoHandler (com.umeng.socialize.sso): the Sina Weibo platform handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
