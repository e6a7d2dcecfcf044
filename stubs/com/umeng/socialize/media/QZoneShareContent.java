// Stand-in for the share SDK's QZoneShareContent (com.umeng.socialize.media): the QQ zone share.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
