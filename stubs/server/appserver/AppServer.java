/*
 * Stand-in for AmFish's app server, for local runs and tests. It listens on 127.0.0.1 only.
 * POST /login (email, password) answers "1" when the user list file has that email with that
 * password, "2" when the password differs, "0" when the email is not listed. POST /register
 * (name, email, regId, deviceId, platform) records the registration, prints it and answers "1".
 *
 * Run: java stubs/server/appserver/AppServer.java [port, default 8080] [users file, default
 * stubs/server/users.txt]. The users file holds an email and a password a line.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {

	/** Each registration received, as its form fields, in the order received. */
	public static final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port, Path.of(args.length > 1 ? args[1] : "stubs/server/users.txt"));
		System.out.println("App server stand-in on http://127.0.0.1:" + port + "/");
	}

	/** Starts the server on 127.0.0.1 at the port (0: a free one) and returns it. */
	public static HttpServer start(int port, Path users) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/login", exchange -> {
			Map<String, String> form = form(exchange);
			if (form == null) {
				return;
			}
			String password = null;
			for (String line : Files.readAllLines(users)) {
				String[] fields = line.trim().split("\\s+");
				if (fields.length == 2 && fields[0].equalsIgnoreCase(form.get("email"))) {
					password = fields[1];
				}
			}
			reply(exchange, password == null ? "0" : password.equals(form.get("password")) ? "1" : "2");
		});
		server.createContext("/register", exchange -> {
			Map<String, String> form = form(exchange);
			if (form == null) {
				return;
			}
			registrations.add(form);
			System.out.println("registered: " + form);
			reply(exchange, "1");
		});
		server.start();
		return server;
	}

	/** The form fields of a POST; for another method it answers 405 and returns null. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return null;
		}
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
