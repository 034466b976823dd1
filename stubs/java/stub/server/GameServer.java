/*
 * Stand-in for the game's account/payment server (the host behind Ext_URL / MLSDK_URL and its "gd"
 * event host). A small HTTP server on 127.0.0.1 that keeps users, sessions, verify codes and orders in
 * memory: /v2/Init, /v2/User/{Login,Register,BindUser,AutoLogin,SendVerifyCode,ResetPassword,
 * VerifyChannel}, /v2/Pay/Order, /v2/Pay/Callback/<channel>, /payment/pay/checkorder,
 * /gameEvent/<name> and the GET pages /v3/uc/agreement, /v3/uc/privacy and /payment/pay/page (a 301 order's pay page).
 * POST bodies are form-encoded; X-App-Sign is checked against the app keys of
 * src/main/assets/mlv2_config.properties; passwords arrive RSA-encrypted with the public key that
 * /v2/Init hands out. Answers are {"result":200,"msg":..,"data":{..}} or {"result":<code>,"msg":..}.
 * Plain sockets rather than com.sun.net.httpserver, because that one changes the case of header
 * names and the signature covers the X-App-* names as the client wrote them.
 */
package stub.server;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.crypto.Cipher;

public class GameServer {
	static final long CODE_LIFE_MS = 5 * 60 * 1000;

	static class User { String name, password, uid, refreshToken; boolean guest, verified; }
	static class Code { String code, sysType; long expires; }
	static class Order { String id, uid, productId, currency, purchaseToken; int amount; boolean paid; }
	/** Raw JSON text, put into an answer unquoted. */
	static class J { final String s; J(String s) { this.s = s; } public String toString() { return s; } }
	static class Req { String method, path; Map<String, String> params = new HashMap<>(), headers = new LinkedHashMap<>(); }

	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "GameServer"); t.setDaemon(true); return t; });
	private final KeyPair keys;
	private final List<String> appKeys = new ArrayList<>();
	private final Map<String, User> users = new HashMap<>();      // account name -> user
	private final Map<String, User> sessions = new HashMap<>();   // userToken / accessToken -> user
	private final Map<String, User> refreshTokens = new HashMap<>();
	private final Map<String, Code> codes = new HashMap<>();      // sendTo -> last code
	private final Map<String, Order> orders = new HashMap<>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 100001, nextOrder = 1;
	private volatile int initFlag = 0, orderResult = 200;

	private GameServer(int port) throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		keys = gen.generateKeyPair();
		Properties config = new Properties();
		Path file = Paths.get("src/main/assets/mlv2_config.properties");
		try (InputStream in = Files.exists(file) ? Files.newInputStream(file)
				: GameServer.class.getClassLoader().getResourceAsStream("assets/mlv2_config.properties")) {
			if (in != null) config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		// Ext_APPKEY signs the external-server requests, the core's own key (MLSDK_APPKEY) the rest.
		for (String k : config.stringPropertyNames())
			if (k.toUpperCase(Locale.ROOT).endsWith("APPKEY")) appKeys.add(config.getProperty(k).trim());
		if (appKeys.isEmpty()) System.err.println("GameServer: no app key in mlv2_config.properties, every signed request is refused");
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread acceptor = new Thread(() -> {
			while (!socket.isClosed()) {
				try { Socket s = socket.accept(); pool.execute(() -> serve(s)); } catch (IOException e) { /* closed */ }
			}
		}, "GameServer-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static GameServer start(int port) {
		try { return new GameServer(port); } catch (Exception e) { throw new IllegalStateException("GameServer start failed", e); }
	}

	public void stop() {
		try { socket.close(); } catch (IOException e) { /* already closed */ }
		pool.shutdownNow();
	}

	/** The last verify code sent to a phone ("area-number") or e-mail, null when none. */
	public synchronized String lastCode(String account) { Code c = codes.get(account); return c == null ? null : c.code; }

	/** Paths of every request received so far, in order (e.g. "/gameEvent/enterGame"). */
	public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

	/** The params (form body and query) of the last request to path, null when none came. */
	public Map<String, String> lastParams(String path) { return lastParams.get(path); }

	/** The flag /v2/Init hands out: 0x100 notice, 0x200 float view, 0x400 service (terms) view. */
	public void setInitFlag(int flag) { initFlag = flag; }

	/** What /v2/Pay/Order answers: 200 (order for the channel payment), 301 (pay page) or an error code. */
	public void setOrderResult(int result) { orderResult = result; }

	// ---- HTTP ----

	private void serve(Socket s) {
		try (s) {
			s.setSoTimeout(15000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty()) return;
			String[] first = line.split(" ");
			Req r = new Req();
			r.method = first[0];
			String target = first.length > 1 ? first[1] : "/";
			int q = target.indexOf('?');
			r.path = q < 0 ? target : target.substring(0, q);
			if (q >= 0) parseForm(target.substring(q + 1), r.params);
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				int c = line.indexOf(':');
				r.headers.put(c < 0 ? line.trim() : line.substring(0, c).trim(), c < 0 ? "" : line.substring(c + 1).trim());
			}
			byte[] body = readBody(in, r.headers);
			if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), r.params);
			requests.add(r.path);
			lastParams.put(r.path, r.params);
			String type = "application/json; charset=utf-8";
			int status = 200;
			String answer;
			if (r.path.startsWith("/v3/uc/") || r.path.equals("/payment/pay/page")) {
				answer = r.path.startsWith("/v3/uc/") ? page(r.path.substring(7)) : payPage(r.params.get("orderId"));
				type = "text/html; charset=utf-8";
				if (answer == null) status = 404;
			} else if (!"POST".equals(r.method)) {
				status = 405;
				answer = err(405, "POST only: " + r.path);
			} else if (!signOk(r)) {
				answer = err(403, "sign error");
			} else {
				synchronized (this) { answer = handle(r); }
				if (answer == null) status = 404;
			}
			if (answer == null) answer = err(status, "not found: " + r.path);
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			OutputStream os = s.getOutputStream();
			os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
					+ "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			os.write(out);
			os.flush();
		} catch (Exception e) {
			System.err.println("GameServer: " + e);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
		return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		String length = null, encoding = null;
		for (Map.Entry<String, String> h : headers.entrySet()) {
			if (h.getKey().equalsIgnoreCase("Content-Length")) length = h.getValue();
			if (h.getKey().equalsIgnoreCase("Transfer-Encoding")) encoding = h.getValue();
		}
		if (length != null) return in.readNBytes(Integer.parseInt(length));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(encoding)) {
			int n;
			while ((n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) { b.write(in.readNBytes(n)); readLine(in); }
			readLine(in);
		}
		return b.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int e = pair.indexOf('=');
			into.put(URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), StandardCharsets.UTF_8),
					e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), StandardCharsets.UTF_8));
		}
	}

	/** MD5 of the sorted params and X-App-* headers (without X-App-Sign) plus "&key=" and an app key. */
	private boolean signOk(Req r) {
		TreeMap<String, String> all = new TreeMap<>(r.params);
		String sign = null;
		for (Map.Entry<String, String> h : r.headers.entrySet()) {
			if (h.getKey().equals("X-App-Sign")) sign = h.getValue();
			else if (h.getKey().startsWith("X-App-")) all.put(h.getKey(), h.getValue());
		}
		if (sign == null) return false;
		StringJoiner j = new StringJoiner("&");
		all.forEach((k, v) -> j.add(k + "=" + v));
		for (String key : appKeys) if (md5(j + "&key=" + key).equalsIgnoreCase(sign)) return true;
		return false;
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
	}

	// ---- JSON ----

	static String obj(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (b.length() > 1) b.append(',');
			b.append(quote((String) kv[i])).append(':');
			Object v = kv[i + 1];
			b.append(v instanceof String ? quote((String) v) : String.valueOf(v));
		}
		return b.append('}').toString();
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static String ok(String msg, String data) { return obj("result", 200, "msg", msg, "data", new J(data)); }

	static String err(int result, String msg) { return obj("result", result, "msg", msg); }

	private String page(String name) {
		if (!name.equals("agreement") && !name.equals("privacy")) return null;
		String title = name.equals("agreement") ? "User Agreement" : "Privacy Policy";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>Test " + name + " text.</p></body></html>";
	}

	/** The page a 301 order answer points to (NetActivity shows it): the order and its amount. */
	private synchronized String payPage(String orderId) {
		Order o = orders.get(orderId == null ? "" : orderId);
		if (o == null) return null;
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay</title></head><body><h1>Order " + o.id
				+ "</h1><p>" + o.productId + ": " + o.amount + " (hundredths) " + o.currency + (o.paid ? ", paid" : ", not paid")
				+ "</p></body></html>";
	}

	// ---- endpoints ----

	private String handle(Req r) throws Exception {
		Map<String, String> p = r.params;
		String path = r.path;
		// Game events belong to the "gd" event host; the account host does not serve them.
		if (path.startsWith("/gameEvent/") && !r.headers.getOrDefault("Host", "").startsWith("gd")) return null;
		if (path.startsWith("/gameEvent/")) {
			User u = userOf(p.get("accessToken"));
			return ok("event received", obj("eventName", path.substring(11), "userId", u == null ? "" : u.uid));
		}
		if (path.startsWith("/v2/Pay/Callback/")) return payCallback(p);
		switch (path) {
			case "/v2/Init":
				return obj("result", 200, "msg", "init success",
						"data", new J(obj("time", System.currentTimeMillis(),
								"publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()),
								"extInfo", obj("channelId", p.getOrDefault("channelId", "")), "flag", initFlag)),
						"extData", new J(obj("channelId", p.getOrDefault("channelId", ""))));
			case "/v2/User/SendVerifyCode": return sendCode(p);
			case "/v2/User/Register": return register(p);
			case "/v2/User/BindUser": return bind(p);
			case "/v2/User/Login": {
				User u = users.get(p.getOrDefault("userName", ""));
				if (u == null) return err(404, "user not found");
				String pw = decrypt(p.get("password"));
				if (pw == null) return err(400, "password decrypt failed");
				if (!pw.equals(u.password)) return err(401, "wrong password");
				return ok("login success", login(u));
			}
			case "/v2/User/AutoLogin": {
				User u = refreshTokens.get(p.getOrDefault("refreshToken", ""));
				if (u == null) return err(401, "refresh token invalid");
				return ok("login success", login(u));
			}
			case "/v2/User/ResetPassword": {
				String name = p.getOrDefault("userName", "");
				User u = users.get(name);
				if (u == null) return err(404, "user not found");
				String bad = checkCode(name, "Reset", p.get("vcode"));
				if (bad != null) return bad;
				String pw = decrypt(p.get("npassword"));
				if (pw == null || pw.isEmpty()) return err(400, "password decrypt failed");
				u.password = pw;
				codes.remove(name);
				return ok("password reset", obj("userName", name));
			}
			case "/v2/User/VerifyChannel": return verifyChannel(p);
			case "/v2/Pay/Order": return order(p);
			case "/payment/pay/checkorder": {
				Order o = orders.get(p.getOrDefault("orderId", ""));
				if (o == null) return err(404, "order not found");
				if (!o.paid) return err(402, "order not paid");
				return ok("order paid", obj("orderId", o.id, "data", obj("amount", o.amount, "currency", o.currency)));
			}
			default: return null;
		}
	}

	private String sendCode(Map<String, String> p) {
		String to = p.getOrDefault("sendTo", ""), type = p.getOrDefault("sysType", "");
		if (to.isEmpty() || to.endsWith("-")) return err(400, "phone or e-mail missing");
		if (type.equals("Reset")) {
			if (!users.containsKey(to)) return err(404, "user not found");
		} else if (type.equals("Register") || type.equals("BindUser")) {
			if (users.containsKey(to)) return err(409, "account already registered");
		} else return err(400, "unknown sysType");
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.sysType = type;
		c.expires = System.currentTimeMillis() + CODE_LIFE_MS;
		codes.put(to, c);
		System.out.println("GameServer: verify code " + c.code + " sent to " + to);
		return ok("verify code sent", obj("sendTo", to));
	}

	/** Null when the code sent to the account for this sysType matches, else the error answer. */
	private String checkCode(String account, String sysType, String vcode) {
		Code c = codes.get(account);
		if (c == null || !c.sysType.equals(sysType) || !c.code.equals(vcode)) return err(422, "verify code wrong");
		if (System.currentTimeMillis() > c.expires) return err(410, "verify code expired");
		return null;
	}

	/** Register with a code, or a guest (marked by the "solnomex" param) without one: a known guest logs in again. */
	private String register(Map<String, String> p) {
		String name = p.getOrDefault("userName", "");
		boolean guest = p.containsKey("solnomex");
		if (name.isEmpty()) return err(400, "user name missing");
		String pw = decrypt(p.get("password"));
		if (pw == null || pw.isEmpty()) return err(400, "password decrypt failed");
		User u = users.get(name);
		if (u != null) {
			if (!guest || !u.guest) return err(409, "user already exists");
			if (!pw.equals(u.password)) return err(401, "wrong password");
			return ok("login success", login(u));
		}
		if (!guest) {
			String bad = checkCode(name, "Register", p.get("vcode"));
			if (bad != null) return bad;
			codes.remove(name);
		}
		u = new User();
		u.name = name;
		u.password = pw;
		u.guest = guest;
		u.uid = String.valueOf(nextUid++);
		users.put(name, u);
		return ok("register success", login(u));
	}

	/** Gives the session's account (often a guest) the new name and password; the uid stays. */
	private String bind(Map<String, String> p) {
		User u = userOf(p.get("accessToken"));
		if (u == null) return err(401, "not logged in");
		String name = p.getOrDefault("userName", "");
		if (name.isEmpty()) return err(400, "user name missing");
		if (users.containsKey(name) && users.get(name) != u) return err(409, "user already exists");
		String bad = checkCode(name, "BindUser", p.get("vcode"));
		if (bad != null) return bad;
		String pw = decrypt(p.get("password"));
		if (pw == null || pw.isEmpty()) return err(400, "password decrypt failed");
		codes.remove(name);
		users.remove(u.name);
		u.name = name;
		u.password = pw;
		u.guest = false;
		users.put(name, u);
		return ok("bind success", login(u));
	}

	/** New user token and refresh token (the old refresh token stops working). */
	private String login(User u) {
		String token = token();
		sessions.put(token, u);
		if (u.refreshToken != null) refreshTokens.remove(u.refreshToken);
		u.refreshToken = token();
		refreshTokens.put(u.refreshToken, u);
		return obj("userId", u.uid, "userName", u.name, "userToken", token, "refreshToken", u.refreshToken, "guestFlag", u.guest ? 1 : 0);
	}

	/** ch_userToken of an account login, or ch_haiwai + ch_username + a token of a Google/Facebook/Naver login. */
	private String verifyChannel(Map<String, String> p) {
		User u;
		String userToken = p.get("ch_userToken");
		if (userToken != null) {
			u = sessions.get(userToken);
			if (u == null) return err(401, "user token invalid");
		} else if (p.containsKey("ch_haiwai")) {
			String name = p.getOrDefault("ch_username", ""), t = p.getOrDefault("ch_idToken", p.getOrDefault("ch_token", p.getOrDefault("ch_accessToken", "")));
			if (name.isEmpty() || t.isEmpty()) return err(401, p.get("ch_haiwai") + " login not verified");
			String key = p.get("ch_haiwai") + ":" + name;
			u = users.get(key);
			if (u == null) {
				u = new User();
				u.name = key;
				u.uid = String.valueOf(nextUid++);
				users.put(key, u);
			}
			userToken = token();
			sessions.put(userToken, u);
		} else return err(400, "unknown login type");
		String access = token();
		sessions.put(access, u);
		int regFlag = u.verified ? 0 : 1;
		u.verified = true;
		return ok("verify success", obj("userId", u.uid, "chUserId", u.uid, "userName", u.name, "userToken", userToken,
				"accessToken", access, "guestFlag", u.guest ? 1 : 0, "regFlag", regFlag));
	}

	private String order(Map<String, String> p) {
		User u = userOf(p.get("accessToken"));
		if (u == null) return err(401, "not logged in");
		String product = p.getOrDefault("productId", "");
		if (product.isEmpty()) return err(400, "productId missing");
		int amount;
		try { amount = Integer.parseInt(p.getOrDefault("amount", "")); } catch (NumberFormatException e) { return err(400, "bad amount"); }
		if (orderResult != 200 && orderResult != 301) return err(orderResult, "order refused");
		Order o = new Order();
		o.id = "ML" + System.currentTimeMillis() + (nextOrder++);
		o.uid = u.uid;
		o.productId = product;
		o.amount = amount;
		o.currency = p.getOrDefault("currency", "CNY");
		orders.put(o.id, o);
		if (orderResult == 301)
			return obj("result", 301, "msg", "pay on page", "data", new J(obj("orderId", o.id, "payUrl", "/payment/pay/page?orderId=" + o.id)));
		return ok("order created", obj("orderId", o.id, "extData",
				obj("productId", product, "orderExt", p.getOrDefault("orderExt", ""), "amount", amount, "currency", o.currency)));
	}

	/**
	 * Purchase verify: the order (OrderId/SolnomexOrderId/orderId), its product (ProductId/productId or the
	 * purchase JSON) and a purchase token (purchaseToken or the purchase JSON in originalJson/purchaseData),
	 * not used for another order. AccountId, when sent, must be the order's user.
	 */
	private String payCallback(Map<String, String> p) {
		String json = first(p, "originalJson", "purchaseData", "signedData");
		Order o = orders.get(first(p, "OrderId", "SolnomexOrderId", "orderId"));
		if (o == null) return err(404, "order not found");
		String product = first(p, "ProductId", "productId");
		if (product.isEmpty()) product = field(json, "productId");
		String token = first(p, "purchaseToken", "token");
		if (token.isEmpty()) token = field(json, "purchaseToken");
		if (!product.equals(o.productId)) return err(400, "product does not match the order");
		if (token.isEmpty()) return err(400, "purchase token missing");
		String account = p.getOrDefault("AccountId", "");
		if (!account.isEmpty() && !account.equals(o.uid)) return err(401, "account does not match the order");
		for (Order other : orders.values())
			if (other != o && token.equals(other.purchaseToken)) return err(409, "purchase already used");
		if (o.paid && !token.equals(o.purchaseToken)) return err(409, "order already paid");
		o.paid = true;
		o.purchaseToken = token;
		return ok("pay success", obj("orderId", o.id, "productId", o.productId, "amount", o.amount, "currency", o.currency));
	}

	private static String first(Map<String, String> p, String... names) {
		for (String n : names) if (p.get(n) != null && !p.get(n).isEmpty()) return p.get(n);
		return "";
	}

	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	private User userOf(String token) { return token == null ? null : sessions.get(token); }

	private String token() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	/** RSA/ECB/PKCS1Padding with the private half of the key pair; null when it cannot be decrypted. */
	private String decrypt(String base64) {
		if (base64 == null || base64.isEmpty()) return null;
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			return new String(c.doFinal(Base64.getMimeDecoder().decode(base64.replace(' ', '+'))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
