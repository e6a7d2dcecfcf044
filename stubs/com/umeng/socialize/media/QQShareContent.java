// Stand-in for the share SDK's QQShareContent (com.umeng.socialize.media): the QQ share.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
