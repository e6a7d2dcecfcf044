// Stand-in for the share SDK's UMImage (com.umeng.socialize.media); only text goes to the share
// sheet, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
