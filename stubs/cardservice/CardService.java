// Stand-in for the card company's web service (mob., mobver. and mobbal.cardservice.example),
// which can't be had here: a small HTTP server on 127.0.0.1:80, and HTTPS on 443, that answers the
// app's requests from the plain-text data files beside it (one record a line, fields split by |).
// Card numbers and codes are taken over HTTPS only, with the key in javax.net.ssl.keyStore.
// The hosts file beside it points the three names at 127.0.0.1.
// Run it by itself from the project folder, after a build has made target/cardservice.p12:
// java -Djavax.net.ssl.keyStore=target/cardservice.p12 -Djavax.net.ssl.keyStorePassword=cardservice stubs/cardservice/CardService.java
package cardservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.net.ssl.SSLContext;

public class CardService {

	static final String IMAGES = "http://mob.cardservice.example/Images/";

	final Path dir;
	final List<String[]> categories, shops, branches, promotions, contacts, cards;
	// what came with complaints and card requests, and the SMS messages "sent" with codes
	public final List<String> received = Collections.synchronizedList(new ArrayList<>());
	public final List<String> sms = Collections.synchronizedList(new ArrayList<>());
	final Map<String, String> lastCode = new ConcurrentHashMap<>();
	final SecureRandom random = new SecureRandom();
	HttpServer server;
	HttpsServer secureServer;

	public static void main(String[] args) throws IOException {
		start(Path.of(args.length > 0 ? args[0] : "stubs/cardservice"));
		System.out.println("Card service stand-in answering on 127.0.0.1:80 and 443");
	}

	public static CardService start(Path dir) throws IOException {
		CardService service = new CardService(dir);
		service.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		service.server.createContext("/", service::handle);
		service.server.start();
		service.secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
		try {
			service.secureServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		service.secureServer.createContext("/", service::handle);
		service.secureServer.start();
		return service;
	}

	public void stop() {
		server.stop(0);
		secureServer.stop(0);
	}

	CardService(Path dir) throws IOException {
		this.dir = dir;
		categories = read("categories.txt"); // ID|Name|logo file
		shops = read("shops.txt"); // ID|CategoryID|Name|logo file|Website
		branches = read("branches.txt"); // ID|ShopID|Area|Address|Phone|Phone2|Phone3|Latitude|Longitude
		promotions = read("promotions.txt"); // ID|ShopID (0: no shop)|image file
		contacts = read("contacts.txt"); // City|Address|Telephone|Fax|Email
		cards = read("cards.txt"); // card number|mobile number|available credit
	}

	List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(name)))
			if (!line.isBlank())
				rows.add(line.split("\\|", -1));
		return rows;
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		byte[] body = null;
		String type = "application/json";
		if (path.startsWith("/Images/")) {
			Path image = dir.resolve("Images").resolve(Path.of(path.substring(8)).getFileName().toString());
			if (Files.isRegularFile(image)) {
				body = Files.readAllBytes(image);
				type = "image/png";
			}
		} else if (exchange instanceof HttpsExchange || !(path.startsWith("/vpr/") || path.startsWith("/bpr/"))) {
			String json = answer(path, query(exchange.getRequestURI().getRawQuery()));
			if (json != null)
				body = json.getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return values;
	}

	String answer(String path, Map<String, String> q) {
		switch (path) {
		case "/Category.aspx":
			return list(categories, c -> true, c -> json("ID", c[0], "Name", q(c[1]), "LogoPath", q(IMAGES + c[2])));
		case "/Area.aspx":
			TreeSet<String> areas = new TreeSet<>();
			for (String[] b : branches)
				areas.add(b[2]);
			List<String> rows = new ArrayList<>();
			for (String area : areas)
				rows.add(json("Name", q(area)));
			return "[" + String.join(",", rows) + "]";
		case "/PromotionV2.aspx":
			return list(promotions, p -> true, p -> {
				String[] s = find(shops, p[1]);
				return json("ID", p[0], "ShopID", p[1], "ShopName", q(s == null ? "" : s[2]),
						"Website", q(s == null ? "" : s[4]), "ImageUrl", q(IMAGES + p[2]),
						"LogoPath", q(s == null ? "" : IMAGES + s[3]));
			});
		case "/ShopV2.aspx":
			return list(shops, shopFilter(q), s -> json("ID", s[0], "Name", q(s[2]), "LogoPath", q(IMAGES + s[3]), "Website", q(s[4])));
		case "/BranchV2.aspx":
			return list(branches, b -> b[1].equals(q.get("ShopID")), b -> json("ID", b[0], "AreaName", q(b[2]),
					"Address", q(b[3]), "Phone", q(b[4]), "Phone2", q(b[5]), "Phone3", q(b[6]),
					"Latitude", b[7].isEmpty() ? "0" : b[7], "Longitude", b[8].isEmpty() ? "0" : b[8]));
		case "/ContactUs.aspx":
			return list(contacts, c -> true, c -> json("Address", q(c[1]), "Telephone", q(c[2]), "Fax", q(c[3]), "City", q(c[0]), "Email", q(c[4])));
		case "/Complaint.aspx":
			return record("Complaint from " + q.get("Mobile") + " (" + q.get("Device") + "): " + q.get("Message"));
		case "/RequestCard.aspx":
			return record("Card request from " + q.get("Name") + ", " + q.get("Phone") + " (" + q.get("Device") + ")");
		}
		if (path.startsWith("/vpr/Ve21pRtk"))
			return sendCode(path.substring(13));
		if (path.startsWith("/bpr/") && path.lastIndexOf('_') > 5) {
			String card = path.substring(5, path.lastIndexOf('_'));
			String code = path.substring(path.lastIndexOf('_') + 1);
			String[] c = find(cards, card);
			boolean valid = c != null && code.equals(lastCode.get(card));
			return json("available", q(valid ? c[2] : "error"));
		}
		return null;
	}

	Predicate<String[]> shopFilter(Map<String, String> q) {
		if (q.containsKey("CategoryID"))
			return s -> s[1].equals(q.get("CategoryID"));
		if (q.containsKey("search"))
			return s -> s[2].toLowerCase().contains(q.get("search").toLowerCase());
		String area = q.getOrDefault("Area", ""), category = q.getOrDefault("Category", "");
		return s -> {
			boolean inCategory = false, inArea = false;
			for (String[] c : categories)
				inCategory |= c[0].equals(s[1]) && c[1].equalsIgnoreCase(category);
			for (String[] b : branches)
				inArea |= b[1].equals(s[0]) && b[2].equalsIgnoreCase(area);
			return inCategory && inArea;
		};
	}

	String sendCode(String cardNumber) {
		String[] c = find(cards, cardNumber);
		if (c == null)
			return json("status", q("error"));
		String code = String.format("%04d", random.nextInt(10000));
		lastCode.put(cardNumber, code);
		String message = "SMS to " + c[1] + ": your Premium Card authentication code is " + code;
		sms.add(message);
		System.out.println(message);
		return json("status", q("sent"));
	}

	String record(String what) {
		received.add(what);
		System.out.println(what);
		return "";
	}

	// the row whose first field is key, or null
	static String[] find(List<String[]> rows, String key) {
		for (String[] row : rows)
			if (row[0].equals(key))
				return row;
		return null;
	}

	static String list(List<String[]> rows, Predicate<String[]> keep, Function<String[], String> toJson) {
		List<String> items = new ArrayList<>();
		for (String[] row : rows)
			if (keep.test(row))
				items.add(toJson.apply(row));
		return "[" + String.join(",", items) + "]";
	}

	// pairs of name and value; values are numbers as they stand, or strings quoted with q
	static String json(String... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2)
			sb.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":").append(pairs[i + 1]);
		return sb.append('}').toString();
	}

	static String q(String value) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : value.toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}
}
