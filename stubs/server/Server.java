// Server replacement: stands in for the app's backend (ports 813, 814 and 815 of the code's URLs) in one process on
// 127.0.0.1. The app reaches it through the JVM proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port()), so a
// request line carries the absolute URI and its port tells the services apart (Mall = 813, Bus = 814, Gf = 815).
// A plain socket server: com.sun.net.httpserver answers 400 to the raw '|' and spaces that the app's Volley URLs carry.
// Every reply is HTTP 200 with charset=utf-8; image paths (.png/.jpg/.gif) get a generated solid-colour PNG, and the upgrade
// downloads (.apk) an empty zip.
package server;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Server {
	public static final String IMG = "http://203.0.113.10:815/";
	static final Gson GSON = new Gson();
	private static volatile Server last;

	public final Store store;
	/** The request line (method and URL) of each request served, in order. */
	public final List<String> requestLines = new CopyOnWriteArrayList<>();
	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private final Mall mall;
	private final Bus bus;
	private final Gf gf;

	private Server(int port) throws Exception {
		store = Store.load();
		mall = new Mall(store);
		bus = new Bus(store);
		gf = new Gf(store, mall);
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	/** Starts a server with fresh state from seed.json; port 0 picks a free port (see port()). */
	public static Server start(int port) {
		try {
			return last = new Server(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	/** The last SMS code sent to the phone (registration, password reset, SMS login) by the last started server. */
	public static String lastSmsCode(String phone) {
		Server s = last;
		if (s == null) return null;
		synchronized (s.store) {
			return s.store.codes.get(phone);
		}
	}

	/** Runs the server alone: args [port] (default 8813); point a client at it with http.proxyHost=127.0.0.1 http.proxyPort=port. */
	public static void main(String[] args) throws Exception {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8813);
		System.out.println("server replacement on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			sock.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			String line = readLine(in);
			if (line == null || line.indexOf(' ') < 0) return;
			requestLines.add(line);
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ') > line.indexOf(' ') ? line.lastIndexOf(' ') : line.length());
			Map<String, String> headers = new LinkedHashMap<>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in))
				if (h.indexOf(':') > 0) headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
			int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = in.readNBytes(length);
			String hostPort = headers.getOrDefault("host", ""), path = target;
			if (target.startsWith("http://")) {
				int slash = target.indexOf('/', 7);
				hostPort = slash < 0 ? target.substring(7) : target.substring(7, slash);
				path = slash < 0 ? "/" : target.substring(slash);
			}
			int port = hostPort.contains(":") ? Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(':') + 1)) : 80;
			Map<String, String> params = new LinkedHashMap<>();
			if (path.contains("?")) {
				params(path.substring(path.indexOf('?') + 1), params);
				path = path.substring(0, path.indexOf('?'));
			}
			params(new String(body, StandardCharsets.ISO_8859_1), params);
			Object reply;
			try {
				reply = handle(port, path, params);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = path.startsWith("/Services/") ? xml("[服务器错误]") : fail("服务器错误");
			}
			if (reply == null) {
				System.out.println("[server] no such endpoint: " + port + " " + path);
				reply = fail("没有这个接口");
			}
			byte[] bytes;
			String type;
			if (reply instanceof byte[]) {
				bytes = (byte[]) reply;
				type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
			} else {
				String text = reply instanceof String ? (String) reply : GSON.toJson(reply);
				bytes = text.getBytes(StandardCharsets.UTF_8);
				type = text.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8";
			}
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: "
					+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			if (!line.startsWith("HEAD ")) out.write(bytes);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object handle(int port, String path, Map<String, String> p) {
		if (path.matches("(?i).*\\.(png|jpe?g|gif)")) return png(path);
		if (path.endsWith(".apk")) return Arrays.copyOf(new byte[] {'P', 'K', 5, 6}, 22); // an upgrade download: an empty zip
		if (port != 813 && port != 814 && port != 815) port = path.startsWith("/API/") ? 813 : path.startsWith("/Services/") ? 814 : 815;
		String[] seg = path.split("/");
		String method = seg.length > 0 ? seg[seg.length - 1] : "", service = seg.length > 1 ? seg[seg.length - 2].replace(".asmx", "") : "";
		synchronized (store) {
			return port == 813 ? mall.handle(service, method, p) : port == 814 ? bus.handle(method, p) : gf.handle(service, method, p);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
			if (c != '\r') b.write(c);
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	/** Adds the pairs of a query or form body; a later empty value does not replace an earlier one. */
	static void params(String text, Map<String, String> into) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!v.isEmpty() || !into.containsKey(k)) into.put(k, v);
		}
	}

	/** Percent-decodes as UTF-8, or as GBK when the bytes are no UTF-8 (the SMS push text is GBK-encoded). */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') b.write(' ');
			else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else b.writeBytes(String.valueOf(c).getBytes(c < 0x100 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
		}
		String u = b.toString(StandardCharsets.UTF_8);
		return u.indexOf('\uFFFD') >= 0 ? new String(b.toByteArray(), Charset.forName("GBK")) : u;
	}

	// ---- helpers shared by the three services

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return map;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> map = m("success", true, "error_msg", "");
		map.putAll(m(kv));
		return map;
	}

	static Map<String, Object> fail(String msg) {
		return m("success", false, "error_msg", msg, "error_code", "1");
	}

	/** An .asmx XML reply wrapping text; Gson's JSON escapes < > & so JSON inside stays well formed. */
	static String xml(String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">" + text + "</string>";
	}

	static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	static int i(Map<String, String> p, String k, int def) {
		try {
			return (int) Double.parseDouble(s(p, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double d(Map<String, String> p, String k) {
		try {
			return Double.parseDouble(s(p, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** The rows after lastIndex, at most visibleItemCount of them (all rows when it is absent or 0). */
	static <T> List<T> page(List<T> rows, Map<String, String> p) {
		int from = Math.min(Math.max(i(p, "lastIndex", 0), 0), rows.size());
		int n = i(p, "visibleItemCount", 0);
		return new ArrayList<>(rows.subList(from, n > 0 ? Math.min(rows.size(), from + n) : rows.size()));
	}

	static String code(Store st, String phone, String why) {
		String c = String.format("%06d", new java.util.Random().nextInt(1000000));
		st.codes.put(phone, c);
		System.out.println("[server] SMS to " + phone + ": " + why + " 验证码 " + c);
		return c;
	}

	/** A solid-colour PNG; a name part like _720x300 sets the size (default 300x300), the path picks the colour. */
	static byte[] png(String path) {
		Matcher sz = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.").matcher(path);
		boolean sized = sz.find();
		int w = sized ? Integer.parseInt(sz.group(1)) : 300, h = sized ? Integer.parseInt(sz.group(2)) : 300;
		int[] palette = {0x3F7FBF, 0xD9534F, 0x5CB85C, 0xF0AD4E, 0x8E6CC0, 0x2AA198, 0xC0587E, 0x6C7A89};
		int rgb = palette[Math.floorMod(path.hashCode(), palette.length)];
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + 3 * x] = (byte) (rgb >> 16);
			row[2 + 3 * x] = (byte) (rgb >> 8);
			row[3 + 3 * x] = (byte) rgb;
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) raw.writeBytes(row);
		Deflater def = new Deflater();
		def.setInput(raw.toByteArray());
		def.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!def.finished()) z.write(buf, 0, def.deflate(buf));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		chunk(png, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		int n = data.length;
		out.writeBytes(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.writeBytes(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}
}
