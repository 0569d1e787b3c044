/*
 * Starts the whole application in-process and waits on a latch that an ApplicationStartedEvent
 * listener releases once the context exists. The static context, port and FreeMarker Configuration
 * are shared by every test. The HTTP tests reach the embedded server through get, and page writes
 * the JSP's config file before the first request. The directive tests render inline templates
 * against the shared Configuration and its custom attributes. Since render and the concurrency
 * test both change those attributes, each rendering test sets them right before processing. One
 * test builds DefaultMXPath over a mock request without the server.
 */
package com.evtevia.uap.mxframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletContext;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

import com.evtevia.uap.Application;
import com.evtevia.uap.mxframework.taglib.freemarker.utils.DefaultMXCfg;
import com.evtevia.uap.mxframework.taglib.freemarker.utils.DefaultMXPath;

import freemarker.template.Configuration;
import freemarker.template.Template;

/**
 * 016 joined to the application: its servlets, FreeMarker directives and JSP tags in 004's
 * Application, started as its main starts it (a servlet web context stays in 008's
 * PandoraBootstrap.markStartupAndWait, so it runs on a thread of its own).
 */
public class MxFrameworkTest {

    /**
     * This is written on the startup thread and read on the test thread after the latch.
     * CountDownLatch.await makes that write visible.
     */
    private static ConfigurableApplicationContext context;

    private static int port;

    /**
     * This is the application's own FreeMarker Configuration bean. Tests set its userAgent and
     * serverPath custom attributes before rendering.
     */
    private static Configuration freemarker;

    @BeforeClass
    public static void startApplication() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final SpringApplication application = new SpringApplication(Application.class);
        // ApplicationStartedEvent fires after the context is refreshed and the web server is
        // running, so the latch can open while run still holds its thread.
        application.addListeners(new ApplicationListener<ApplicationStartedEvent>() {
            public void onApplicationEvent(ApplicationStartedEvent event) {
                context = event.getApplicationContext();
                started.countDown();
            }
        });
        // MX_THEME lists two themes; the directive test expects the second for an old-browser user
        // agent. MX_COMPRESSMODE=true appears as $MX_COMPRESSMODE=true in every rendered header.
        Thread main = new Thread(() -> application.run("--server.port=0", "--MX_COMPRESSMODE=true", "--MX_THEME=aero,classic"));
        // A daemon thread cannot keep the JVM alive after the tests finish.
        main.setDaemon(true);
        main.start();
        // Class setup fails if startup takes over two minutes, instead of hanging.
        assertTrue(started.await(120, TimeUnit.SECONDS));
        // Port 0 let the server choose a port; the real one is read back for every request URL.
        port = ((ServletWebServerApplicationContext) context).getWebServer().getPort();
        freemarker = context.getBean(Configuration.class);
    }

    @AfterClass
    public static void stopApplication() {
        // Closing the context stops the web server.
        context.close();
    }

    @Test
    public void gzipHandlerSendsFrameworkScriptAndAnswers304ForTheSessionEtag() throws Exception {
        // Loading the JSP creates a session. Keeping only the name=value part of Set-Cookie gives
        // a header that can be sent back.
        String session = page("mxtags.jsp").getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection full = get("webGzipTransferHandler/", session, null);
        assertEquals(200, full.getResponseCode());
        assertEquals("gzip", full.getHeaderField("content-encoding"));
        byte[] shipped = IOUtils.toByteArray(getClass().getResourceAsStream("/META-INF/resources/mx/scripts/framework.gz"));
        // Decompressed text is compared, not raw bytes, so gzip header fields or the compression
        // level cannot make the check fail.
        assertEquals(gunzip(shipped), gunzip(IOUtils.toByteArray(full.getInputStream())));
        String lastModified = full.getHeaderField("Last-Modified");
        // Sending back the exact Last-Modified value within the same session gets 304 Not
        // Modified.
        assertEquals(304, get("webGzipTransferHandler/", session, lastModified).getResponseCode());
        // the session keeps its first value; another date, or no session, gets the script again
        assertEquals(200, get("webGzipTransferHandler/", session, "Thu Jan 01 00:00:05 UTC 2015").getResponseCode());
        assertEquals(200, get("webGzipTransferHandler/", null, lastModified).getResponseCode());
    }

    @Test
    public void mxBuilderBundlesCoreScriptsOptionsAndTheirImports() throws Exception {
        // Two options are sent: an existing control and a path with "..". The test expects the
        // bundle to end with Grid's code.
        Map<String, String> zip = unzip(get("mxBuilder/?option=controls/Grid&option=../secret", null, null));
        String js = zip.get("framework.js");
        // unzip gunzips framework.gz, so equality means both entries carry the same script.
        assertEquals(js, zip.get("framework.gz"));
        assertTrue(js.startsWith("var mx=window.mx||(window.mx={});"));
        assertTrue(js.contains("mx.MXObject={name:\"mx.MXObject\"};"));
        assertTrue(js.endsWith("mx.controls.Grid=function(a){var b=a.length;return b};"));
        // an import comes once, before the file that imports it; the ignored ones never
        int column = js.indexOf("mx.controls.GridColumn={");
        assertTrue(column > 0 && column == js.lastIndexOf("mx.controls.GridColumn={"));
        assertTrue(column < js.indexOf("mx.controls.Grid=function"));
        // split with limit -1 keeps trailing empty parts, so pieces minus one counts matches even
        // at the very end. For example, one match ending the string gives two pieces, hence a
        // count of 1.
        assertEquals(1, js.split("mx.controls.Grid=function", -1).length - 1);
        // With no option the bundled script is empty, so the prelude and core scripts come only
        // with at least one option.
        assertEquals("", unzip(get("mxBuilder/", null, null)).get("framework.js"));
    }

    @Test
    public void mxBuilderSkipsAnOptionThatNamesNoScript() throws Exception {
        // controls/Missing names no script. The request still succeeds, and the bundle holds the
        // prelude plus GridColumn.
        String js = unzip(get("mxBuilder/?option=controls/Missing&option=controls/GridColumn", null, null)).get("framework.js");
        assertTrue(js.startsWith("var mx=window.mx||(window.mx={});"));
        assertTrue(js.endsWith("mx.controls.GridColumn={name:\"mx.controls.GridColumn\"};"));
    }

    @Test
    public void directivesRenderWithTheApplicationsSettings() throws Exception {
        // The expected output uses CRLF between header lines but a bare LF before the nested body,
        // so the strings below mix both.
        String html = render("MOZILLA/5.0 (WINDOWS NT 10.0) CHROME/90.0", "/app/",
                "<@mxFramework theme=\"gray\" debugMode=\"false\"><@mxWebletContainer id=\"w1\" webletID=\"demo.weblet\" scene=\"edit\">"
                        + "body</@mxWebletContainer></@mxFramework>");
        assertTrue(html.startsWith("<meta http-equiv=\"X-UA-Compatible\" content=\"chrome=1\" />\r\n<script>\r\n"));
        assertTrue(html.contains("$MX_THEME=\"gray\";\r\n$MX_DEBUGMODE=true;\r\n$MX_COMPRESSMODE=true;\r\n$SERVER_PATH='/app/';"));
        assertTrue(html.contains("$MX_ERRORTYPE='normal';\r\n</script>\r\n"));
        assertTrue(html.contains("id='$mx-framework$' src='/app/webGzipTransferHandler/'></script>"));
        assertTrue(html.endsWith("<div id=\"w1\"></div><script>var w1 = new mx.weblets.WebletContainer({ $e: $(\"#w1\"), "
                + "webletID: \"demo.weblet\", scene: \"edit\"});</script>\nbody"));
        // IE 6/7 take the second theme of MX_THEME, whatever the tag says
        assertTrue(render("MOZILLA/4.0 (COMPATIBLE; MSIE 7.0)", "/", "<@mxFramework theme=\"gray\"> </@mxFramework>")
                .contains("$MX_THEME=\"classic\";"));
        try {
            render("CHROME", "/", "<@mxFramework/>");
            fail();
        } catch (RuntimeException e) {
            assertEquals("missing body", e.getMessage());
        }
    }

    @Test
    public void directivesRenderedAtOnceKeepTheirOwnValues() throws Exception {
        // The attributes are set once before the threads start. The four pages differ only in
        // their tag attributes, so any leak of one render's values into another shows up as a
        // wrong theme, id or weblet.
        freemarker.setCustomAttribute("userAgent", "CHROME");
        freemarker.setCustomAttribute("serverPath", "/");
        List<Callable<Boolean>> pages = new ArrayList<Callable<Boolean>>();
        for (int n = 0; n < 4; n++) {
            String theme = "t" + n, id = "w" + n, weblet = "d" + n;
            Template page = new Template("page" + n, "<@mxFramework theme=\"" + theme + "\"><@mxWebletContainer id=\"" + id
                    + "\" webletID=\"" + weblet + "\"> </@mxWebletContainer></@mxFramework>", freemarker);
            // Each task renders its page 500 times with a fresh model map, and returns false on
            // the first output that lacks its own values.
            pages.add(() -> {
                for (int i = 0; i < 500; i++) {
                    StringWriter out = new StringWriter();
                    page.process(new HashMap<String, Object>(), out);
                    String html = out.toString();
                    if (!html.contains("$MX_THEME=\"" + theme + "\";") || !html.contains("var " + id + " = ")
                            || !html.contains("webletID: \"" + weblet + "\"")) {
                        return false;
                    }
                }
                return true;
            });
        }
        // One thread per page lets all four render at once. invokeAll waits for every task before
        // the results are read.
        ExecutorService threads = Executors.newFixedThreadPool(pages.size());
        try {
            for (Future<Boolean> page : threads.invokeAll(pages)) {
                // get rethrows a task's exception wrapped in ExecutionException, so a render error
                // also fails the test.
                assertTrue(page.get());
            }
        } finally {
            threads.shutdown();
        }
    }

    @Test
    public void jspTagsWriteTheFrameworkHeaderAndWebletContainer() throws Exception {
        // Unlike the directive output, this page's header includes $MX_USERP=true, and its script
        // source uses the root context path.
        String html = IOUtils.toString(page("mxtags.jsp").getInputStream(), StandardCharsets.UTF_8);
        assertTrue(html.contains("<script>\r\n$MX_THEME=\"gray\";\r\n$MX_DEBUGMODE=true;\r\n$MX_COMPRESSMODE=true;\r\n"));
        assertTrue(html.contains("$SERVER_PATH='/';\r\n$MX_USERP=true;\r\n$MX_ERRORTYPE='normal';\r\n</script>\r\n"));
        assertTrue(html.contains("id='$mx-framework$' src='/webGzipTransferHandler/'></script>"));
        assertTrue(html.contains("<div id=\"w1\"></div><script>var w1 = new mx.weblets.WebletContainer({ $e: $(\"#w1\"), "
                + "webletID: \"demo.weblet\", scene: \"edit\"});</script>"));
    }

    @Test
    public void mxPathsFollowGlobalProperties() {
        // A mock request defaults to the http scheme and the server name localhost, which the
        // expected URLs carry.
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/page");
        request.setServerPort(8080);
        request.setContextPath("/app");
        DefaultMXPath path = new DefaultMXPath(request, new DefaultMXCfg());
        assertEquals("http://localhost:8080/app/js/a.js", path.getJS("a.js"));
        assertEquals("http://localhost:8080/app/js/messages/a_zh_CN.js", path.getMsgJS("a_zh_CN.js"));
        // On port 80 the expected root URL has no port part.
        request.setServerPort(80);
        assertEquals("http://localhost/app/", new DefaultMXPath(request, new DefaultMXCfg()).getRootUrl());
    }

    /** The JSP page; FrameworkWebTag reads the web application's platformconfig.properties. */
    private HttpURLConnection page(String name) throws IOException {
        // getRealPath gives the embedded server's document root. The file is written only if
        // absent, so a copy already there is kept.
        File config = new File(context.getBean(ServletContext.class).getRealPath("/"), "WEB-INF/configuration/platformconfig.properties");
        if (!config.exists()) {
            config.getParentFile().mkdirs();
            Files.write(config.toPath(), "MX_COMPRESSMODE=true\nMX_ENABLE_RP=true\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        HttpURLConnection c = get(name, null, null);
        // getResponseCode sends the request; callers then read headers or body from the same
        // connection.
        assertEquals(200, c.getResponseCode());
        return c;
    }

    private String render(String userAgent, String serverPath, String source) throws Exception {
        freemarker.setCustomAttribute("userAgent", userAgent);
        freemarker.setCustomAttribute("serverPath", serverPath);
        StringWriter out = new StringWriter();
        // Each call parses a new Template against the shared Configuration, so the attributes just
        // set apply to it.
        new Template("page", source, freemarker).process(new HashMap<String, Object>(), out);
        return out.toString();
    }

    private HttpURLConnection get(String path, String cookie, String ifModifiedSince) throws IOException {
        // openConnection does not connect yet. The request goes out when a response code, header
        // or stream is first asked for, so the headers set below are included.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (ifModifiedSince != null) {
            c.setRequestProperty("If-Modified-Since", ifModifiedSince);
        }
        return c;
    }

    private static String gunzip(byte[] data) throws IOException {
        return IOUtils.toString(new GZIPInputStream(new ByteArrayInputStream(data)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> unzip(HttpURLConnection c) throws IOException {
        // Every bundle download must come as a framework.zip attachment before its entries are
        // read.
        assertEquals("attachment;filename=\"framework.zip\"", c.getHeaderField("Content-Disposition"));
        Map<String, String> entries = new HashMap<String, String>();
        try (ZipInputStream zip = new ZipInputStream(c.getInputStream())) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                // ZipInputStream reports end of stream at the end of each entry, so this reads
                // exactly one entry's bytes.
                byte[] data = IOUtils.toByteArray(zip);
                // Entries ending in .gz are gunzipped so that both script entries compare as text.
                entries.put(e.getName(), e.getName().endsWith(".gz") ? gunzip(data) : new String(data, StandardCharsets.UTF_8));
            }
        }
        return entries;
    }
}
