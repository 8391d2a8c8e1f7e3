package com.zalviren.foodie.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * 替身：游戏的应用服务器（不在此重建）。
 * 返回access_token的用户（id和name由token算出），没有token时返回错误。
 */
public class AppServer {

	/** 在url（R.string.app_server_url）上启动 */
	public static HttpServer start(String url) throws IOException {
		URI uri = URI.create(url);
		HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String token = "";
				for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
					if (pair.startsWith("access_token=")) {
						token = pair.substring(13);
					}
				}
				String id = Integer.toUnsignedString(token.hashCode());
				byte[] body = (token.isEmpty() ? "{\"error\":\"no access_token\"}"
						: "{\"id\":\"" + id + "\",\"name\":\"玩家" + id + "\"}").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(token.isEmpty() ? 400 : 200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
