package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in: the Gump server (https://server.example) that the Gump SDK's passport, message and payment calls
 * reach. It keeps accounts (by email, one per device for quick play, one per Facebook, VK or web sign-in token),
 * checks their passwords, opens sessions, and keeps the messages an app's operator posts to its devices.
 * Payments: the payment page (its script calls the SDK's bridge `sdk`), numbered orders, Google Play purchases
 * verified by their signature (the billing stand-in's: Base64 SHA-256 of the purchase JSON) and the order in
 * their developer payload, LanreVan orders paid as the LanreVan payment server (PaymentServer) says, and each
 * order's result page, which hands paid or not to `sdk.payResult`.
 * Answers carry the codes the SDK reads:
 * 100000 done, 100010 wrong password, 100011 email taken, 100012 no such user, 100001 bad request.
 */
public final class GumpServer implements HttpHandler {
	static final int OK = 100000;
	static final int BAD_REQUEST = 100001;
	static final int WRONG_PASSWORD = 100010;
	static final int USER_EXISTS = 100011;
	static final int NO_USER = 100012;

	private static GumpServer server;

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
	private int lastUserId = 10000;
	private int lastOrderId = 500000;

	private static final class Account {
		String userId;
		String nick;
		String passwd;
	}

	/** Registers the server's paths on https://server.example, once. */
	public static synchronized void start() throws Exception {
		if (server == null) {
			server = new GumpServer();
			for (String path : new String[] {"/gump/reg.do", "/gump/login.do", "/quick/reg.do", "/quick/login.do",
					"/v1/user/mod_passwd.do", "/v1/user/reset_passwd.do", "/facebook/loginsdk.do",
					"/v1/sdk/vk_login.do", "/facebook2/login.do", "/v2/message/getMessage.do", "/v2/p/pay.do",
					"/v1/order/generate.do", "/v1/pay/gp.do", "/v2/p/result.do"}) {
				Servers.https().createContext(path, server);
			}
		}
	}

	/** The app's operator posts a message to the app's devices. */
	public static synchronized void postMessage(String appId, int type, String title, String message) throws JSONException {
		server.messages.add(new JSONObject().put("appId", appId).put("id", server.messages.size() + 1)
				.put("type", type).put("title", title).put("message", message));
	}

	/** The last order: its parameters as the SDK sent them, its "orderId", and "paid" once paid. */
	public static synchronized Map<String, String> lastOrder() {
		return server.orders.get(String.valueOf(server.lastOrderId));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = Servers.params(exchange);
		try {
			if (path.equals("/facebook2/login.do") && !params.containsKey("token")) {
				Servers.reply(exchange, 200, "text/html", loginPage(params.get("appId")));
				return;
			}
			if (path.equals("/v2/p/pay.do") || path.equals("/v2/p/result.do")) {
				String page;
				synchronized (GumpServer.class) {
					page = path.equals("/v2/p/pay.do") ? payPage(params.get("roleId"))
							: resultPage(orders.get(params.get("oid")));
				}
				Servers.reply(exchange, 200, "text/html", page);
				return;
			}
			JSONObject answer;
			synchronized (GumpServer.class) {
				answer = answer(path, params);
			}
			Servers.reply(exchange, 200, "application/json", answer.toString());
		} catch (JSONException e) {
			Servers.reply(exchange, 500, "text/plain", e.toString());
		}
	}

	private JSONObject answer(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/gump/reg.do")) {
			return register(p.get("email"), p.get("passwd"));
		} else if (path.equals("/gump/login.do")) {
			return login(accounts.get("email:" + p.get("email")), p.get("passwd"));
		} else if (path.equals("/quick/reg.do")) {
			return quickRegister(p.get("deviceId"));
		} else if (path.equals("/quick/login.do")) {
			return login(accounts.get("quick:" + p.get("deviceId")), p.get("passwd"));
		} else if (path.equals("/v1/user/mod_passwd.do")) {
			return changePassword(accounts.get("email:" + p.get("email")), p.get("oldPasswd"), p.get("newPasswd"));
		} else if (path.equals("/v1/user/reset_passwd.do")) {
			// the mail that lets the owner set the new password goes out of this server's reach
			return code(accounts.containsKey("email:" + p.get("email")) ? OK : NO_USER);
		} else if (path.equals("/facebook/loginsdk.do")) {
			return tokenLogin("fb:", p.get("token"));
		} else if (path.equals("/v1/sdk/vk_login.do")) {
			return tokenLogin("vk:", p.get("token"));
		} else if (path.equals("/facebook2/login.do")) {
			return tokenLogin("web:", p.get("token"));
		} else if (path.equals("/v1/order/generate.do")) {
			return generateOrder(p);
		} else if (path.equals("/v1/pay/gp.do")) {
			return verifyGooglePlay(p.get("purchase"), p.get("sig"));
		} else {
			return messages(p.get("appId"), p.get("ids"));
		}
	}

	private static JSONObject code(int code) throws JSONException {
		return new JSONObject().put("code", code);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private Account newAccount(String key, String nick, String passwd) {
		Account account = new Account();
		account.userId = String.valueOf(++lastUserId);
		account.nick = nick != null ? nick : "player" + account.userId;
		account.passwd = passwd;
		accounts.put(key, account);
		return account;
	}

	private JSONObject login(Account account, String passwd) throws JSONException {
		if (account == null) {
			return code(NO_USER);
		}
		if (!account.passwd.equals(passwd)) {
			return code(WRONG_PASSWORD);
		}
		String sessionKey = UUID.randomUUID().toString();
		sessions.put(sessionKey, account.userId);
		return code(OK).put("userId", account.userId).put("nick", account.nick).put("sessionKey", sessionKey);
	}

	private JSONObject register(String email, String passwd) throws JSONException {
		if (empty(email) || empty(passwd)) {
			return code(BAD_REQUEST);
		}
		if (accounts.containsKey("email:" + email)) {
			return code(USER_EXISTS);
		}
		return login(newAccount("email:" + email, email, passwd), passwd);
	}

	private JSONObject quickRegister(String deviceId) throws JSONException {
		if (empty(deviceId)) {
			return code(BAD_REQUEST);
		}
		Account account = accounts.get("quick:" + deviceId);
		if (account == null) {
			account = newAccount("quick:" + deviceId, null, UUID.randomUUID().toString().substring(0, 12));
		}
		return login(account, account.passwd).put("passwd", account.passwd);
	}

	private JSONObject changePassword(Account account, String oldPasswd, String newPasswd) throws JSONException {
		if (account == null) {
			return code(NO_USER);
		}
		if (!account.passwd.equals(oldPasswd)) {
			return code(WRONG_PASSWORD);
		}
		if (empty(newPasswd)) {
			return code(BAD_REQUEST);
		}
		account.passwd = newPasswd;
		return code(OK);
	}

	private JSONObject tokenLogin(String platform, String token) throws JSONException {
		if (empty(token)) {
			return code(BAD_REQUEST);
		}
		Account account = accounts.get(platform + token);
		if (account == null) {
			account = newAccount(platform + token, null, UUID.randomUUID().toString());
		}
		return login(account, account.passwd);
	}

	private JSONObject messages(String appId, String ids) throws JSONException {
		List<String> seen = Arrays.asList((ids == null ? "" : ids).split(","));
		JSONArray data = new JSONArray();
		for (JSONObject message : messages) {
			if (message.getString("appId").equals(appId) && !seen.contains(message.getString("id"))) {
				data.put(message);
			}
		}
		return code(OK).put("interval", 3600).put("data", data);
	}

	private JSONObject generateOrder(Map<String, String> p) throws JSONException {
		if (empty(p.get("appId")) || empty(p.get("userId")) || empty(p.get("amount")) || empty(p.get("payType"))) {
			return code(BAD_REQUEST);
		}
		String orderId = String.valueOf(++lastOrderId);
		Map<String, String> order = new HashMap<String, String>(p);
		order.put("orderId", orderId);
		orders.put(orderId, order);
		return code(OK).put("data", new JSONObject().put("orderId", orderId));
	}

	private JSONObject verifyGooglePlay(String purchase, String sig) throws JSONException {
		if (empty(purchase) || empty(sig)) {
			return code(BAD_REQUEST);
		}
		Map<String, String> order = orders.get(new JSONObject(purchase).optString("developerPayload"));
		if (order == null || !"Google".equals(order.get("payType")) || !sig.equals(digest(purchase))) {
			return code(BAD_REQUEST);
		}
		order.put("paid", "true");
		return code(OK);
	}

	private static String digest(String text) {
		try {
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String payPage(String roleId) {
		return "<html><head><title>Payment</title></head><body>\n"
				+ "<button onclick=\"google('coins100', '100')\">Google Play: 100 coins</button>\n"
				+ "<input id=\"card\" placeholder=\"Card number\">\n"
				+ "<button onclick=\"lanreVan(1024001)\">SMS</button> <button onclick=\"lanreVan(1024002)\">12call</button>\n"
				+ "<button onclick=\"lanreVan(1024003)\">TrueMoney</button> <button onclick=\"lanreVan(1024004)\">Bank</button>\n"
				+ "<button onclick=\"lanreVan(1024005)\">Line wallet</button> <button onclick=\"lanreVan(1024006)\">Happy card</button>\n"
				+ "<p><a href=\"sms:+66800000000\">Help by SMS</a></p>\n"
				+ "<script>\n"
				+ "var roleId = " + JSONObject.quote(roleId == null ? "" : roleId) + ";\n"
				+ "function google(sku, amount) { sdk.googlePay('gump-public-key', amount, sku, roleId, '2'); }\n"
				+ "function lanreVan(code) { sdk.lanreVanPay(code, 100, document.getElementById('card').value, roleId, '2'); }\n"
				+ "</script></body></html>\n";
	}

	private static String resultPage(Map<String, String> order) {
		boolean paid = order != null && (order.containsKey("paid") || "blueMobile".equals(order.get("payType"))
				&& "200".equals(PaymentServer.status(order.get("orderId"))));
		return "<html><head><title>Payment result</title></head><body>\n"
				+ "<p>" + (paid ? "Paid. Thank you!" : "Not paid.") + "</p>\n"
				+ "<button onclick=\"sdk.payResult(" + paid + ")\">Back to the game</button>\n"
				+ "</body></html>\n";
	}

	private static String loginPage(String appId) {
		return "<html><head><title>Facebook</title></head><body>\n"
				+ "<button onclick=\"signIn()\">Continue with Facebook</button><p id=\"error\"></p>\n"
				+ "<script>\n"
				+ "function signIn() {\n"
				+ "  var token = 'web-' + Date.now() + '-' + Math.random();\n"
				+ "  var x = new XMLHttpRequest();\n"
				+ "  x.open('POST', '/facebook2/login.do', false);\n"
				+ "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
				+ "  x.send('appId=' + encodeURIComponent(" + JSONObject.quote(appId == null ? "" : appId)
				+ ") + '&token=' + encodeURIComponent(token));\n"
				+ "  var r = JSON.parse(x.responseText);\n"
				+ "  if (r.code == 100000) sdk.loginResult(x.responseText);\n"
				+ "  else document.getElementById('error').textContent = 'Sign-in failed: ' + r.code;\n"
				+ "}\n"
				+ "</script></body></html>\n";
	}
}
