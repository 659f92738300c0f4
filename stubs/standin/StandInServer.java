package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside servers that the app talks to (ad lists, configs, points, reports,
 * push). One JDK HTTP server on 127.0.0.1:80; the host names that the code uses are pointed at
 * this machine by the hosts file given to the JVM (-Djdk.net.hosts.file=stubs/hosts). Each
 * stand-in registers a handler for its host names; the Host header picks the handler.
 */
public final class StandInServer {

	/** Answers one request for a host. */
	public interface Handler {
		void handle(HttpExchange exchange, String path, String query, byte[] body) throws IOException;
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private static final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private static HttpServer server;

	private StandInServer() {
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				String host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
				Handler handler = handlers.get(host);
				byte[] body = readAll(exchange.getRequestBody());
				if (handler == null) {
					reply(exchange, 404, "text/plain", "no stand-in for " + host);
				} else {
					handler.handle(exchange, exchange.getRequestURI().getPath(),
							exchange.getRequestURI().getRawQuery(), body);
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", String.valueOf(e));
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	/** Registers the handler for each of the given host names. */
	public static void register(Handler handler, String... hosts) {
		for (String host : hosts) {
			handlers.put(host.toLowerCase(), handler);
		}
	}

	public static void reply(HttpExchange exchange, int code, String contentType, String text) throws IOException {
		reply(exchange, code, contentType, text.getBytes("UTF-8"));
	}

	public static void reply(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Answers the bytes (200), or the part that a "Range: bytes=a-b" or "bytes=a-" header asks for
	 * (206 with Content-Range; 416 when it starts past the end).
	 */
	public static void replyRange(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (m == null || !m.matches()) {
			reply(exchange, 200, contentType, bytes);
			return;
		}
		long start = Long.parseLong(m.group(1));
		long end = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
		if (start >= bytes.length || start > end) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
			reply(exchange, 416, "text/plain", new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
		byte[] part = new byte[(int) (end - start + 1)];
		System.arraycopy(bytes, (int) start, part, 0, part.length);
		reply(exchange, 206, contentType, part);
	}

	/** A plain PNG of one colour taken from the name. */
	public static byte[] png(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
