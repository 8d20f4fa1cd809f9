// Stand-in for the web, which can't be reached here: one HTTP server on port 80 of this machine that serves
// the sites (stubs/sites/<host>/), the HTML validator (GET /check, as on validator.w3.org) and the
// site-statistics search (POST /search.php, as on website.informer.com, from stubs/domains.properties).
// stubs/hosts points those names at this machine (-Djdk.net.hosts.file); the app's URLs stay as they are.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.DocumentType;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class WebStub {
	static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(80), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", WebStub::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String form = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<>();
		for (String pair : form == null ? new String[0] : form.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		int code = 200;
		String body;
		if (path.equals("/check")) {
			// Only the uri parameter is read; the options the W3C validator also takes, such as a
			// charset or doctype override, are ignored here.
			body = check(params.get("uri"));
		} else if (path.equals("/search.php")) {
			body = search(params.get("query"));
		} else {
			File file = new File("stubs/sites/" + host + (path.equals("/") ? "/index.html" : path));
			if (file.isFile()) {
				body = Files.readString(file.toPath());
			} else {
				code = 404;
				body = "<h1>Not Found</h1>";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// The validator: fetches the page and counts jsoup's parse errors, plus one for a missing doctype
	static String check(String uri) {
		String result, encoding = "", doctype = "";
		try {
			HttpURLConnection connection = (HttpURLConnection) URI.create(uri).toURL().openConnection();
			String html;
			try (InputStream in = connection.getInputStream()) {
				html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			Parser parser = Parser.htmlParser().setTrackErrors(100);
			Document doc = Jsoup.parse(html, uri, parser);
			// These are jsoup's tree-building errors, not the W3C validator's conformance checks,
			// so the count need not match the real service for the same page.
			int errors = parser.getErrors().size();
			DocumentType type = doc.documentType();
			if (type == null) {
				errors++;
				doctype = "none";
			} else {
				doctype = type.publicId().isEmpty() ? "HTML5" : type.publicId();
			}
			result = errors == 0 ? "Passed" : errors + " Errors";
			Element meta = doc.selectFirst("meta[charset]");
			String contentType = String.valueOf(connection.getContentType());
			encoding = meta != null ? meta.attr("charset")
					: contentType.contains("charset=") ? contentType.replaceFirst(".*charset=", "") : "unknown";
		} catch (Exception e) {
			result = "Unable to fetch " + uri + ": " + e;
		}
		return "<html><body><form id=\"form\"><table>"
				+ "<tr><th>Result:</th><td>" + result + "</td></tr>"
				+ "<tr><th>Address:</th><td>" + uri + "</td></tr>"
				+ "<tr><th>Encoding:</th><td>" + encoding + "</td><td>(detect automatically)</td></tr>"
				+ "<tr><th>Doctype:</th><td>" + doctype + "</td></tr>"
				+ "</table></form></body></html>";
	}

	// The site statistics: the domain's row of domains.properties, its rank by pageviews among them all;
	// a domain it doesn't hold gets no table
	static String search(String query) throws IOException {
		String domain = query.split("/")[0];
		Properties data = new Properties();
		try (FileReader reader = new FileReader("stubs/domains.properties")) {
			data.load(reader);
		}
		StringBuilder page = new StringBuilder("<html><body>");
		if (data.getProperty(domain + ".created") == null) {
			return page.append("<p>Nothing found for ").append(domain).append("</p></body></html>").toString();
		}
		page.append("<table class=\"domenGenTable\">");
		String[][] rows = { { "Created", "created" }, { "Domain", null }, { "Owner", "owner" },
				{ "Hosting company", "hosting" }, { "Registrar", "registrar" } };
		for (String[] row : rows) {
			String value = row[1] == null ? domain : data.getProperty(domain + "." + row[1], "unknown");
			page.append("<tr><td>").append(row[0]).append(":</td><td>").append(value).append("</td></tr>");
		}
		page.append("</table>");
		String pageviews = data.getProperty(domain + ".pageviews");
		if (pageviews != null) {
			int rank = 1;
			for (String key : data.stringPropertyNames()) {
				if (key.endsWith(".pageviews") && Long.parseLong(data.getProperty(key)) > Long.parseLong(pageviews)) {
					rank++;
				}
			}
			page.append("<div id=\"visitors\">Daily visitors: <b>").append(data.getProperty(domain + ".visitors"))
					.append("</b></div><div id=\"pageviews\">Daily pageviews: <b>").append(pageviews)
					.append("</b></div><div id=\"alexa_rank\">Rank: <b>").append(rank).append("</b></div>");
		}
		return page.append("</body></html>").toString();
	}
}
