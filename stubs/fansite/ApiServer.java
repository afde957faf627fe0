/*
 * Stand-in for the fan site's JSON API (GET /api/get.php on the hosts in the activities' URLs), which
 * can't be had here. It is not the site's server: it answers from a JSON data file, read again for
 * each request, and sets the JVM's http.proxyHost/http.proxyPort to itself, so that the app's
 * requests for those hosts reach it.
 *
 * The data file holds "newsitems", "eventitems" and "sectionitems"; each section holds its
 * "topicitems" and each topic its "fileitems", in the shapes the app's model classes map.
 */
package fansite;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

	/** How many topics one request gets at most. */
	public static final int TOPIC_PAGE = 10;

	private final Path dataFile;
	private final HttpServer server;

	private ApiServer(Path dataFile) throws IOException {
		this.dataFile = dataFile;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public static ApiServer start(Path dataFile) throws IOException {
		return new ApiServer(dataFile);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JsonObject answer = null;
		if (exchange.getRequestURI().getPath().endsWith("/api/get.php")) {
			JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
			answer = answer(data, query(exchange.getRequestURI().getRawQuery()));
		}
		byte[] body = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	/** The answer to a query, or null for an option or id that the data file does not hold. */
	private static JsonObject answer(JsonObject data, Map<String, String> query) {
		String option = query.getOrDefault("option", "");
		if (option.equals("news")) {
			JsonArray news = data.getAsJsonArray("newsitems");
			return wrap("newsitems", slice(news, 0, Integer.parseInt(query.getOrDefault("num", "" + news.size()))));
		}
		if (option.equals("events"))
			return wrap("eventitems", data.getAsJsonArray("eventitems"));
		if (!option.equals("media"))
			return null;
		JsonArray sections = data.getAsJsonArray("sectionitems");
		switch (query.getOrDefault("media", "")) {
		case "section":
			return wrap("sectionitems", without(sections, "topicitems"));
		case "topic":
			JsonObject section = byId(sections, query.get("id"));
			if (section == null)
				return null;
			JsonArray topics = new JsonArray();
			for (JsonElement topic : section.getAsJsonArray("topicitems")) {
				JsonObject row = topic.getAsJsonObject().deepCopy();
				row.addProperty("numfiles", row.remove("fileitems").getAsJsonArray().size());
				topics.add(row);
			}
			int index = Integer.parseInt(query.getOrDefault("index", "0"));
			return wrap("topicitems", slice(topics, index, index + TOPIC_PAGE));
		case "file":
			for (JsonElement s : sections) {
				JsonObject topic = byId(s.getAsJsonObject().getAsJsonArray("topicitems"), query.get("id"));
				if (topic != null)
					return wrap("fileitems", topic.getAsJsonArray("fileitems"));
			}
			return null;
		default:
			return null;
		}
	}

	private static JsonObject wrap(String key, JsonArray items) {
		JsonObject answer = new JsonObject();
		answer.add(key, items);
		return answer;
	}

	private static JsonArray slice(JsonArray items, int from, int to) {
		JsonArray part = new JsonArray();
		for (int i = Math.max(from, 0); i < Math.min(to, items.size()); i++)
			part.add(items.get(i));
		return part;
	}

	private static JsonArray without(JsonArray items, String key) {
		JsonArray copy = new JsonArray();
		for (JsonElement item : items) {
			JsonObject row = item.getAsJsonObject().deepCopy();
			row.remove(key);
			copy.add(row);
		}
		return copy;
	}

	private static JsonObject byId(JsonArray items, String id) {
		for (JsonElement item : items)
			if (item.getAsJsonObject().get("id").getAsString().equals(id))
				return item.getAsJsonObject();
		return null;
	}
}
