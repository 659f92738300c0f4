/*
 * Stand-in for a plain HTTP file server (outside server) that the download engine
 * (com.AlsaLia.net.engine) fetches from, at host dl.engine.example: "/<n>.apk" is n bytes of
 * AppWallServer.apkBytes(n), a "Range: bytes=a-b" request gets those bytes as 206, other paths
 * answer 404. Each request's Range header is recorded. After hold(), every answer stops after the
 * first half of its body until release(), so that a test can pause a download midway.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileServer {

	public static final String HOST = "dl.engine.example";
	/** The Range header of every request, in order ("" when none was sent). */
	public static final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

	private static final Pattern FILE = Pattern.compile("/(\\d+)\\.apk");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");
	private static volatile CountDownLatch gate;

	private FileServer() {
	}

	/** Clears the recorded ranges and any hold, and serves the host. */
	public static void start() throws IOException {
		ranges.clear();
		gate = null;
		StandInServer.register(FileServer::handle, HOST);
		StandInServer.start();
	}

	public static void hold() {
		gate = new CountDownLatch(1);
	}

	public static void release() {
		CountDownLatch g = gate;
		if (g != null) {
			g.countDown();
		}
	}

	private static void handle(HttpExchange ex, String path, String query, byte[] body) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ranges.add(range == null ? "" : range);
		Matcher file = FILE.matcher(path);
		if (!file.matches()) {
			StandInServer.reply(ex, 404, "text/plain", "not found");
			return;
		}
		byte[] bytes = AppWallServer.apkBytes(Integer.parseInt(file.group(1)));
		int start = 0;
		int end = bytes.length - 1;
		Matcher m = range == null ? null : RANGE.matcher(range);
		boolean partial = m != null && m.matches();
		if (partial) {
			start = Integer.parseInt(m.group(1));
			end = Math.min(Integer.parseInt(m.group(2)), end);
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(partial ? 206 : 200, end - start + 1);
		OutputStream out = ex.getResponseBody();
		int half = start + (end - start + 1) / 2;
		out.write(bytes, start, half - start);
		out.flush();
		CountDownLatch g = gate;
		try {
			if (g != null) {
				g.await(30, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		out.write(bytes, half, end + 1 - half);
		out.close();
	}
}
