// Stand-in for the game's servers (upgrade, more games, notification, notice page, sign-in app server):
// serves the files under a folder by the request's path, reached as the JVM's HTTP proxy.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInServer {

	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final File m_oFolder;
	private final HttpServer m_oServer;

	private StandInServer(File folder) throws IOException {
		m_oFolder = folder;
		m_oServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_oServer.createContext("/", this::handle);
		m_oServer.start();
	}

	public static StandInServer start() throws IOException {
		return start(new File("stubs/server"));
	}

	public static StandInServer start(File folder) throws IOException {
		StandInServer oServer = new StandInServer(folder);
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(oServer.m_oServer.getAddress().getPort()));
		return oServer;
	}

	public void stop() {
		m_oServer.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String strMethod = exchange.getRequestMethod();
		String strUri = exchange.getRequestURI().toString();
		if (!exchange.getRequestURI().isAbsolute()) {
			strUri = "http://" + exchange.getRequestHeaders().getFirst("Host") + strUri;
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		requests.add(strMethod + " " + strUri
				+ (strMethod.equals("POST") ? " " + new String(body, StandardCharsets.UTF_8) : ""));

		File oFile = new File(m_oFolder, exchange.getRequestURI().getPath());
		if (!(strMethod.equals("GET") || strMethod.equals("POST")) || !oFile.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(oFile.toPath());
		exchange.getResponseHeaders().set("Content-Type",
				(oFile.getName().endsWith(".html") ? "text/html" : "text/plain") + "; charset=utf-8");
		exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
