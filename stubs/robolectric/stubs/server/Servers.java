package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in: the sockets of the servers the code names (stubs/hosts points their host names here).
 * Plain HTTP on 127.0.0.1:80 (crash.example, www.payment-host.example) and HTTPS on 127.0.0.1:443
 * (server.example, with the certificate stubs/server.example.p12), shared by the stand-in servers,
 * which add their paths with createContext. Requests on 443 pass through a relay that makes a path's
 * leading doubled slashes single, which the JDK server would refuse. Each reply is printed with its request.
 */
public final class Servers {
	private static HttpServer http;
	private static HttpsServer https;

	private Servers() {
	}

	public static synchronized HttpServer http() throws IOException {
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.start();
		}
		return http;
	}

	public static synchronized HttpsServer https() throws Exception {
		if (https == null) {
			char[] password = "changeit".toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				store.load(in, password);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.start();
			final ServerSocket front = ssl.getServerSocketFactory().createServerSocket(443, 50,
					InetAddress.getByName("127.0.0.1"));
			Thread accept = new Thread(() -> {
				try {
					while (true) {
						Socket client = front.accept();
						new Thread(() -> relay(client)).start();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}, "https front");
			accept.setDaemon(true);
			accept.start();
		}
		return https;
	}

	/**
	 * Hands one request from 443 on to the HTTPS server, with the doubled slashes of its path made single:
	 * the JDK server refuses "//path" ("Bad request URI"), and the code's paths come so.
	 */
	private static void relay(Socket client) {
		try (Socket c = client; Socket server = SSLSocketFactory.getDefault().createSocket("127.0.0.1",
				https.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b;
			while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (b = in.read()) != -1) {
				head.write(b);
			}
			String[] lines = head.toString("ISO-8859-1").split("\r\n");
			StringBuilder request = new StringBuilder(lines[0].replaceFirst(" /+", " /")).append("\r\n");
			int length = 0;
			for (int i = 1; i < lines.length; i++) {
				if (lines[i].toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(lines[i].substring(15).trim());
				}
				if (!lines[i].toLowerCase().startsWith("connection:")) {
					request.append(lines[i]).append("\r\n");
				}
			}
			OutputStream out = server.getOutputStream();
			out.write(request.append("Connection: close\r\n\r\n").toString().getBytes("ISO-8859-1"));
			for (int i = 0; i < length && (b = in.read()) != -1; i++) {
				out.write(b);
			}
			out.flush();
			InputStream answer = server.getInputStream();
			OutputStream back = c.getOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = answer.read(buffer)) != -1) {
				back.write(buffer, 0, n);
			}
			back.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The query string and a form-encoded body, as one map. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String body = new String(body(exchange), "UTF-8");
		String query = exchange.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
		System.out.println("server: " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
				+ exchange.getRequestURI() + " " + code);
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
