/*
 * Content server stand-in: a small working replacement for the content server the app can't
 * reach. It serves the API paths of ZhiyueUrl.Url, images, audio, web columns, the vendor sign-in
 * pages and the update package on this machine only (127.0.0.1), from the in-memory Store.
 * Run: java -cp ... server.ContentServer [port]   (default: the port of the setting "server").
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

	static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	final HttpServer http;
	final Store store;

	/** Binds 127.0.0.1:port (0 = any free port) and seeds the store; start() begins serving. */
	public ContentServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		store = new Store(getBaseUrl());
		http.createContext("/", this::handle);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public String getBaseUrl() {
		return "http://localhost:" + http.getAddress().getPort();
	}

	/** What the server received and holds, for tests. */
	public Store getStore() {
		return store;
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(body, type, p, files);
			else if (body.length > 0)
				form(new String(body, StandardCharsets.UTF_8), p);
			String path = ex.getRequestURI().getPath();
			String[] seg = path.substring(1).split("/");
			String device = ex.getRequestHeaders().getFirst("X-Device");
			if (path.startsWith("/api/")) {
				String app = ex.getRequestHeaders().getFirst("X-App");
				if (device == null || device.isEmpty() || app == null || app.isEmpty())
					throw new Store.Fail(400, "missing X-App or X-Device");
				send(ex, 200, "application/json; charset=utf-8",
						Store.MAPPER.writeValueAsBytes(store.api(path, store.user(device), app, p, files)));
			} else if (seg[0].equals("img") && (seg.length == 2 || seg.length == 3)) {
				byte[] b = store.image(seg[1], seg.length == 3 ? seg[2] : null);
				send(ex, 200, (b[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", b);
			} else if (seg[0].equals("audio") && seg.length == 2) {
				send(ex, 200, "audio/mp4", store.audio(seg[1]));
			} else if ((seg[0].equals("column") || seg[0].equals("a")) && seg.length == 2) {
				send(ex, 200, "text/html; charset=utf-8", store.page(seg[0], seg[1]).getBytes(StandardCharsets.UTF_8));
			} else if (seg[0].equals("auth") && seg.length == 2) {
				String d = Store.req(p, "device");
				String name = store.vendor(seg[1]).get("name").asText();
				String grant = getBaseUrl() + "/auth/" + seg[1] + "/grant?device=" + URLEncoder.encode(d, StandardCharsets.UTF_8);
				send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>" + name
						+ "</h1><p>授权读者客户端使用你的" + name + "帐号分享内容。</p><p><a id='grant' href='" + grant
						+ "'>授权</a></p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (seg[0].equals("auth") && seg.length == 3 && seg[2].equals("grant")) {
				store.bind(Store.req(p, "device"), seg[1]);
				ex.getResponseHeaders().set("Location", "http://app.example/auth/0");
				send(ex, 302, "text/plain", new byte[0]);
			} else if (seg[0].equals("apk") && seg.length == 2) {
				send(ex, 200, "application/vnd.android.package-archive", store.apk(seg[1]));
			} else {
				throw new Store.Fail(404, "nothing at " + path);
			}
		} catch (Store.Fail e) {
			send(ex, e.status, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Text parts go to p, file parts (those with a filename) to files. */
	static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		int at = type.indexOf("boundary=");
		if (at < 0)
			throw new Store.Fail(400, "no boundary");
		String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
		// ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0)
				continue;
			String head = part.substring(0, end);
			Matcher m = NAME.matcher(head);
			if (!m.find())
				continue;
			String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename="))
				files.put(m.group(1), bytes);
			else
				p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws Exception {
		ContentServer server = new ContentServer(args.length > 0 ? Integer.parseInt(args[0])
				: URI.create(ZhiyueUrl.getBase()).getPort());
		server.start();
		System.out.println("content server stand-in at " + server.getBaseUrl());
		Thread.currentThread().join();
	}
}
