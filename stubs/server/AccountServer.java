// Stand-in for the app's account and notice server: in memory, loopback only, JSON answers.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Answers loopback HTTP from memory: /login stores a user's device, /account returns the notice,
 * flagged transferred when the stored device differs from the given one, /notice replaces it, and
 * /recharge reports the paid flag.
 */
public class AccountServer {
	final Map<String, String> sessions = new HashMap<>();
	public String notice = "{}";
	// billing stand-in: unpaid unless a test's own call says otherwise
	public boolean paid = false;
	HttpServer http;

	public AccountServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	synchronized void handle(HttpExchange x) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = x.getRequestURI().getQuery();
		for (String kv : (query == null ? "" : query).split("&"))
			q.put(kv.replaceAll("=.*", ""), kv.replaceAll("^[^=]*=?", ""));
		String user = q.getOrDefault("user", ""), device = q.getOrDefault("device", ""), body = "{}";
		switch (x.getRequestURI().getPath()) {
		case "/login":
			boolean ok = !user.isEmpty() && !q.getOrDefault("password", "").isEmpty();
			if (ok)
				sessions.put(user, device);
			body = "{\"ok\":" + ok + "}";
			break;
		case "/account":
			boolean moved = sessions.containsKey(user) && !sessions.get(user).equals(device);
			body = moved ? "{\"transferred\":true" + (notice.trim().equals("{}") ? "}" : "," + notice.trim().substring(1)) : notice;
			break;
		case "/notice":
			notice = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			break;
		case "/recharge":
			body = "{\"paid\":" + paid + "}";
		}
		byte[] b = body.getBytes("UTF-8");
		x.sendResponseHeaders(200, b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new AccountServer().start(Integer.parseInt(args[0])).port());
	}
}
