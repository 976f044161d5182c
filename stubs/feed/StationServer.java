package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

// Stands in for the station feed server (http://www.stations-feed.example/xml/) and the photo
// servers (http://www.stations.example and http://www.photos.example, /uploads/show.php): serves
// the stations of stations.xml beside it. start() binds a free loopback port and points the JVM's
// HTTP proxy at it, so the app's URLs reach it unchanged; requests keeps the URLs it was asked.
public class StationServer {
	// an app older than this gets only the "Aggiornare versione" marker
	static final String MIN_VERSION = "1.0";
	private static final Pattern STATION = Pattern.compile("<station\\s[^>]*/>");
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	public final List<URI> requests = Collections.synchronizedList(new ArrayList<URI>());
	private final List<Map<String, String>> stations = new ArrayList<>();
	private final List<String> elements = new ArrayList<>();
	private final HttpServer server;

	private StationServer() throws IOException {
		Matcher m = STATION.matcher(new String(Files.readAllBytes(Paths.get("stubs/feed/stations.xml")), StandardCharsets.UTF_8));
		while (m.find()) {
			elements.add(m.group());
			Map<String, String> attributes = new HashMap<>();
			for (Matcher a = ATTRIBUTE.matcher(m.group()); a.find();) {
				attributes.put(a.group(1), a.group(2));
			}
			stations.add(attributes);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
	}

	public static StationServer start() throws IOException {
		StationServer s = new StationServer();
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.server.getAddress().getPort()));
		return s;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		requests.add(uri);
		Map<String, String> query = new HashMap<>();
		for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		byte[] body = null;
		String type = "text/xml; charset=UTF-8";
		if (uri.getPath().endsWith("/xml/")) {
			body = feed(query).getBytes(StandardCharsets.UTF_8);
		} else if (uri.getPath().endsWith("/uploads/show.php")) {
			body = photo(query);
			type = "image/png";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	// paged by offset/limit; filtered by id, by upd_from (updated after it) and by fuels (any of them)
	private String feed(Map<String, String> query) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<stations>\n");
		if (older(query.getOrDefault("appversion", MIN_VERSION), MIN_VERSION)) {
			xml.append("<station id=\"99999\" name=\"Aggiornare versione\" lat=\"0\" lng=\"0\" fuels=\"\" photos=\"0\"/>\n");
			return xml.append("</stations>\n").toString();
		}
		String id = query.get("id"), since = query.get("upd_from"), fuels = query.get("fuels");
		int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
		int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE)));
		int found = 0;
		for (int i = 0; i < stations.size(); i++) {
			Map<String, String> s = stations.get(i);
			if ((id == null || id.equals(s.get("id"))) && (since == null || s.get("last_updated").compareTo(since) > 0)
					&& (fuels == null || fuels.isEmpty() || s.get("fuels").matches(".*[" + fuels + "].*"))) {
				if (found >= offset && found - offset < limit) {
					xml.append(elements.get(i)).append('\n');
				}
				found++;
			}
		}
		return xml.append("</stations>\n").toString();
	}

	// a picture for each offset below the station's photo count, none past it
	private byte[] photo(Map<String, String> query) throws IOException {
		int offset = Integer.parseInt(query.get("offset"));
		for (Map<String, String> s : stations) {
			if (s.get("id").equals(query.get("id")) && offset < Integer.parseInt(s.get("photos"))) {
				boolean thumb = "th".equals(query.get("size"));
				BufferedImage image = new BufferedImage(thumb ? 80 : 320, thumb ? 60 : 240, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < image.getWidth(); x++) {
					for (int y = 0; y < image.getHeight(); y++) {
						image.setRGB(x, y, (Integer.parseInt(s.get("id")) * 40503 + offset * 0x5F3759) ^ ((x / 20 + y / 20) % 2) * 0x404040);
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "png", out);
				return out.toByteArray();
			}
		}
		return null;
	}

	private static boolean older(String version, String minimum) {
		String[] v = version.split("\\."), m = minimum.split("\\.");
		for (int i = 0; i < m.length; i++) {
			int a = i < v.length ? Integer.parseInt("0" + v[i].replaceAll("\\D", "")) : 0, b = Integer.parseInt(m[i]);
			if (a != b) {
				return a < b;
			}
		}
		return false;
	}
}
