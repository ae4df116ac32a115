/*
 * Image helpers built on the shared Universal Image Loader instance, plus local bitmap handling.
 * Network images go through displayImage, with optional placeholder or rounded-corner options.
 * Local files are decoded downsampled by powers of two until the longer side fits 1280 pixels.
 * ShowImageListVertical stacks full-width images and gives click listeners the index, the view,
 * the loaded bitmap and the whole list. Bitmaps can be written as JPEG files under an image folder
 * of the cache directory from FileUtil.
 */
package com.raldeno.xiaozhi.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 图片加载（Universal Image Loader）和本地图片处理
 */
public class MkIgUtility {
	private static final int MAX_SIDE = 1280;
	private Context context;
	private ImageLoader imageLoader;

	public interface ImageCallBack {
		void ImageClick(int position, ImageView imageView, Bitmap bitLoad,
				ArrayList<PictureAddBean> listAllPicture);
	}

	/**
	 * Pairs a URL with its bitmap. ShowImageListVertical sets the URL at once and the bitmap only
	 * when loading completes.
	 */
	public static class PictureAddBean {
		private String url;
		private Bitmap bitmap;
	}

	public MkIgUtility(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	public void ShowHttpImage(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView);
	}

	public void ShowHttpImage(ImageView imageView, String url, int defaultRes) {
		// One drawable serves as the loading, empty-URL and failure placeholder, and results are
		// cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader.displayImage(url, imageView, options);
	}

	/**
	 * 圆角图片
	 */
	public void ShowHttpImageAngle(ImageView imageView, String url, int radius) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(radius))
				.cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader.displayImage(url, imageView, options);
	}

	/**
	 * 同步显示本地图片并返回
	 */
	public Bitmap ShowLocalImage(ImageView imageView, String path) {
		// Decodes on the calling thread. An unreadable path gives null, which is set on the view
		// and returned.
		Bitmap bitmap = compressImageFromFile(path);
		imageView.setImageBitmap(bitmap);
		return bitmap;
	}

	public void ShowResImage(ImageView imageView, Integer resId, ImageLoadingListener listener) {
		imageLoader.displayImage("drawable://" + resId, imageView, listener);
	}

	/**
	 * 在parent里竖直排列图片，宽度占满，高度按比例
	 */
	public void ShowImageListVertical(ArrayList<String> urls, LinearLayout parent,
			final ImageCallBack callBack) {
		final ArrayList<PictureAddBean> listAll = new ArrayList<PictureAddBean>();
		for (int i = 0; i < urls.size(); i++) {
			final PictureAddBean bean = new PictureAddBean();
			bean.url = urls.get(i);
			listAll.add(bean);
			final ImageView imageView = new ImageView(context);
			// Adjusting the view bounds with a wrap_content height lets each image take the height
			// that keeps its aspect ratio at full width.
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			parent.addView(imageView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			imageLoader.displayImage(bean.url, imageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Stored on the bean so the click listener and the shared listAll see the
					// bitmap. It stays null until the load completes.
					bean.bitmap = loadedImage;
				}
			});
			if (callBack != null) {
				final int position = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.ImageClick(position, imageView, bean.bitmap, listAll);
					}
				});
			}
		}
	}

	/**
	 * 按比例缩小读取本地图片，失败时返回null
	 */
	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the longer side fits. For a 4000x3000 photo: 4000/1 and 4000/2
		// are still too large, 4000/4 = 1000 fits, so the sample is 4 and the result about
		// 1000x750. An unreadable file leaves the dimensions at -1 and the sample at 1, and the
		// second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 保存为JPEG文件
	 */
	public File BitmapToFile(Bitmap bitmap) {
		File dir = new File(FileUtil.getFileDir(context), "image");
		dir.mkdirs();
		// Combining the current time with the bitmap's hash code makes name collisions between
		// calls unlikely.
		File file = new File(dir, System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 80 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			// If writing fails, the partial file is deleted, but the same File object is still
			// returned.
			file.delete();
		}
		return file;
	}

	/**
	 * 保存图片并返回路径，recycle为true时保存后回收图片
	 */
	public static String saveImageToLocul(Bitmap bitmap, Context context, boolean recycle) {
		if (bitmap == null) {
			return null;
		}
		// Uses a temporary instance so the static method can reuse BitmapToFile's cache-folder
		// logic.
		String path = new MkIgUtility(context).BitmapToFile(bitmap).getAbsolutePath();
		if (recycle) {
			// Recycling frees the pixels, so callers must not draw this bitmap afterwards.
			bitmap.recycle();
		}
		return path;
	}
}
