package com.evtevia.uap.mxframework.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** ProxyServlet in Jetty, forwarding to a target server on 127.0.0.1. */
public class ProxyServletTest {

    private static HttpServer target;
    private static Server jetty;
    private static String targetUrl;
    private static String proxyUrl;

    @BeforeClass
    public static void start() throws Exception {
        target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        target.createContext("/echo", exchange -> {
            // The first echoed line is "METHOD URI", so tests can check method and combined query
            // with startsWith.
            StringBuilder text = new StringBuilder(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n");
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                // Values appear as a list's text, for example "x-custom: [kept]", which is the
                // form the tests search for.
                text.append(header.getKey().toLowerCase()).append(": ").append(header.getValue()).append("\n");
            }
            // A blank line separates the headers from the echoed body.
            text.append("\n").append(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
            byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Target", "yes");
            // 201 rather than 200, so a relayed status can be told apart from a default one.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        target.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/elsewhere");
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        target.start();
        targetUrl = "http://127.0.0.1:" + target.getAddress().getPort();

        jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(ProxyServlet.class, "/proxy/*");
        jetty.setHandler(context);
        jetty.start();
        // The path ends in /proxy/x so the servlet mapping matches, and each test appends its own
        // query.
        proxyUrl = "http://127.0.0.1:" + jetty.getURI().getPort() + "/proxy/x";
    }

    @AfterClass
    public static void stop() throws Exception {
        jetty.stop();
        target.stop(0);
    }

    private static HttpURLConnection open(String query, String forwardTo) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(proxyUrl + query).openConnection();
        // Redirects are not followed, so the proxy's own 302 stays visible.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("X-CorsProxy-Url", forwardTo);
        return connection;
    }

    /**
     * Returns the response body; HttpURLConnection throws from getInputStream for statuses of 400
     * and above.
     */
    private static String post(HttpURLConnection connection, String contentType, String body) throws Exception {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8);
    }

    @Test
    public void getIsForwardedWithQueryAndHeadersAndRelayedBack() throws Exception {
        HttpURLConnection connection = open("?b=2", targetUrl + "/echo?a=1");
        // Arrives at the target renamed to X-HTTP-Method-Override while the request itself stays a
        // GET.
        connection.setRequestProperty("X-Forward-HTTP-Method-Override", "PUT");
        connection.setRequestProperty("X-Custom", "kept");
        assertEquals(201, connection.getResponseCode());
        assertEquals("yes", connection.getHeaderField("X-Target"));
        String echoed = IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8);
        // The proxy's query b=2 is appended to the target URL's own query a=1 with '&'.
        assertTrue(echoed, echoed.startsWith("GET /echo?a=1&b=2\n"));
        assertTrue(echoed, echoed.contains("x-http-method-override: [PUT]"));
        assertTrue(echoed, echoed.contains("x-custom: [kept]"));
        // The header naming the target is consumed by the proxy and not forwarded.
        assertFalse(echoed, echoed.contains("x-corsproxy-url"));

        HttpURLConnection plain = open("?b=2", targetUrl + "/echo");
        // With no query on the target URL, only the proxy's query is passed on.
        assertTrue(IOUtils.toString(plain.getInputStream(), StandardCharsets.UTF_8).startsWith("GET /echo?b=2\n"));
    }

    @Test
    public void postJsonBodyIsForwarded() throws Exception {
        String echoed = post(open("", targetUrl + "/echo"), "application/json", "{\"name\":\"value\"}");
        assertTrue(echoed, echoed.startsWith("POST /echo\n"));
        // The JSON body arrives byte for byte after the blank line.
        assertTrue(echoed, echoed.endsWith("\n{\"name\":\"value\"}"));
    }

    @Test
    public void multipartPostIsForwardedPartByPart() throws Exception {
        String boundary = "----b0undary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nhello\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nfile content\r\n--" + boundary + "--\r\n";
        String echoed = post(open("", targetUrl + "/echo"), "multipart/form-data; boundary=" + boundary, body);
        // Only the prefix is checked, since the forwarded boundary may differ from the one sent.
        assertTrue(echoed, echoed.contains("content-type: [multipart/form-data; boundary="));
        assertTrue(echoed, echoed.contains("name=\"title\""));
        assertTrue(echoed, echoed.contains("hello"));
        assertTrue(echoed, echoed.contains("filename=\"a.txt\""));
        assertTrue(echoed, echoed.contains("file content"));

        // 6 * 1024 * 1024 = 6,291,456 ASCII 'x' characters, one byte each in UTF-8, make a part
        // the proxy refuses with 500.
        char[] large = new char[6 * 1024 * 1024];
        Arrays.fill(large, 'x');
        HttpURLConnection tooLarge = open("", targetUrl + "/echo");
        try {
            post(tooLarge, "multipart/form-data; boundary=" + boundary, body.replace("file content", new String(large)));
        } catch (Exception refused) {
            // the proxy may answer before the whole body is sent
        }
        assertEquals(500, tooLarge.getResponseCode());
    }

    @Test
    public void redirectIsPassedOnAndUnreachableTargetIsAnError() throws Exception {
        HttpURLConnection moved = open("", targetUrl + "/moved");
        assertEquals(302, moved.getResponseCode());
        assertEquals("http://127.0.0.1/elsewhere", moved.getHeaderField("Location"));

        // Binding and closing a socket yields a port with nothing listening, so the proxy's
        // connection fails and it must answer 500.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int closedPort = closed.getLocalPort();
        closed.close();
        assertEquals(500, open("", "http://127.0.0.1:" + closedPort + "/echo").getResponseCode());
    }

    @Test
    public void connectionToTheTargetIsClosedOnceItsAnswerIsRelayed() throws Exception {
        // A raw socket target lets the test see whether the proxy closes its side after relaying.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            FutureTask<Integer> answer = new FutureTask<>(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // Reads request lines until the blank line that ends the headers.
                    while (!request.readLine().isEmpty()) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.UTF_8));
                    socket.setSoTimeout(3000);
                    // After the 2-byte answer, read returns -1 only when the proxy closes the
                    // connection; if it stays open, the 3-second timeout throws and answer.get
                    // fails the test.
                    return socket.getInputStream().read();
                }
            });
            new Thread(answer).start();
            HttpURLConnection connection = open("", "http://127.0.0.1:" + server.getLocalPort() + "/");
            assertEquals("ok", IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8));
            assertEquals(-1, (int) answer.get());
        }
    }
}
