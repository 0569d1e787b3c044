/*
 * Tests two script servlets. GzipTransferHandler sends the framework script gzipped with a
 * Last-Modified date and may answer 304 to a matching If-Modified-Since. MxBuilder returns
 * compressed script for each requested option. The last test runs MxBuilder in a separate web
 * application whose classpath lists the jars in name order.
 */
package com.evtevia.uap.mxframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Before;
import org.junit.Test;

public class GzipAndBuilderTest {

    @Before
    public void start() throws Exception {
        MxServer.start();
    }

    @Test
    public void gzipHandlerSendsFrameworkAndAnswers304ToTheSameDate() throws Exception {
        HttpURLConnection c = MxServer.open("/webGzipTransferHandler/");
        assertEquals("gzip", c.getHeaderField("content-encoding"));
        String lastModified = c.getHeaderField("Last-Modified");
        String js = IOUtils.toString(new GZIPInputStream(new ByteArrayInputStream(MxServer.read(c))), "UTF-8");
        // The decompressed body is the framework script, starting with "var mx=".
        assertTrue(js, js.startsWith("var mx="));

        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        // With cookies cleared, even the matching date is answered 200. After the mxConfig call
        // below, whose cookies the default CookieManager keeps, the same date is answered 304.
        c = MxServer.open("/webGzipTransferHandler/");
        c.setRequestProperty("If-Modified-Since", lastModified);
        assertEquals(200, c.getResponseCode());
        MxServer.get("/mxConfig?op=getDebugUserid");
        c = MxServer.open("/webGzipTransferHandler/");
        // A trailing "; length=10" after the date does not stop the match.
        c.setRequestProperty("If-Modified-Since", lastModified + "; length=10");
        assertEquals(304, c.getResponseCode());
        c = MxServer.open("/webGzipTransferHandler/");
        // A different date is answered 200, not 304.
        c.setRequestProperty("If-Modified-Since", "Thu Jan 01 00:00:00 UTC 2015");
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void builderCompressesTheRequestedScripts() throws Exception {
        HttpURLConnection c = MxServer.open("/mxBuilder/");
        c.setDoOutput(true);
        // framework is requested twice but appears once in the script, and the attachment is named
        // framework.js.
        c.getOutputStream().write("option=framework&option=framework".getBytes("UTF-8"));
        assertTrue(c.getHeaderField("Content-Disposition").contains("framework.js"));
        assertEquals("var mx=window.mx||{};mx.version=\"1.0\";", new String(MxServer.read(c), "UTF-8"));
    }

    /** A web application's class loader takes WEB-INF/lib in its own order, here by name. */
    @Test
    public void builderCompressesInAWebApplicationWhateverTheOrderOfItsJars() throws Exception {
        // Sorting the classpath entries by file name gives the web application its jars in name
        // order rather than launch order.
        String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
        Arrays.sort(path, (a, b) -> new File(a).getName().compareTo(new File(b).getName()));
        WebAppContext app = new WebAppContext(Files.createTempDirectory("mxapp").toString(), "/app");
        app.setExtraClasspath(String.join(",", path));
        // No defaults descriptor is loaded, so only the servlet added here is mapped.
        app.setDefaultsDescriptor(null);
        app.addServlet("com.evtevia.uap.mxframework.mxbuilder.MxBuilder", "/mxBuilder/*");
        // Port 0 picks a free port, which is read back from the connector.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(app);
        server.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/mxBuilder/").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("option=add".getBytes("UTF-8"));
            // The answer is the add function with its local names shortened.
            assertEquals("function add(d,c){var e=d+c;return\"sum: \"+e};", new String(MxServer.read(c), "UTF-8"));
        } finally {
            server.stop();
        }
    }
}
