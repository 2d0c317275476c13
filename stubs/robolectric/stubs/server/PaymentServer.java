package stubs.server;

import android.app.Application;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in: the LanreVan payment server, at the URL of the manifest's meta-data LanreVanServerUrl
 * (http://www.payment-host.example/charge, on Servers.http()).
 * - POST (the SDK's URL-encoded JSON): starts a payment (sms, cashcard, bank, wallet, ad, offline) and keeps it,
 *   answering the URL of its payment page (GET .../charge/page?t_id=...).
 * - GET operatorId, productid, t_id, encrypt: the status of that transaction, when encrypt is the MD5 of the
 *   query before it followed by the secret of the manifest's meta-data LanreVanSecret (else HTTP 403);
 *   404 for a transaction it doesn't know.
 * - GET imsi, productid: the phone's number (MSISDN), once the operator told it (setMsisdn); none without an IMSI.
 * A payment stays unpaid (201) unless a test's own call sets its status.
 */
public final class PaymentServer implements HttpHandler {
	private static final String URL = "http://www.payment-host.example/charge";
	private static final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	private static final Map<String, String> statuses = new ConcurrentHashMap<String, String>();
	private static final Map<String, Integer> queries = new ConcurrentHashMap<String, Integer>();
	private static final Map<String, String> numbers = new ConcurrentHashMap<String, String>();
	private static String secret;

	private PaymentServer() {
	}

	public static synchronized void start() throws Exception {
		if (secret == null) {
			Application app = RuntimeEnvironment.getApplication();
			secret = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("LanreVanSecret");
			Servers.http().createContext("/charge", new PaymentServer());
		}
	}

	/** What the SDK sent to start the transaction, or null. */
	public static JSONObject order(String transactionId) {
		return orders.get(transactionId);
	}

	public static void setStatus(String transactionId, String status) {
		statuses.put(transactionId, status);
	}

	/** The transaction's status: "200" paid, "201" not yet; null if it never started. */
	public static String status(String transactionId) {
		return statuses.get(transactionId);
	}

	public static int queries(String transactionId) {
		Integer count = queries.get(transactionId);
		return count == null ? 0 : count;
	}

	/** The operator tells the server the number of the phone with this IMSI. */
	public static void setMsisdn(String imsi, String msisdn) {
		numbers.put(imsi, msisdn);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			JSONObject answer = new JSONObject();
			if ("POST".equals(exchange.getRequestMethod())) {
				JSONObject order = new JSONObject(URLDecoder.decode(new String(Servers.body(exchange), "UTF-8"), "UTF-8"));
				String transactionId = order.getString("t_id");
				orders.put(transactionId, order);
				if (!statuses.containsKey(transactionId)) {
					statuses.put(transactionId, "201");
				}
				answer.put("status", 200).put("t_id", transactionId).put("url", URL + "/page?t_id=" + transactionId);
				Servers.reply(exchange, 200, "application/json", answer.toString());
				return;
			}
			Map<String, String> params = Servers.params(exchange);
			String transactionId = params.get("t_id");
			if (exchange.getRequestURI().getPath().endsWith("/page") && orders.containsKey(transactionId)) {
				JSONObject order = orders.get(transactionId);
				Servers.reply(exchange, 200, "text/html", "<html><body>" + order.getString("pay") + " " + transactionId
						+ " " + order.optString("price") + " " + order.optString("currency") + "</body></html>");
			} else if (params.containsKey("imsi") || transactionId == null && params.containsKey("productid")) {
				String msisdn = params.containsKey("imsi") ? numbers.get(params.get("imsi")) : null;
				answer.put("status", msisdn == null ? 404 : 200).put("msisdn", msisdn);
				Servers.reply(exchange, 200, "application/json", answer.toString());
			} else if (transactionId != null) {
				String query = exchange.getRequestURI().getRawQuery();
				int signature = query.lastIndexOf("&encrypt=");
				if (signature < 0 || !md5(query.substring(0, signature) + secret)
						.equals(query.substring(signature + "&encrypt=".length()))) {
					Servers.reply(exchange, 403, "text/plain", "bad encrypt");
					return;
				}
				if (!statuses.containsKey(transactionId)) {
					answer.put("status", 404);
				} else {
					queries.put(transactionId, queries(transactionId) + 1);
					JSONObject order = orders.get(transactionId);
					answer.put("status", statuses.get(transactionId)).put("price", order == null ? null : order.opt("price"));
				}
				Servers.reply(exchange, 200, "application/json", answer.toString());
			} else {
				Servers.reply(exchange, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			Servers.reply(exchange, 500, "text/plain", String.valueOf(e));
		}
	}
}
