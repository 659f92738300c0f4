/*
 * Stand-in for the offers/spot SDK server at api.offerwall.example (outside server), used by
 * com.drarelin.mi.third: online config values (/v3/config?key=), the spot ad's show and click
 * reports (POST /v3/spot/show, /v3/spot/clk) and files to download (/files/<name>, GET with Range,
 * and HEAD). The test fills config and files; requests are kept in memory for it to read.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OffersApiServer {

	public static final String HOST = "api.offerwall.example";

	/** Config values by key. */
	public static final Map<String, String> config = new ConcurrentHashMap<String, String>();
	/** Files by name, served at /files/<name>. */
	public static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Every request, in order: "METHOD path?query [Range]". */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Bodies of the reports, in order: "show:" or "clk:" and the body. */
	public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	/** When set, the reports answer 503. */
	public static volatile boolean reportsFailing;


	private OffersApiServer() {
	}

	/** Clears the data and the recorded state and serves the host. */
	public static void start() throws IOException {
		config.clear();
		files.clear();
		requests.clear();
		reports.clear();
		reportsFailing = false;
		StandInServer.register(OffersApiServer::handle, HOST);
		StandInServer.start();
	}

	private static void handle(HttpExchange ex, String path, String query, byte[] body) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (range == null ? "" : " " + range));
		if (path.startsWith("/v3/spot/")) {
			if (reportsFailing) {
				StandInServer.reply(ex, 503, "text/plain", "down");
				return;
			}
			reports.add(path.substring(9) + ":" + new String(body, StandardCharsets.UTF_8));
			StandInServer.reply(ex, 200, "text/plain", "ok");
			return;
		}
		if (path.equals("/v3/config") && query != null && query.startsWith("key=")) {
			String value = config.get(URLDecoder.decode(query.substring(4), "UTF-8"));
			if (value != null) {
				StandInServer.reply(ex, 200, "text/plain; charset=utf-8", value);
				return;
			}
		}
		byte[] file = path.startsWith("/files/") ? files.get(path.substring(7)) : null;
		if (file == null) {
			StandInServer.reply(ex, 404, "text/plain", "not found");
			return;
		}
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
			ex.sendResponseHeaders(200, -1);
			return;
		}
		StandInServer.replyRange(ex, "application/octet-stream", file);
	}
}
