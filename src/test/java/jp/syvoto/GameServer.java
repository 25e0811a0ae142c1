/*
 * Runs an HTTP server on the loopback interface, on a free port, for tests to send their
 * game-server requests to. Every request, whatever its path, gets a 200 response whose body is the
 * current value of body. The path and two header values of each request are appended to requests
 * in arrival order.
 */
package jp.syvoto;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The game server for the tests, on this machine: answers every GET with body and records
 * "path USER_ID_FBA9X88MAE=... HA_AUID_FAGE700V7B=...".
 */
public class GameServer implements AutoCloseable {
	public final List<String> requests = new ArrayList<String>();
	public String body = "OK";
	private final HttpServer server;

	public GameServer() throws IOException {
		// Port 0 lets the system choose a free port, and baseUrl() reads that port back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A missing header is recorded as the text "null", because getFirst returns null and
			// string concatenation prints it that way.
			requests.add(exchange.getRequestURI().getPath()
					+ " USER_ID_FBA9X88MAE=" + exchange.getRequestHeaders().getFirst("USER_ID_FBA9X88MAE")
					+ " HA_AUID_FAGE700V7B=" + exchange.getRequestHeaders().getFirst("HA_AUID_FAGE700V7B"));
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	public String baseUrl() {
		// The "/legion/" prefix comes before the app-relative paths, so a request for
		// "system/EventNotificationCheckPage" is recorded as
		// "/legion/system/EventNotificationCheckPage ...".
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/legion/";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
