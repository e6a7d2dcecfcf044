// Stand-in for the share SDK's SinaShareContent (com.umeng.socialize.media): the Sina Weibo share.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
