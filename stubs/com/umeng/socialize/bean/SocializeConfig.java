// Stand-in for the share SDK's share configuration (com.umeng.socialize.bean), as getConfig() returns it.
package com.umeng.socialize.bean;

public class SocializeConfig {

	/** Android's share sheet lists the installed apps itself, so the platforms are not kept. */
	public void setPlatforms(SHARE_MEDIA... platforms) {
	}
}
