/*
 * Stand-in for the maker's servers (payment check, item list, sale check): one small HTTP server
 * on 127.0.0.1 that answers from its own state. start() points the app's requests at it through
 * the system property that httpres reads.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syronor.wws.destinyfantasia.http.httpres;

public final class MakerServer {
	private static HttpServer server;
	/** Per user id: the items bought, and the points not yet reported by a payment check. */
	private static final Map<String, List<String>> items = new HashMap<>();
	private static final Map<String, Integer> unreported = new HashMap<>();
	/** The item list, one "code,price,points" a line. */
	public static volatile String itemList = "dfp100,120,100\ndfp500,480,550\n";
	/** The sale check's answer: "0" sale, "1" no sale, "9" server error. */
	public static volatile String saleCheck = "1";
	/** The sale table, "item=bonus" pairs separated by commas. */
	public static volatile String saleTable = "";

	private MakerServer() {
	}

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", MakerServer::answer);
			server.start();
		}
		System.setProperty(httpres.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static synchronized void reset() {
		items.clear();
		unreported.clear();
		itemList = "dfp100,120,100\ndfp500,480,550\n";
		saleCheck = "1";
		saleTable = "";
	}

	/** Records that this user bought the item, worth these points. */
	public static synchronized void registerPurchase(String userId, String item, int points) {
		items.computeIfAbsent(userId, k -> new ArrayList<>()).add(item);
		unreported.merge(userId, points, Integer::sum);
	}

	private static synchronized String paymentCheck(String userId) {
		List<String> bought = items.get(userId);
		if (bought == null) {
			return "0";
		}
		Integer pay = unreported.remove(userId);
		return (pay == null ? 0 : pay) + ":DATAOK1," + String.join(",", bought);
	}

	private static void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String body;
		if (path.endsWith("/paymentcheck.php")) {
			body = paymentCheck(q.getOrDefault("u_id", ""));
		} else if (path.endsWith("/itemlist.php")) {
			body = itemList;
		} else if (path.endsWith("/salecheck.php")) {
			body = "get".equals(q.get("t")) ? saleTable : saleCheck;
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
