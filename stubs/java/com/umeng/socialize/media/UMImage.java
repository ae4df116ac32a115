// Stand-in for the Umeng share SDK image media com.umeng.socialize.media.UMImage: keeps the image
// path (readable by tests).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final String image;

	public UMImage(Context context, String image) {
		this.image = image;
	}

	public void setTargetUrl(String targetUrl) {
	}
}
