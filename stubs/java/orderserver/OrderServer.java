package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's order server, which is not rebuilt here: it answers each request with a
 * fresh order id and keeps the request's query under that id.
 */
public class OrderServer {
	/** Order id to the query of the request that asked for it. */
	public static final Map<String, String> orders = new ConcurrentHashMap<String, String>();

	private static int next = 0;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String order;
				synchronized (OrderServer.class) {
					order = "order" + (++next);
				}
				orders.put(order, URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
				byte[] body = order.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}
}
