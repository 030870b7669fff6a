// Stand-in for the game's HTTP server, on 127.0.0.1 (port from the command line, 18080 by default):
// /login answers the Lua table {account=<username>,retcode=0}; /order answers the WA product id
// made from goods_id. Run: java stubs/gameserver/GameServer.java [port]
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class GameServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 18080), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			String reply = null;
			if (path.equals("/login") && param(query, "username") != null)
				reply = "{account=" + param(query, "username") + ",retcode=0}";
			else if (path.equals("/order") && param(query, "goods_id") != null)
				reply = "wa_product_" + param(query, "goods_id");
			System.out.println("game server: " + path + " -> " + reply);
			byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("game server on " + server.getAddress());
	}

	static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		return null;
	}
}
