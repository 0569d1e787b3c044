package com.evtevia.uap.mxframework.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** LibResourceFilter in an exploded web application whose WEB-INF/lib holds the filter and the resource jars. */
public class LibResourceFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Server jetty;

    @After
    public void stop() throws Exception {
        if (jetty != null) {
            jetty.stop();
        }
    }

    /**
     * Creates missing parent directories first, so nested paths such as WEB-INF/web.xml can be
     * written directly.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes a jar holding exactly one entry.
     */
    private static void jar(File file, String entry, String text) throws Exception {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new JarEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The filter's own jar, made from this module's compiled classes. */
    private static void filterJar(File file) throws Exception {
        // Relative to the working directory, so the module's classes must be compiled before the
        // test runs.
        Path classes = Paths.get("target/classes");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
                Stream<Path> paths = Files.walk(classes)) {
            // The cast turns the stream into an Iterable for the for-each loop, while the try
            // still closes the directory walk.
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                // Jar entry names always use '/', so the platform separator is replaced, for
                // example "a\\B.class" becomes "a/B.class" on Windows.
                out.putNextEntry(new JarEntry(classes.relativize(path).toString().replace(File.separatorChar, '/')));
                out.write(Files.readAllBytes(path));
            }
        }
    }

    /**
     * Uses folder.newFolder("webapp"), which fails if the folder already exists, so start may be
     * called only once per test.
     */
    private String start(String model, boolean withCube) throws Exception {
        File webapp = folder.newFolder("webapp");
        File lib = new File(webapp, "WEB-INF/lib");
        new File(webapp, "WEB-INF/classes").mkdirs();
        lib.mkdirs();
        filterJar(new File(lib, "uap-proxy.jar"));
        jar(new File(lib, "com.evtevia.uap.mxframework.web-1.0.jar"), "META-INF/resources/mx/scripts/core.js", "var core = 1;");
        if (withCube) {
            jar(new File(lib, "com.evtevia.uap.cubeframework-1.0.jar"), "META-INF/resources/cube/cube.css", ".cube{}");
        }
        write(new File(webapp, "mx/own.js"), "var own = 1;");
        write(new File(webapp, "custom_mx/scripts/custom.js"), "var custom = 1;");
        // A null model leaves out the init-param entirely, which
        // withoutModelTheFilterServesFromTheJars relies on.
        write(new File(webapp, "WEB-INF/web.xml"), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">"
                + "<filter><filter-name>lib</filter-name>"
                + "<filter-class>com.evtevia.uap.mxframework.proxy.LibResourceFilter</filter-class>"
                + (model == null ? "" : "<init-param><param-name>model</param-name><param-value>" + model + "</param-value></init-param>")
                + "</filter>"
                + "<filter-mapping><filter-name>lib</filter-name><url-pattern>/mx/*</url-pattern></filter-mapping>"
                + "<filter-mapping><filter-name>lib</filter-name><url-pattern>/cube/*</url-pattern></filter-mapping>"
                + "</web-app>");
        // Port 0 picks a free port; the actual one is read back from the server URI.
        jetty = new Server(0);
        jetty.setHandler(new WebAppContext(webapp.getAbsolutePath(), "/app"));
        jetty.start();
        return "http://127.0.0.1:" + jetty.getURI().getPort() + "/app/";
    }

    /**
     * Returns {status, content type, body}; any status other than 200 returns the status with two
     * nulls, so tests compare element 0 with "404".
     */
    private static String[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        if (status != 200) {
            return new String[] {String.valueOf(status), null, null};
        }
        try (InputStream in = connection.getInputStream()) {
            return new String[] {"200", connection.getContentType(), IOUtils.toString(in, StandardCharsets.UTF_8)};
        }
    }

    @Test
    public void jarModeServesResourcesOfTheFrameworkJars() throws Exception {
        String app = start("jar", true);
        String[] core = get(app + "mx/scripts/core.js");
        assertEquals("var core = 1;", core[2]);
        // Content types are checked by prefix because a charset may follow.
        assertTrue(core[1], core[1].startsWith("application/javascript"));
        String[] cube = get(app + "cube/cube.css");
        assertEquals(".cube{}", cube[2]);
        assertTrue(cube[1], cube[1].startsWith("text/css"));
        // what the web application holds itself, or in custom_mx, passes on to the container
        assertEquals("var own = 1;", get(app + "mx/own.js")[2]);
        // In jar mode a file placed only in custom_mx is not served.
        assertEquals("404", get(app + "mx/scripts/custom.js")[0]);
        assertEquals("404", get(app + "mx/scripts/missing.js")[0]);
        // Jar mode serves straight from the jars and writes nothing into the web application.
        assertFalse(new File(folder.getRoot(), "webapp/mx/scripts").exists());
    }

    @Test
    public void withoutModelTheFilterServesFromTheJars() throws Exception {
        assertEquals("var core = 1;", get(start(null, false) + "mx/scripts/core.js")[2]);
    }

    @Test
    public void concurrentMxAndCubeRequestsEachGetTheirOwnResource() throws Exception {
        String app = start("jar", true);
        // 400 requests alternate between the two resources on 8 threads; each answer carries its
        // resource name, so a body served for the wrong request shows as a mismatch.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            List<Future<String>> answers = new ArrayList<Future<String>>();
            for (int i = 0; i < 400; i++) {
                String resource = i % 2 == 0 ? "mx/scripts/core.js" : "cube/cube.css";
                answers.add(pool.submit(() -> resource + " " + get(app + resource)[2]));
            }
            for (int i = 0; i < answers.size(); i++) {
                // Answers are checked in submission order: even indexes asked for core.js, odd
                // ones for cube.css.
                assertEquals(i % 2 == 0 ? "mx/scripts/core.js var core = 1;" : "cube/cube.css .cube{}", answers.get(i).get());
            }
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void dirModeCopiesTheJarResourcesAndCustomFilesIntoTheWebApplication() throws Exception {
        String app = start("dir", false);
        assertEquals("var core = 1;", get(app + "mx/scripts/core.js")[2]);
        assertEquals("var custom = 1;", get(app + "mx/scripts/custom.js")[2]);
        // Dir mode leaves the jar resource as a real file under the web application's mx/scripts.
        assertTrue(new File(folder.getRoot(), "webapp/mx/scripts/core.js").isFile());
        // In this mode the application's own mx/own.js answers 404.
        assertEquals("404", get(app + "mx/own.js")[0]);
    }
}
