/*
 * Starts one Jetty server for the whole class with a temporary web application that holds a copy
 * of the built tag library descriptor, a platform configuration file and one JSP using every tag
 * under test. The page is fetched once with an en-US Accept-Language, and its rendered text, with
 * the absolute base URL turned into "~/", is kept in a static field that every page test searches
 * for substrings. The locale and host tests call LocaleUtils and NetUtils directly and need no
 * server.
 */
package com.evtevia.uap.mxframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.Locale;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evtevia.uap.kernel.httpservice.adaptor.ModuleHttpServletRequestAdaptor;
import com.evtevia.uap.mxframework.taglib.utils.LocaleUtils;
import com.evtevia.uap.mxframework.taglib.utils.NetUtils;

/** The JSP tags in a page that Jetty's JSP engine compiles, with the shipped mxframework.tld. */
public class TagsTest {
    private static Server server;
    /**
     * Rendered output of tags.jsp; the random port is replaced by "~/" so expected strings stay
     * the same from run to run.
     */
    private static String page;

    @BeforeClass
    public static void start() throws Exception {
        // A fresh directory per run acts as the resource base; WEB-INF/configuration is made first
        // so the properties file can be written into it.
        File web = Files.createTempDirectory("mxweb").toFile();
        new File(web, "WEB-INF/configuration").mkdirs();
        // The descriptor is copied from target/classes, so the module must have been built before
        // this test runs.
        Files.copy(Paths.get("target/classes/META-INF/mxframework.tld"), new File(web, "WEB-INF/mx.tld").toPath());
        // The frameworkWeb test expects $MX_THEME="aero" and $MX_USERP=true, both taken from this
        // file, while the framework tag uses its own theme attribute.
        Files.write(new File(web, "WEB-INF/configuration/platformconfig.properties").toPath(),
                "MX_ENABLE_RP=true\nMX_THEME=aero,ie67\n".getBytes("UTF-8"));
        // Each tag's output is separated by '|' so a test can anchor on the separators, for
        // example "|~/mx|~/a.js|".
        Files.write(new File(web, "tags.jsp").toPath(), ("<%@ taglib prefix=\"mx\" uri=\"/WEB-INF/mx.tld\" %>"
                + "<mx:framework theme=\"blue\"/>|<mx:frameworkPath/>|<mx:import js=\"a.js\" css=\"b.css\"/>"
                + "|<mx:webletContainer id=\"w1\" webletID=\"grid\" scene=\"s\"/>|<mx:jsi18n src=\"a/b.js\"/>"
                + "|<mx:frameworkWeb/>|<mx:workbench/>|<mx:workbench requires=\"a,b\" systemID=\"sys1\"/>").getBytes("UTF-8"));

        final ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
        ctx.setContextPath("/web");
        ctx.setResourceBase(web.getPath());
        // A child loader with no URLs of its own; through its parent the context sees the test
        // class path, including the tag classes.
        ctx.setClassLoader(new URLClassLoader(new URL[0], TagsTest.class.getClassLoader()));
        // The servlet-defined scratch directory where the JSP engine writes the generated sources
        // and classes.
        ctx.setAttribute("javax.servlet.context.tempdir", Files.createTempDirectory("mxjsp").toFile());
        // The JSP engine looks up an InstanceManager under this attribute name to create tag
        // handler instances.
        ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        // The initializer must run while the context starts, before the JSP servlet is used, so it
        // is added as a managed bean started with the context.
        ctx.addBean(new AbstractLifeCycle() {
            @Override
            protected void doStart() throws Exception {
                // Allows the initializer to register listener types that a plain context would
                // reject.
                ctx.getServletContext().setExtendedListenerTypes(true);
                new JettyJasperInitializer().onStartup(null, ctx.getServletContext());
            }
        }, true);
        // The module's request adaptor filter wraps each direct request before it reaches the JSP
        // servlet.
        ctx.addFilter(ModuleHttpServletRequestAdaptor.Filter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        ServletHolder jsp = new ServletHolder("jsp", JettyJspServlet.class);
        jsp.setInitParameter("compilerSourceVM", "1.8");
        jsp.setInitParameter("compilerTargetVM", "1.8");
        ctx.addServlet(jsp, "*.jsp");
        // Port 0 lets the system pick a free port; the real one is read back from the connector
        // below.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(ctx);
        server.start();
        String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/web/";
        HttpURLConnection c = (HttpURLConnection) new URL(base + "tags.jsp").openConnection();
        // The jsi18n tag turns this into the "_en_US" suffix checked in
        // pathImportWebletI18nAndWorkbenchTags.
        c.setRequestProperty("Accept-Language", "en-US");
        page = IOUtils.toString(c.getInputStream(), "UTF-8").replace(base, "~/");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * The whole page is the failure message, so a missing fragment shows what was actually
     * rendered.
     */
    private static void has(String part) {
        assertTrue(page, page.contains(part));
    }

    @Test
    public void frameworkTagWritesSettingsAndScripts() {
        // The theme attribute "blue" wins, debug mode is off and the server path is the absolute
        // base, shown here as '~/'.
        has("$MX_THEME=\"blue\";\r\n$MX_DEBUGMODE=false;\r\n$SERVER_PATH='~/';\r\n");
        has("src='~/mx/scripts/framework.js'></script>");
    }

    @Test
    public void frameworkWebTagReadsTheWebAppsPlatformConfig() {
        // Values come from the web application's platform config: theme aero, debug on, the
        // context-relative path '/web/' and $MX_USERP=true.
        has("$MX_THEME=\"aero\";\r\n$MX_DEBUGMODE=true;\r\n$SERVER_PATH='/web/';\r\n$MX_USERP=true;\r\n");
        has("src='/web/mx/scripts/framework-debug.js'");
        // No theme path line may be written by either framework tag.
        assertFalse(page, page.contains("$MX_THEMEPATH"));
    }

    @Test
    public void pathImportWebletI18nAndWorkbenchTags() {
        // frameworkPath renders "~/mx" and the import tag renders "~/a.js" between the separators.
        has("|~/mx|~/a.js|");
        has("<div id=\"w1\"></div><script>var w1 = new mx.weblets.WebletContainer({ $e: $(\"#w1\"), webletID: \"grid\", scene: \"s\",});");
        // The script source is resolved under mx/scripts, and the message file is the same path
        // under messages with the request locale appended.
        has("src='~/mx/scripts/a/b.js'></script>\n<script language='javascript' src='~/mx/scripts/messages/a/b_en_US.js'>");
        // Without requires the workbench writes an empty array; with requires="a,b" each name
        // becomes a quoted array element and systemID adds $WB_SYSTEMID.
        has("<script>$WB_REQUIRES = []</script><div id=\"webletContainer\"></div>");
        has("<script>$WB_REQUIRES = [\"a\",\"b\"];$WB_SYSTEMID = \"sys1\"</script>");
    }

    @Test
    public void localeResolvedForOneRequestStaysWithIt() throws Exception {
        // The session proxy answers null to every call.
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpSession.class}, (p, m, a) -> null);
        // The request proxy answers Locale.FRENCH to getLocale and returns the session to any
        // other method.
        final HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getLocale") ? Locale.FRENCH : session);
        // Resolving the locale happens on another thread; after it ends, the no-argument call on
        // this thread must not see the French locale.
        Thread other = new Thread(() -> LocaleUtils.getCurrentLocale(req));
        other.start();
        other.join();
        assertNull(LocaleUtils.getCurrentLocale());
    }

    @Test
    public void netUtilsTakesTheHostAfterTheScheme() {
        // The host is everything between "://" and the first following '/', so the second URL
        // inside the query ("x:81") is ignored.
        assertEquals("h:8443", NetUtils.getHost("https://h:8443/a?back=http://x:81/"));
    }
}
