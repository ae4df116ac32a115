/*
 * File helpers rooted at the app cache directory. They prefer the external cache and fall back to
 * internal storage when external storage is unavailable. Deletion and size measurement both walk
 * directory trees recursively, handling children before their parent.
 */
package com.raldeno.xiaozhi.utility;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用的缓存目录（有外部存储时在外部存储上）
 */
public class FileUtil {
	public static String getFileDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	public static void deleteFile(String path) {
		if (path != null) {
			deleteAll(new File(path));
		}
	}

	/**
	 * 清除缓存：图片缓存和缓存目录下的全部文件
	 */
	public static void deleteTempFile(Context context) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// Deletes everything inside the cache directory but keeps the directory itself.
		File[] files = new File(getFileDir(context)).listFiles();
		if (files != null) {
			for (File file : files) {
				deleteAll(file);
			}
		}
	}

	private static void deleteAll(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteAll(child);
			}
		}
		// Runs after the children are removed, because a directory can only be deleted once it is
		// empty. Failures are ignored.
		file.delete();
	}

	/**
	 * 文件或目录的大小，如 0B、1.25MB
	 */
	public static String getAutoFileOrFilesSize(String path) {
		double size = getSize(new File(path));
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			// Sizes below 1024 bytes print as a whole number. Larger sizes get two decimals, e.g.
			// 1310720 bytes gives 1310720/1024/1024 = 1.25MB.
			return (long) size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1024 / 1024) + "MB";
		}
		return df.format(size / 1024 / 1024 / 1024) + "GB";
	}

	private static long getSize(File file) {
		File[] files = file.listFiles();
		// listFiles returns null for a plain file or a missing path, so this branch returns the
		// file length. A missing path counts as 0.
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File child : files) {
			size += getSize(child);
		}
		return size;
	}
}
