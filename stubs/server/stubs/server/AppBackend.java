package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the app backend at http://config.example/fsm/. GET /fsm/<name> serves the file of
 * that name from the folder given to start (config.txt, laBollettaDb.db.zip, bet.json), or 404
 * when the folder has none; POST /fsm/register keeps the device registration JSON it receives.
 */
public final class AppBackend {

	private static final List<String> registrations = new ArrayList<>();

	private AppBackend() {
	}

	/** Serves {@code folder} from now on and forgets the registrations received so far. */
	public static void start(final File folder) throws IOException {
		synchronized (registrations) {
			registrations.clear();
		}
		StubServer.handle("/fsm/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring("/fsm/".length());
				byte[] body;
				int status = 200;
				if ("POST".equals(exchange.getRequestMethod()) && name.equals("register")) {
					String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					synchronized (registrations) {
						registrations.add(json);
					}
					body = new byte[0];
				} else {
					File file = new File(folder, name);
					if (name.isEmpty() || name.contains("/") || !file.isFile()) {
						status = 404;
						body = new byte[0];
					} else {
						body = Files.readAllBytes(file.toPath());
					}
				}
				exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
	}

	/** The registration JSON bodies received since the last start, oldest first. */
	public static List<String> registrations() {
		synchronized (registrations) {
			return new ArrayList<>(registrations);
		}
	}
}
