// Stand-in for the share SDK's BaseShareContent (com.umeng.socialize.media): one platform's share;
// its title and link go to the share sheet with the service's share text.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	private String mTitle;
	private String mTargetUrl;

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	/** The service's share text is the one shared. */
	public void setShareContent(String content) {
	}

	/** Only text goes to the share sheet. */
	public void setShareImage(UMImage image) {
	}
}
