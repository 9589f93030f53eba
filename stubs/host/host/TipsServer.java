/*
 * Stand-in for the tips server (tips-api.example) and the image server (images.studio.example)
 * that the app downloads from. Not part of the app: the start launcher and the tests run it.
 * A small HTTP server on 127.0.0.1 that serves the files of a data folder: /tips/ answers the
 * folder's tips.json, any other path the file at that path, 404 when there is none. The app
 * reaches it through the JVM's standard proxy properties, which start() sets.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class TipsServer implements HttpHandler {
	private final File folder;
	private HttpServer server;

	public TipsServer(File folder) {
		this.folder = folder;
	}

	/** Starts on a free port and points http.proxyHost/http.proxyPort at it. */
	public TipsServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = path.equals("/tips/") ? new File(folder, "tips.json") : new File(folder, path);
		boolean found = file.isFile();
		byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
		if (file.getName().endsWith(".json")) {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
