// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction): there is no platform to share
// to, so share() answers the listener with onCancel on the main thread. Test hook, never touched by
// app code: last (the last share built and sent, its fields readable).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	public static ShareAction last;

	public SHARE_MEDIA platform;
	public UMShareListener listener;
	public UMImage media;
	public String title;
	public String targetUrl;
	public String text;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public void share() {
		last = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel(platform);
			}
		});
	}
}
