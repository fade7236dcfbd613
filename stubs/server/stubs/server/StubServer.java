package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in: the one HTTP listener on 127.0.0.1:80 that answers the hosts in stubs/hosts. The app
 * backend ({@link AppBackend}) and the BDArena server ({@link ArenaServer}) add their contexts to it.
 */
public final class StubServer {

	private static HttpServer server;

	private StubServer() {
	}

	/** Starts the listener once per JVM and returns it. */
	public static synchronized HttpServer get() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		return server;
	}
}
