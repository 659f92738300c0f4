/*
 * Stand-in for the app wall's page host qzonestyle.gtimg.cn (outside server): it serves the wall's
 * page script (the path that AppwallConfig.getBaseUrl() + "1.3/sdk.js" names) and records every
 * request it gets, as "METHOD path?query body", for the pings that the page sends there.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppwallPageServer {
	public static final String HOST = "qzonestyle.gtimg.cn";
	public static final String SCRIPT_PATH = "/open_proj/html/gdt/app-phone/app-wall/1.3/sdk.js";
	/** Every request, in order. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private AppwallPageServer() {
	}

	public static void start() throws java.io.IOException {
		requests.clear();
		StandInServer.register((exchange, path, query, body) -> {
			requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
					+ " " + new String(body, "UTF-8"));
			if (path.equals(SCRIPT_PATH)) {
				// the page script: shows the wall's parameters in place of the loading line
				StandInServer.reply(exchange, 200, "application/javascript", "window.GDTMOB = {receiveMessage: function (m) {}};\n"
						+ "document.getElementById('pageloading').innerHTML = 'posid ' + GDTMOBDATA.posid;\n");
			} else {
				StandInServer.reply(exchange, 404, "text/plain", "not found");
			}
		}, HOST);
		StandInServer.start();
	}
}
