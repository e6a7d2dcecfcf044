// Stand-in for the share SDK's WeiXinShareContent (com.umeng.socialize.weixin.media): the WeChat share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
