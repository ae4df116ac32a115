// Stand-in for the Huanxin (EaseMob) IM SDK the app was built on: log in and out, send a text message
// to a user, list conversations and messages. The messages live in the stand-in server, reached by
// POST under the base URL of the system property xiaozhi.server.url (/im/login.do, /im/logout.do,
// /im/send.do, /im/messages.do, /im/conversations.do). Calls run on a background thread and report on
// the main thread.
package imstandin;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ImClient {
	public static class Message {
		public String from, text;
	}

	public static class Conversation {
		public String peer, lastText;
	}

	public interface Callback<T> {
		void onSuccess(T result);

		void onError(String msg);
	}

	private static volatile String user;

	public static String getCurrentUser() {
		return user;
	}

	/**
	 * Takes no password and reports nothing back: the user is set before the request is sent, and
	 * a failed or refused login is dropped. The real IM SDK's login takes a password and reports
	 * success or failure to a callback.
	 */
	public static void login(String name) {
		user = name;
		call("/im/login.do", null, null, "user", name);
	}

	public static void logout() {
		String name = user;
		user = null;
		if (name != null) {
			call("/im/logout.do", null, null, "user", name);
		}
	}

	public static void sendText(String to, String text, Callback<Object> cb) {
		call("/im/send.do", null, cb, "from", user, "to", to, "text", text);
	}

	public static void getMessages(String peer, Callback<ArrayList<Message>> cb) {
		call("/im/messages.do", new TypeToken<ArrayList<Message>>() {
		}.getType(), cb, "user", user, "peer", peer);
	}

	public static void getConversations(Callback<ArrayList<Conversation>> cb) {
		call("/im/conversations.do", new TypeToken<ArrayList<Conversation>>() {
		}.getType(), cb, "user", user);
	}

	private static <T> void call(final String path, final Type type, final Callback<T> cb,
			final String... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				T result = null;
				String error = null;
				try {
					JsonElement info = post(path, params);
					if (type != null && info != null) {
						result = new Gson().fromJson(info, type);
					}
				} catch (Exception e) {
					error = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				if (cb == null) {
					return;
				}
				final T r = result;
				final String err = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (err == null) {
							cb.onSuccess(r);
						} else {
							cb.onError(err);
						}
					}
				});
			}
		}).start();
	}

	private static JsonElement post(String path, String... params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(params[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(
				System.getProperty("xiaozhi.server.url") + path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		conn.disconnect();
		JsonObject answer = JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject();
		if (!"1".equals(answer.get("status").getAsString())) {
			throw new IOException(answer.has("msg") ? answer.get("msg").getAsString() : "IM error");
		}
		return answer.get("info");
	}
}
