/*
 * Stand-in for the web-to-PDF service that NewNoteWeb calls (GET /?url=...&page_size=A4&
 * orientation=portrait). It fetches nothing: it answers with a valid one-page A4 PDF that names
 * the url it was given, and with 400 when url is missing. The hosts file of the tests
 * (src/test/hosts) points the service's host name at 127.0.0.1, where this listens on port 80.
 * Started by the tests, or by hand: java -cp target/classes webtopdf.WebToPdfServer [port]
 */
package webtopdf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class WebToPdfServer {

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String url = query(exchange.getRequestURI().getRawQuery(), "url");
				boolean missing = url == null || url.isEmpty();
				byte[] body = missing ? "url is missing".getBytes(StandardCharsets.US_ASCII)
						: pdf(url).getBytes(StandardCharsets.ISO_8859_1);
				exchange.getResponseHeaders().set("Content-Type", missing ? "text/plain" : "application/pdf");
				exchange.sendResponseHeaders(missing ? 400 : 200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static String query(String rawQuery, String name) {
		if (rawQuery == null) return null;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** One A4 portrait page with the url as its text; the xref offsets are counted as written. */
	public static String pdf(String url) {
		String text = url.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
		String content = "BT /F1 12 Tf 50 780 Td (" + text + ") Tj ET";
		String[] objects = {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
			"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder out = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = out.length();
			out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = out.length();
		out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
		out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
			.append(xref).append("\n%%EOF\n");
		return out.toString();
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}
}
