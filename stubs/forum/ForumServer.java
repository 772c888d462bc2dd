/*
 * Stand-in for the forum web site that Listing logs in to and searches, for the tests only.
 * stubs/hosts points the site's name at 127.0.0.1, where this server answers HTTPS on port 443
 * with the key in the test JVM's trust store (javax.net.ssl.trustStore, made by the build). Every
 * answer is computed from the request and the data beside this file: accounts.txt (login:password
 * per line) and threads.txt (last post, dealer flag, link and title per line, tab-separated).
 */
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ForumServer {
	/** Threads shown on one page of search results. */
	private final int pageSize;
	private static final Path DATA = Path.of("stubs", "forum");
	private final HttpsServer server;

	public ForumServer(int pageSize) throws Exception
	{
		this.pageSize = pageSize;
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
		{
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(factory.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/lib/security/functionLogin.html", this::login);
		server.createContext("/forums/searchnew.html", this::search);
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** A known account gets a fresh login key; anything else gets an empty one. */
	private void login(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = form(exchange);
		boolean known = Files.readAllLines(DATA.resolve("accounts.txt")).contains(form.get("login") + ":" + form.get("password"));
		String key = known ? UUID.randomUUID().toString() : "";
		exchange.getResponseHeaders().add("Set-Cookie", "loginKey=" + key + "; path=/");
		send(exchange, known ? "Welcome " + form.get("login") : "Invalid login.");
	}

	/** Threads whose title holds the keywords as a phrase, newest last post first, one page of them. */
	private void search(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = form(exchange);
		String keywords = form.get("searchKeywords");
		int page = Integer.parseInt(form.getOrDefault("page", "1"));
		List<String[]> found = new ArrayList<String[]>();
		for (String line : Files.readAllLines(DATA.resolve("threads.txt")))
		{
			String[] thread = line.split("\t");
			if (!line.startsWith("#") && thread[3].toLowerCase().contains(keywords.toLowerCase()))
			{
				found.add(thread);
			}
		}
		found.sort(Comparator.comparingLong((String[] thread) -> Long.parseLong(thread[0])).reversed());

		StringBuilder html = new StringBuilder("<html><body>\n");
		for (String[] thread : found.subList(Math.min((page - 1) * pageSize, found.size()), Math.min(page * pageSize, found.size())))
		{
			String title = thread[3].replace("&", "&amp;");
			html.append("<div class=\"floatLeftTopic\"><a href=\"").append(thread[2].replace("&", "&amp;"))
				.append("\" target=\"_blank\">").append(thread[1].equals("1") ? "<b>" + title + "</b>" : title)
				.append("</a><br />\n</div>\n");
		}
		int pages = (found.size() + pageSize - 1) / pageSize;
		if (pages > 1)
		{
			html.append("<table class=\"forumTableLight\"><tr><td><select>\n");
			String url = "searchnew.html?b=7&amp;searchKeywords=" + URLEncoder.encode(keywords, StandardCharsets.UTF_8) + "&amp;page=";
			for (int p = 1; p <= pages; p++)
			{
				html.append("<option value=\"").append(url).append(p).append("\" >Page ").append(p).append("</option>\n");
			}
			html.append("</select></td></tr></table>\n");
		}
		send(exchange, html.append("</body></html>").toString());
	}

	/** The query string's fields and the posted form's, the form's winning. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException
	{
		Map<String, String> fields = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
			{
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static void send(HttpExchange exchange, String html) throws IOException
	{
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
