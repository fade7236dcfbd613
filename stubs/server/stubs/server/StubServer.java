package stubs.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Stand-in: the one HTTP listener on 127.0.0.1:80 that answers the hosts in stubs/hosts. The app
 * backend and the BDArena server add their contexts to it. Robolectric loads this class once per
 * sandbox, so the listener itself is kept in the system properties and shared by every sandbox of
 * the JVM; a context added again replaces the earlier one.
 */
public final class StubServer {

	private static final String KEY = "stubs.server.listener";

	private StubServer() {
	}

	/** Starts the listener if no sandbox has yet, and makes {@code handler} answer {@code path}. */
	public static void handle(String path, HttpHandler handler) throws IOException {
		Properties shared = System.getProperties();
		synchronized (shared) {
			HttpServer server = (HttpServer) shared.get(KEY);
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				server.setExecutor(Executors.newCachedThreadPool());
				server.start();
				shared.put(KEY, server);
			}
			try {
				server.removeContext(path);
			} catch (IllegalArgumentException notThere) {
				// first handler for this path
			}
			server.createContext(path, handler);
		}
	}
}
