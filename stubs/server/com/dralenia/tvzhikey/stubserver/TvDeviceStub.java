// Stand-in for the TV device's install service (the helper app on the TV that installs what the
// installer's phone asks for): POST /install installs the apps imported on the phone (empty body),
// POST /customizationinstall the apk named in the body {"apkurl": ...}. Both answer "success".
package com.dralenia.tvzhikey.stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class TvDeviceStub {
	/** What an /install without a body asks for. */
	public static final String IMPORTED_APPS = "(imported apps)";

	private final HttpServer http;
	private final List<String> installed = new ArrayList<>();

	private TvDeviceStub(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	/** Starts on the port of the setting tvzhikey.tv.port (default 7766). */
	public static TvDeviceStub start() {
		return start(Integer.parseInt(System.getProperty("tvzhikey.tv.port", "7766")));
	}

	public static TvDeviceStub start(int port) {
		try {
			TvDeviceStub tv = new TvDeviceStub(port);
			tv.http.start();
			return tv;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The apk urls asked for, in order (IMPORTED_APPS for a plain /install). */
	public synchronized List<String> installed() {
		return new ArrayList<>(installed);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
		String apk = null;
		try {
			apk = body.isEmpty() ? null : JSON.parseObject(body).getString("apkurl");
		} catch (RuntimeException e) {
			// not JSON: no apk named
		}
		boolean custom = path.equals("/customizationinstall");
		if (!custom && !path.equals("/install") || custom && (apk == null || apk.isEmpty())) {
			StubServer.send(ex, custom ? 400 : 404, "text/plain; charset=utf-8", (custom ? "no apkurl" : "not found").getBytes(UTF_8));
			return;
		}
		String what = apk == null || apk.isEmpty() ? IMPORTED_APPS : apk;
		synchronized (this) {
			installed.add(what);
		}
		System.out.println("[TV] install " + what);
		StubServer.send(ex, 200, "text/plain; charset=utf-8", "success".getBytes(UTF_8));
	}
}
