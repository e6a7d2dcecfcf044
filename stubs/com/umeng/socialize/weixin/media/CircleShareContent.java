// Stand-in for the share SDK's CircleShareContent (com.umeng.socialize.weixin.media): the WeChat Moments share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
