/*
 * Starts one shared test environment per JVM: an FTP server and a Jetty server running the
 * module's servlets over the Spring test context. start loads platformconfig.properties, points
 * the upload and UDS paths at a new temp folder, and starts the fake FTP server on a free port. It
 * writes that server's address into the config before starting Jetty, then wraps the context's
 * dataSource for direct SQL. The helpers send requests relative to /app and read the bodies of
 * both error and normal responses.
 */
package com.evtevia.uap.mxframework;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.servlet.DispatcherServlet;

import com.evtevia.uap.mxframework.config.MxConfig;
import com.evtevia.uap.mxframework.excel.ExportExcelServlet;
import com.evtevia.uap.mxframework.excel.ImportExcelServlet;
import com.evtevia.uap.mxframework.fileupload.DataFileUpload;
import com.evtevia.uap.mxframework.fileupload.FileUpload;
import com.evtevia.uap.mxframework.handlers.GzipTransferHandler;
import com.evtevia.uap.mxframework.mxbuilder.MxBuilder;
import com.evtevia.uap.utils.prop.LoadPropertiesUtil;

/** One Jetty with 015's servlets over an H2 database, and an FTP server, shared by all tests. */
public final class MxServer {
    /**
     * These fields are set by start and read directly by the tests.
     */
    public static Properties config;
    public static File uploadDir;
    public static FakeFtpServer ftp;
    public static JdbcTemplate db;
    /**
     * base stays null until start finishes. Once it is set, start returns at once, so all test
     * classes share one server, FTP server and database.
     */
    private static String base;

    /**
     * synchronized, so two first calls cannot start two servers.
     */
    public static synchronized void start() throws Exception {
        if (base != null) {
            return;
        }
        // Accepting every cookie keeps the session cookie between HttpURLConnection calls. Tests
        // clear the store to begin a new session.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        config = LoadPropertiesUtil.getProperties("platformconfig.properties");
        uploadDir = Files.createTempDirectory("mxupload").toFile();
        config.setProperty("MX_UPLOAD_FILEPATH", uploadDir.getPath());
        config.setProperty("UDS_STORE_PATH", new File(uploadDir, "uds").getPath());

        ftp = new FakeFtpServer();
        // Port 0 picks a free port, read back after start with getServerControlPort.
        ftp.setServerControlPort(0);
        ftp.addUserAccount(new UserAccount("u", "p", "/"));
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/"));
        ftp.setFileSystem(fs);
        ftp.start();
        // Waits until the FTP server is up, so that the port written below is the real one.
        while (!ftp.isStarted()) {
            Thread.sleep(10);
        }
        // The form is host;port;user;password, matching the account added above.
        config.setProperty("MX_FTP_SECURITY", "127.0.0.1;" + ftp.getServerControlPort() + ";u;p");

        // SESSIONS gives the servlets HttpSession support, which the config scopes and the debug
        // login use.
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
        ctx.setContextPath("/app");
        ctx.setInitParameter("contextConfigLocation", "classpath:test-context.xml");
        // Loads test-context.xml as the root context, which ComponentFactory and the dataSource
        // lookup below read.
        ctx.addEventListener(new ContextLoaderListener());
        ctx.addServlet(MxConfig.class, "/mxConfig");
        ctx.addServlet(FileUpload.class, "/fileUpload");
        ctx.addServlet(DataFileUpload.class, "/dataFileUpload");
        ctx.addServlet(ImportExcelServlet.class, "/importExcel");
        ctx.addServlet(ExportExcelServlet.class, "/exportExcel");
        ctx.addServlet(GzipTransferHandler.class, "/webGzipTransferHandler/*");
        ctx.addServlet(MxBuilder.class, "/mxBuilder/*");
        // The DispatcherServlet gets its own context from test-mvc.xml and serves the REST paths
        // under /rest.
        ServletHolder mvc = new ServletHolder(new DispatcherServlet());
        mvc.setInitParameter("contextConfigLocation", "classpath:test-mvc.xml");
        ctx.addServlet(mvc, "/rest/*");
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(ctx);
        server.start();
        // This lookup works only after server.start has run the context listener.
        db = new JdbcTemplate((javax.sql.DataSource) ContextLoader.getCurrentWebApplicationContext().getBean("dataSource"));
        // base is set last, so a failure earlier leaves it null and the next start call tries
        // again.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
    }

    public static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(base + path).openConnection();
    }

    public static String get(String path) throws IOException {
        return new String(read(open(path)), "UTF-8");
    }

    public static String post(String path, String form) throws IOException {
        HttpURLConnection c = open(path);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(read(c), "UTF-8");
    }

    public static byte[] read(HttpURLConnection c) throws IOException {
        // Responses of 400 and above come from the error stream, so a 500 body can be read as
        // well. A null stream gives an empty array.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? new byte[0] : IOUtils.toByteArray(in);
    }

    /** Posts one file as multipart/form-data in the field "file". */
    public static HttpURLConnection upload(String path, String fileName, byte[] content) throws IOException {
        HttpURLConnection c = open(path);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=BOUNDARY");
        OutputStream out = c.getOutputStream();
        // Writes one part named "file" with a fixed boundary. The file name is put into the header
        // as given.
        out.write(("--BOUNDARY\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(content);
        out.write("\r\n--BOUNDARY--\r\n".getBytes("UTF-8"));
        // Closing the stream ends the body. The request completes when the response code or body
        // is read.
        out.close();
        return c;
    }

    public static String uploadText(String path, String fileName, String content) throws IOException {
        // trim drops any whitespace around short answers such as "-1".
        return new String(read(upload(path, fileName, content.getBytes("UTF-8"))), "UTF-8").trim();
    }

    private MxServer() {
    }
}
