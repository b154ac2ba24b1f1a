// Stand-in for the maker's currency web service, which can't be reached here: a small HTTPS
// server on 127.0.0.1:443 answering the two requests the app makes, computed from a rates file.
// Run: java CurrencyServer.java RATES_FILE KEYSTORE.p12 (serve.sh beside it does this).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CurrencyServer {

	/**
	 * The rates file: a header "date,USD,TRY,..." naming the currencies, then one row a day of
	 * how many of each one euro buys, and one row whose date is "realtime". '#' starts a comment.
	 */
	static final class Rates {
		final TreeMap<LocalDate, Map<String, Double>> daily = new TreeMap<>();
		Map<String, Double> realtime;

		Rates(Path file) throws IOException {
			String[] header = null;
			for (String line : Files.readAllLines(file)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] cells = line.split(",");
				if (header == null) {
					header = cells;
					continue;
				}
				Map<String, Double> row = new HashMap<>();
				row.put("EUR", 1.0);
				for (int i = 1; i < cells.length; i++) row.put(header[i].trim(), Double.parseDouble(cells[i].trim()));
				if (cells[0].trim().equals("realtime")) realtime = row;
				else daily.put(LocalDate.parse(cells[0].trim()), row);
			}
			if (daily.isEmpty() || realtime == null) throw new IOException("no dated or no real-time row");
		}
	}

	/** Price of one `quote` in `base`, from a row of rates against the euro. */
	static double price(Map<String, Double> row, String base, String quote) {
		Double b = row.get(base), q = row.get(quote);
		if (b == null || q == null) throw new IllegalArgumentException("unknown pair " + base + "/" + quote);
		return b / q;
	}

	/** "<official>ttt<realtime>": the price of one PAIR2 in PAIR1, from the newest day and live. */
	static String realtimer(Rates rates, Map<String, String> query) {
		String base = query.get("PAIR1"), quote = query.get("PAIR2");
		return format(price(rates.daily.lastEntry().getValue(), base, quote), "%.6f") + "ttt"
				+ format(price(rates.realtime, base, quote), "%.6f");
	}

	/**
	 * "<rates>ttt<dates>", each ';'-joined, oldest first: PAIR2's second currency per its first,
	 * for every day of the year up to the newest row; a day without a row takes the day before.
	 */
	static String chart(Rates rates, Map<String, String> query) {
		String pair = query.getOrDefault("PAIR2", "");
		if (!"EUR".equals(query.get("PAIR1")) || pair.length() != 6 || !"LASTYEAR".equals(query.get("RANGE")))
			throw new IllegalArgumentException("unsupported chart request");
		String base = pair.substring(3), quote = pair.substring(0, 3);
		LocalDate last = rates.daily.lastKey();
		LocalDate day = last.minusYears(1).plusDays(1);
		if (day.isBefore(rates.daily.firstKey())) day = rates.daily.firstKey();
		List<String> values = new ArrayList<>(), dates = new ArrayList<>();
		for (; !day.isAfter(last); day = day.plusDays(1)) {
			values.add(format(price(rates.daily.floorEntry(day).getValue(), base, quote), "%.4f"));
			dates.add(ordinal(day.getDayOfMonth()) + "/" + day.getMonthValue() + "/" + day.getYear());
		}
		return String.join(";", values) + "ttt" + String.join(";", dates);
	}

	static String ordinal(int day) {
		if (day >= 11 && day <= 13) return day + "th";
		switch (day % 10) {
			case 1: return day + "st";
			case 2: return day + "nd";
			case 3: return day + "rd";
			default: return day + "th";
		}
	}

	static String format(double value, String pattern) {
		return String.format(Locale.ROOT, pattern, value);
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) return query;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	public static void main(String[] args) throws Exception {
		Path ratesFile = Path.of(args[0]);
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[1])) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", exchange -> {
			int status = 200;
			String body;
			try {
				Rates rates = new Rates(ratesFile);
				String path = exchange.getRequestURI().getPath();
				if (path.equals("/currencyws/realtimer.php")) body = realtimer(rates, query(exchange));
				else if (path.equals("/currencyws/chartcurrency.php")) body = chart(rates, query(exchange));
				else {
					status = 404;
					body = "not found";
				}
			} catch (RuntimeException | IOException e) {
				status = 400;
				body = "cannot answer: " + e.getMessage();
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.out.println("currency service stand-in on https://127.0.0.1:443, rates from " + ratesFile);
	}
}
