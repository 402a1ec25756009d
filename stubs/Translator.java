// Stand-in for the translator server that pellarel_2.translator() calls, which can't be had here.
// Word by word from the small list below; other words pass through unchanged.
// Start: java stubs/Translator.java PORT, then point the emulator's JVM at it as its HTTP proxy
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), as the README shows.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class Translator {

	// Indonesian, then Russian in the Latin letters that the client turns into Cyrillic
	static final String[][] WORDS = {
		{"saya", "ja"}, {"air", "voda"}, {"rumah", "dom"}, {"buku", "kniga"}, {"ya", "da"},
		{"tidak", "net"}, {"halo", "privet"}, {"dan", "i"}, {"kucing", "koshka"}, {"anjing", "sobaka"}
	};

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/t/", exchange -> {
			// v=2: Indonesian to Russian; v=1: Russian to Indonesian; t: the words, URL-encoded
			String direction = "2", words = "";
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				if (pair.startsWith("v=")) {
					direction = pair.substring(2);
				} else if (pair.startsWith("t=")) {
					words = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
				}
			}
			int from = direction.equals("1") ? 1 : 0;
			// the client drops the first character of the reply
			StringBuilder reply = new StringBuilder(">");
			for (String word : words.split(" ")) {
				String translated = word;
				for (String[] entry : WORDS) {
					if (entry[from].equalsIgnoreCase(word)) {
						translated = entry[1 - from];
					}
				}
				reply.append(reply.length() > 1 ? " " : "").append(translated);
			}
			byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("Translator stand-in on 127.0.0.1:" + args[0]);
	}
}
