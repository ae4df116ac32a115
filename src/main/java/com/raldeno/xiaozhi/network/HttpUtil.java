/*
 * Blocking HTTP POST helpers that return the response body as text in the given encoding. Both
 * senders get a POST connection from open, write their body, then call read, which accepts only
 * status 200 and always disconnects. Any failure, a non-200 status included, reaches the caller
 * wrapped in HttpException. Because the calls block, callers must run them off Android's main
 * thread.
 */
package com.raldeno.xiaozhi.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 同步的POST请求，返回响应文本；出错或非200时抛出HttpException
 */
public class HttpUtil {
	private static final String BOUNDARY = "----XiaoZhiBoundary7MA4YWxk";

	/**
	 * 表单提交（application/x-www-form-urlencoded）
	 */
	public static String sendPOSTForString(String url, HashMap<String, String> params,
			String encoding) throws HttpException {
		try {
			StringBuilder body = new StringBuilder();
			// Joins URL-encoded key=value pairs with '&' in the map's iteration order; for example
			// {a=1, b=x y} gives a=1&b=x+y.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(entry.getValue(), encoding));
			}
			HttpURLConnection conn = open(url, RaldenoConfig.TIMEOUT_READ_HTTP);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + encoding);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(encoding));
			out.close();
			return read(conn, encoding);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	/**
	 * 带文件的提交（multipart/form-data），files为 表单名 → 本地路径
	 */
	public static String sendPOSTWithFilesForString(String url, HashMap<String, String> files,
			HashMap<String, String> params, String encoding) throws HttpException {
		try {
			// Uses the file read timeout instead of the plain HTTP one.
			HttpURLConnection conn = open(url, RaldenoConfig.TIMEOUT_READ_FILE);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text field becomes a part opened by --BOUNDARY, with its name and charset;
				// the value is written as is, without escaping.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\nContent-Type: text/plain; charset=" + encoding
						+ "\r\n\r\n" + entry.getValue() + "\r\n").getBytes(encoding));
			}
			for (Map.Entry<String, String> entry : files.entrySet()) {
				File file = new File(entry.getValue());
				// File parts carry the file's name, and their content is streamed in 8 KB chunks
				// rather than loaded whole.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(encoding));
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				out.write("\r\n".getBytes(encoding));
			}
			// The closing delimiter adds two trailing dashes to mark the last part.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(encoding));
			out.close();
			return read(conn, encoding);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	private static HttpURLConnection open(String url, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(RaldenoConfig.TIMEOUT_CONNECT_HTTP);
		conn.setReadTimeout(readTimeout);
		return conn;
	}

	private static String read(HttpURLConnection conn, String encoding) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// A non-200 reply becomes an IOException carrying the code and URL, which the
				// senders' catch then wraps.
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			in.close();
			return bytes.toString(encoding);
		} finally {
			// Disconnects whether reading succeeded or threw.
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
