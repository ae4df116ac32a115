// Stands in for the app's backend (ServerUrlEnum paths under /xiaozhiwebservice), which cannot be had:
// a small in-memory server seeded from seed.json, answering the envelope {"status","msg","info"}.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
	static final String CTX = "/xiaozhiwebservice";
	private static byte[] apk;

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, byte[]> images = new HashMap<>();
	final Map<String, Object[]> files = new HashMap<>();
	final Api api;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(CTX, this::handle);
		http.setExecutor(pool);
		api = new Api(this, "http://127.0.0.1:" + http.getAddress().getPort() + CTX);
		http.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.baseUrl());
	}

	public String baseUrl() {
		return api.base;
	}

	/** Reloads the seed and clears users, carts, orders, notices, uploads and the version toggle. */
	public void reset() {
		synchronized (api) {
			files.clear();
			api.load();
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code issued for a phone number (digits only), or null. */
	public String lastCode(String phone) {
		synchronized (api) {
			String[] c = api.codes.get(phone.replaceAll("\\D", ""));
			return c == null ? null : c[0];
		}
	}

	/** Turns "a newer app version is available" on or off (off after start and reset). */
	public void setNewVersion(boolean on) {
		synchronized (api) {
			api.newVersion = on;
		}
	}

	/** Back office: ships a paid order (fails for any other state), filling its delivery fields. */
	public void ship(String orderId) {
		synchronized (api) {
			api.ship(orderId);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(CTX.length());
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", image(path.substring(5)));
			} else if (path.startsWith("/files/")) {
				Object[] f;
				synchronized (api) {
					f = files.get(path.substring(7));
				}
				if (f == null) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, (String) f[1], (byte[]) f[0]);
			} else if (path.startsWith("/download/")) {
				download(ex);
			} else {
				Api.Req r = new Api.Req();
				query(r, ex.getRequestURI().getRawQuery());
				body(r, ex);
				String[] out;
				synchronized (api) {
					out = api.call(path, r);
				}
				send(ex, 200, out[0], out[1].getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
	}

	private static void query(Api.Req r, String raw) {
		if (raw == null) return;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) r.p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void body(Api.Req r, HttpExchange ex) throws IOException {
		byte[] b = ex.getRequestBody().readAllBytes();
		if (b.length == 0) return;
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!type.toLowerCase().startsWith("multipart/") || !m.find()) {
			query(r, new String(b, StandardCharsets.UTF_8).trim());
			return;
		}
		byte[] d = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, d, 0);
		while (pos >= 0 && pos + d.length + 1 < b.length && b[pos + d.length] != '-') {
			int start = pos + d.length + 2, next = indexOf(b, d, start);
			int he = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || he < 0 || he > next) break;
			String head = new String(b, start, he - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, he + 4, next - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (name != null && file == null) r.p.put(name, new String(data, StandardCharsets.UTF_8));
			else if (name != null && data.length > 0) {
				Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
				r.files.put(name, new Object[] { data, ct.find() ? ct.group(1).trim() : "application/octet-stream", file });
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] d, int from) {
		outer: for (int i = from; i <= b.length - d.length; i++) {
			for (int j = 0; j < d.length; j++)
				if (b[i + j] != d[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** Keeps an uploaded file in memory and returns the URL it is served under. */
	String store(Object[] f) {
		String name = "f" + api.id() + ext((String) f[1], (String) f[2]);
		files.put(name, f);
		return api.base + "/files/" + name;
	}

	private static String ext(String type, String file) {
		if (file != null && file.lastIndexOf('.') > 0) return file.substring(file.lastIndexOf('.')).toLowerCase();
		return type.contains("png") ? ".png" : type.contains("jpeg") || type.contains("jpg") ? ".jpg" : "";
	}

	private byte[] image(String name) throws IOException {
		synchronized (images) {
			byte[] b = images.get(name);
			if (b != null) return b;
			boolean wide = name.matches("(ad|bg|act|pic|limit|turn).*");
			BufferedImage img = new BufferedImage(wide ? 360 : 160, wide ? 180 : 160, BufferedImage.TYPE_INT_RGB);
			int h = name.hashCode();
			Color c = Color.getHSBColor((h & 0xff) / 255f, 0.45f, 0.85f - ((h >> 8) & 0x3f) / 400f);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(c);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			images.put(name, b = out.toByteArray());
			return b;
		}
	}

	private static synchronized byte[] apk() throws IOException {
		if (apk == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(out)) {
				byte[] pad = new byte[192 * 1024];
				new Random(1).nextBytes(pad);
				for (String n : new String[] { "AndroidManifest.xml", "assets/data.bin" }) {
					ZipEntry e = new ZipEntry(n);
					e.setTime(0);
					z.putNextEntry(e);
					z.write(n.endsWith(".xml") ? "stand-in for the update package".getBytes(StandardCharsets.UTF_8) : pad);
				}
			}
			apk = out.toByteArray();
		}
		return apk;
	}

	private void download(HttpExchange ex) throws IOException {
		byte[] b = apk();
		long from = 0, to = b.length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
		boolean partial = m != null && m.find() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
		if (partial) {
			if (m.group(1).isEmpty()) from = Math.max(0, b.length - Long.parseLong(m.group(2)));
			else {
				from = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		int len = (int) (to - from + 1), code = partial ? 206 : 200;
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, len);
		ex.getResponseBody().write(b, (int) from, len);
	}

	static JsonObject seed() {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
			byte[] b = in != null ? in.readAllBytes()
					: java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/seed.json"));
			return Api.G.fromJson(new String(b, StandardCharsets.UTF_8), JsonObject.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
