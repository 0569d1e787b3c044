// Part of the stand-in servers (stubs/): what the ISC sign-in and BPM workflow stand-ins share.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

/**
 * The common part of the stand-in servers in {@code stubs/} ({@code stubs.isc.IscSignInServer},
 * {@code stubs.bpm.BpmStandInServer}): settings read from the file named as first argument or from a
 * class-path resource, the port from a system property or the setting "port", an HTTP server on
 * 127.0.0.1 that hands every request to {@link #handle}, the request parameters of the query and
 * the form body, and the sending of a UTF-8 answer.
 */
public abstract class StandInServer {

	protected final Properties settings;
	private HttpServer server;

	protected StandInServer(Properties settings) {
		this.settings = settings;
	}

	/**
	 * Runs a stand-in from the command line: the settings from the file named as first argument, or
	 * else from the class-path resource; the port from the system property, or else the setting "port",
	 * or else the default. Prints {@code "<name> on <base URL>"}.
	 */
	protected static void run(String[] args, String resource, String portProperty, String defaultPort, String name,
			Function<Properties, StandInServer> create) throws IOException {
		Properties settings = new Properties();
		InputStream in = args.length > 0 ? new FileInputStream(args[0]) : StandInServer.class.getResourceAsStream(resource);
		try {
			settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		int port = Integer.parseInt(System.getProperty(portProperty, settings.getProperty("port", defaultPort)));
		StandInServer s = create.apply(settings);
		s.start(port);
		System.out.println(name + " on " + s.getBaseUrl());
	}

	/** Starts on 127.0.0.1 (port 0 picks a free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	protected abstract void handle(HttpExchange ex) throws IOException;

	/** The parameters of the query and of the (form) body; a body parameter wins over the query's. */
	protected static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) != -1;) {
			body.write(buf, 0, n);
		}
		parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void parse(String query, Map<String, String> p) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
	}

	protected static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
