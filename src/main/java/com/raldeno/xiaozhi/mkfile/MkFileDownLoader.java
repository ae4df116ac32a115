/*
 * Downloads one URL into a file on background threads and reports progress to a listener through a
 * Handler on the main looper. start() probes with a GET, pre-sizes the file, then either splits
 * the body into byte ranges fetched by parallel threads or streams the single response. All
 * writers share the byte count in MkFileInfo, the running count and the failed flag under this
 * object's lock. setDownLoadListener must be called before start, because every posted event calls
 * the listener without a null check.
 */
package com.raldeno.xiaozhi.mkfile;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 文件下载。服务器支持分段（Accept-Ranges: bytes）且长度已知时按线程数分段同时下载，
 * 否则单线程下载；回调都在主线程。
 */
public class MkFileDownLoader {
	/**
	 * Event codes passed to post; any code other than the first three is delivered as onFailed.
	 */
	private static final int START = 0, LOADING = 1, SUCCESS = 2, FAILED = 3;

	private String url;
	private String savePath;
	private int threadCount = 1;
	private DownLoadListener listener;
	private MkFileInfo fileInfo = new MkFileInfo();
	private Handler handler;
	/**
	 * Number of writer threads still going; the one that brings it to zero posts SUCCESS.
	 */
	private int running;
	/**
	 * Throttles LOADING events: at most one is queued at a time, and the main-thread handler
	 * clears the flag before calling onLoading.
	 */
	private boolean loadingPosted;
	/**
	 * volatile because read loops on other threads check it between reads to stop early.
	 */
	private volatile boolean failed;

	public interface DownLoadListener {
		void onStart(MkFileDownLoader load);

		void onLoading(MkFileDownLoader load);

		void onSuccess(MkFileDownLoader load);

		void onStop(MkFileDownLoader load);

		void onFailed(MkFileDownLoader load);
	}

	public MkFileDownLoader(Context context, String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
		handler = new Handler(context.getMainLooper());
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public void setDownLoadListener(DownLoadListener listener) {
		this.listener = listener;
	}

	public MkFileInfo getFileInfo() {
		return fileInfo;
	}

	public void start() {
		post(START);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					int length = conn.getContentLength();
					fileInfo.contentLength = length;
					File file = new File(savePath);
					file.getParentFile().mkdirs();
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					// Pre-sized so ranged writers can seek anywhere; an unknown length of -1
					// becomes 0.
					raf.setLength(Math.max(length, 0));
					raf.close();
					if (threadCount > 1 && length > 0 && "bytes".equals(conn.getHeaderField("Accept-Ranges"))) {
						// The probe connection is dropped; each part opens its own ranged request.
						conn.disconnect();
						// Ceiling division: length 10 with 3 threads gives block 4, so ranges 0-3,
						// 4-7 and 8-9 and running 3; length 5 with 4 threads gives block 2 and
						// only 3 parts.
						int block = (length + threadCount - 1) / threadCount;
						// Set before any part thread starts, so an early finisher never decrements
						// from zero.
						running = (length + block - 1) / block;
						for (int from = 0; from < length; from += block) {
							loadPart(from, Math.min(from + block, length) - 1);
						}
					} else {
						running = 1;
						load(conn, 0);
					}
				} catch (IOException e) {
					fail();
				}
			}
		}.start();
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private void loadPart(final int from, final int to) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open();
					conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
					// A server ignoring Range would reply 200 with the whole file, written at the
					// wrong offset, so only 206 is accepted.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					load(conn, from);
				} catch (IOException e) {
					fail();
				}
			}
		}.start();
	}

	private void load(HttpURLConnection conn, int offset) throws IOException {
		InputStream in = conn.getInputStream();
		RandomAccessFile raf = new RandomAccessFile(savePath, "rw");
		try {
			raf.seek(offset);
			byte[] buffer = new byte[8192];
			int n;
			// Checking failed first stops every thread soon after any one of them fails.
			while (!failed && (n = in.read(buffer)) != -1) {
				raf.write(buffer, 0, n);
				loaded(n);
			}
		} finally {
			raf.close();
			in.close();
			conn.disconnect();
		}
		// The decrement is under the lock because several part threads can finish at the same
		// moment.
		synchronized (this) {
			if (--running == 0 && !failed) {
				post(SUCCESS);
			}
		}
	}

	/**
	 * synchronized because part threads add to the shared byte count concurrently.
	 */
	private synchronized void loaded(int n) {
		fileInfo.currentLength += n;
		if (!loadingPosted) {
			loadingPosted = true;
			post(LOADING);
		}
	}

	/**
	 * Only the first failure posts FAILED; later ones from other threads are dropped.
	 */
	private synchronized void fail() {
		if (!failed) {
			failed = true;
			post(FAILED);
		}
	}

	private void post(final int what) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				switch (what) {
				case START:
					listener.onStart(MkFileDownLoader.this);
					break;
				case LOADING:
					// Cleared before onLoading so bytes arriving during the callback queue a fresh
					// event.
					synchronized (MkFileDownLoader.this) {
						loadingPosted = false;
					}
					listener.onLoading(MkFileDownLoader.this);
					break;
				case SUCCESS:
					listener.onSuccess(MkFileDownLoader.this);
					break;
				default:
					listener.onFailed(MkFileDownLoader.this);
				}
			}
		});
	}
}
