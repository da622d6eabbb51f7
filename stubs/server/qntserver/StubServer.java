package qntserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Replacement of the app's backend: POST /qntservice/NAME.action (form fields, UTF-8) answered with
 * the envelope {"statusCode","statusDesc","body"}, and GET /files/NAME for images. Bound to
 * 127.0.0.1; the state starts from stubs/server/seed.json (or the file named by -Dqntserver.seed).
 * Start: java -cp CLASSES qntserver.StubServer PORT
 */
public class StubServer {

	private static final Pattern IMG = Pattern.compile("img_([0-9a-fA-F]{6})_(\\d{1,3})\\.png");

	private final HttpServer http;
	private final Service svc;
	private final Map<String, List<Map<String, String>>> calls = new HashMap<>();

	private StubServer(HttpServer http, String seed) {
		this.http = http;
		this.svc = new Service(seed, "http://127.0.0.1:" + http.getAddress().getPort());
		http.createContext("/", this::exchange);
	}

	/** Starts a server with fresh state from the seed file; port 0 takes a free port. */
	public static StubServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		Path f = Paths.get("stubs/server/seed.json");
		if (!Files.exists(f) && System.getProperty("qntserver.seed") != null) f = Paths.get(System.getProperty("qntserver.seed"));
		String seed = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		StubServer s = new StubServer(h, seed);
		h.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The captcha code last drawn by getAuthCode for this IMEI (null: the empty IMEI), or null. */
	public String captchaFor(String imei) {
		synchronized (svc) {
			return svc.captchas.get(imei == null ? "" : imei);
		}
	}

	/** How many requests of this action (e.g. "submitInfo") came over HTTP. */
	public synchronized int count(String action) {
		return calls(action).size();
	}

	/** The form fields of each HTTP request of this action, oldest first. */
	public synchronized List<Map<String, String>> calls(String action) {
		return new ArrayList<>(calls.getOrDefault(action, new ArrayList<>()));
	}

	/**
	 * Runs an action in-process on name/value pairs and returns the envelope JSON, e.g.
	 * call("verifyIdentity", "QCode", "100001", ...); not counted.
	 */
	public String call(String action, String... nameValue) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < nameValue.length; i += 2) m.put(nameValue[i], nameValue[i + 1]);
		return answer(action, m);
	}

	/** A notice of type ("1" text, "3"/"4" location request) from the circle to one person; returns its noticeID. */
	public String addNotice(String personID, String type, String title, String content) {
		return svc.addNotice(personID, type, title, content);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(Integer.parseInt(args[0]));
		System.out.println("qntserver listening on http://127.0.0.1:" + s.getPort());
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] out = null;
			String type = "application/json; charset=UTF-8";
			if (path.startsWith("/qntservice/") && path.endsWith(".action")) {
				String action = path.substring(12, path.length() - 7);
				Map<String, String> form = new LinkedHashMap<>();
				form(ex.getRequestURI().getRawQuery(), form);
				form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
				if (Service.ACTIONS.contains(" " + action + " ")) {
					synchronized (this) {
						calls.computeIfAbsent(action, k -> new ArrayList<>()).add(form);
					}
					out = answer(action, form).getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.startsWith("/files/")) {
				out = file(path.substring(7));
				type = out != null && out.length > 3 && out[1] == 'P' ? "image/png" : "application/octet-stream";
			}
			if (out == null) System.out.println("qnt 404 " + path);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null) try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private String answer(String action, Map<String, String> form) {
		int code = 1;
		String desc = "ok", body = null;
		try {
			body = Json.write(svc.handle(action, form));
		} catch (Service.Refuse r) {
			code = r.code;
			desc = r.getMessage();
		} catch (RuntimeException e) {
			code = 4;
			desc = "Server error: " + e;
		}
		StringBuilder log = new StringBuilder("qnt ").append(action);
		for (Map.Entry<String, String> e : form.entrySet()) {
			String v = String.valueOf(e.getValue());
			log.append(' ').append(e.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + "..." : v);
		}
		System.out.println(log.append(" -> ").append(code).append(code == 1 ? "" : " " + desc));
		return Json.write(Service.obj("statusCode", code, "statusDesc", desc, "body", body));
	}

	private byte[] file(String name) {
		synchronized (svc) {
			byte[] b = svc.files.get(name);
			if (b != null) return b;
		}
		Matcher m = IMG.matcher(name);
		if (!m.matches()) return null;
		int size = Math.max(16, Integer.parseInt(m.group(2)));
		BufferedImage im = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(0xEEEEEE));
		g.fillRect(0, 0, size, size);
		g.setColor(new Color(Integer.parseInt(m.group(1), 16)));
		g.fillOval(size / 8, size / 8, size * 3 / 4, size * 3 / 4);
		g.dispose();
		return png(im);
	}

	private static void form(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** A captcha PNG: the digits drawn as seven-segment bars (no fonts needed) over noise. */
	static byte[] captcha(String code, Random r) {
		int[] seg = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		BufferedImage im = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(0xF4F1E8));
		g.fillRect(0, 0, 100, 40);
		for (int i = 0; i < 8; i++) {
			g.setColor(new Color(150 + r.nextInt(100), 150 + r.nextInt(100), 150 + r.nextInt(100)));
			g.drawLine(r.nextInt(100), r.nextInt(40), r.nextInt(100), r.nextInt(40));
		}
		for (int i = 0; i < code.length(); i++) {
			int s = seg[code.charAt(i) - '0'], x = 8 + i * 23 + r.nextInt(4), y = 6 + r.nextInt(6), w = 14, h = 24, t = 3;
			g.setColor(new Color(r.nextInt(120), r.nextInt(120), r.nextInt(120)));
			int[][] rects = { { x, y, w, t }, { x + w - t, y, t, h / 2 }, { x + w - t, y + h / 2, t, h / 2 }, { x, y + h - t, w, t },
					{ x, y + h / 2, t, h / 2 }, { x, y, t, h / 2 }, { x, y + h / 2 - 1, w, t } };
			for (int k = 0; k < 7; k++) if ((s >> k & 1) != 0) g.fillRect(rects[k][0], rects[k][1], rects[k][2], rects[k][3]);
		}
		g.dispose();
		return png(im);
	}

	/** The image scaled to size x size as PNG, or null if the bytes are no image. */
	static byte[] scaled(byte[] img, int size) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(img));
			if (src == null) return null;
			BufferedImage im = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = im.createGraphics();
			g.drawImage(src, 0, 0, size, size, null);
			g.dispose();
			return png(im);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] png(BufferedImage im) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return o.toByteArray();
	}
}
