package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in: the crash and step report server of http://crash.example. It keeps each JSON posted to
 * /api/report.ashx (crash reports) and /api/stepnew.ashx (start steps).
 */
public final class CrashServer {
	public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
	private static boolean started = false;

	private CrashServer() {
	}

	public static synchronized void start() throws IOException {
		if (!started) {
			Servers.http().createContext("/api/report.ashx", new Keeper(reports));
			Servers.http().createContext("/api/stepnew.ashx", new Keeper(steps));
			started = true;
		}
	}

	private static final class Keeper implements HttpHandler {
		private final List<String> kept;

		Keeper(List<String> kept) {
			this.kept = kept;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String json = new String(Servers.body(exchange), "UTF-8");
			if (!"POST".equals(exchange.getRequestMethod()) || !json.trim().startsWith("{")) {
				Servers.reply(exchange, 400, "text/plain", "bad request");
				return;
			}
			kept.add(json);
			Servers.reply(exchange, 200, "text/plain", "ok");
		}
	}
}
