/*
 * Shows a full-width share sheet at the bottom of the screen with five platform buttons and a
 * cancel button. Each platform button builds a UMeng ShareAction from the same title, text, image
 * and link for its own platform (QQ, Qzone, WeChat, WeChat Moments or Sina Weibo), starts the
 * share, and closes the dialog right away. setShareDialogData must be called before any button is
 * tapped, because until then the four values are null. umShareListener receives the share outcome,
 * and only a cancelled share produces visible feedback.
 */
package com.raldeno.xiaozhi.mkview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class MkShareDialog extends Dialog{
	private Context context;
	private Activity activity;
	private String title,content,imagePath,urlPath;
	private LinearLayout linAll;//根布局
	private ImageView btnQQ,btnQQZeon,btnWx,btnWXP,btnWB;
	private Button btnCancel;
	public MkShareDialog(Activity activity) {
		super(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		this.activity=activity;
		this.context=activity;
		super.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		super.setContentView(R.layout.dialog_mk_share);
		super.setCanceledOnTouchOutside(true);
		super.setCancelable(true);
		WindowManager wm = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getHeight();
		// Only the display width is used, so the sheet spans the screen width at its content's
		// height.
		int width = wm.getDefaultDisplay().getWidth();
		linAll=(LinearLayout)super.findViewById(R.id.linAll);
		ViewGroup.LayoutParams params=linAll.getLayoutParams();
		// Anchors the dialog to the bottom edge of the screen.
		super.getWindow().setGravity(Gravity.BOTTOM);
		params.width=width;
		btnQQ=(ImageView)super.findViewById(R.id.btnQQ);
		btnQQZeon=(ImageView)super.findViewById(R.id.btnQQZeon);
		btnWx=(ImageView)super.findViewById(R.id.btnWX);
		btnWXP=(ImageView)super.findViewById(R.id.btnWXP);
		btnWB=(ImageView)super.findViewById(R.id.btnWB);
		btnCancel=(Button)super.findViewById(R.id.btnCancel);
		// initListener can use umShareListener here because field initializers run before the
		// constructor body, so the listener is already set.
		initListener();
	}
	/**
	 * @param title 标题
	 * @param content 内容
	 * @param imagePath 图片
	 * @param urlPath 链接
	 */
	public void setShareDialogData(String title,String content,String imagePath,String urlPath){
		this.title=title;
		this.content=content;
		this.imagePath=imagePath;
		this.urlPath=urlPath;
		this.activity=activity;
	}
	private void initListener(){
		btnQQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The image is loaded from imagePath and also carries the link as its target
					// URL, so tapping the image opens the same page as the shared link.
					UMImage image = new UMImage(activity,imagePath);
					image.setTargetUrl(urlPath);
					new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
							.setCallback(umShareListener).withMedia(image)
							.withTitle(title)
							.withTargetUrl(urlPath)
							.withText(content)
							.share();
					// The dialog closes straight after share() starts; the result comes later
					// through umShareListener, which uses the stored context rather than the
					// dialog.
					dismiss();
			}
		});
		btnQQZeon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					UMImage image = new UMImage(activity,imagePath);
					image.setTargetUrl(urlPath);
					new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)
							.setCallback(umShareListener).withMedia(image)
							.withTitle(title)
							.withTargetUrl(urlPath)
							.withText(content)
							.share();
					dismiss();
			}
		});
		btnWx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					UMImage image = new UMImage(activity,imagePath);
					image.setTargetUrl(urlPath);
					new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
							.setCallback(umShareListener).withMedia(image)
							.withTitle(title)
							.withTargetUrl(urlPath)
							.withText(content)
							.share();
					dismiss();
			}
		});
		btnWXP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					UMImage image = new UMImage(activity,imagePath);
					image.setTargetUrl(urlPath);
					new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(umShareListener).withMedia(image)
							.withTitle(title)
							.withTargetUrl(urlPath)
							.withText(content)
							.share();
					dismiss();
			}
		});
		btnWB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					UMImage image = new UMImage(activity,imagePath);
					image.setTargetUrl(urlPath);
					new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
							.setCallback(umShareListener).withMedia(image)
							.withTitle(title)
							.withTargetUrl(urlPath)
							.withText(content)
							.share();
					dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * Success and error are ignored, and only a cancel shows a toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// 分享成功的回调

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// 分享失败的回调

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// 分享取消的回调
			ToastUtility.showToast(context, "您已经取消分享");

		}

	};
}
