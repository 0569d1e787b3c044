package com.evtevia.uap.utils.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** FtpUtil against an Apache FtpServer on 127.0.0.1 */
public class FtpUtilTest {

	private static FtpServer server;
	private static int port;
	private static File home;

	@BeforeClass
	public static void startServer() throws Exception {
		home = Files.createTempDirectory("ftp").toFile();
		// Binding port 0 lets the system pick a free port; its number is kept and the socket
		// closed so the server can bind it.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("uap");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// WritePermission lets the user store, make directories and delete; without it every
		// upload and delete below would be refused.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void uploadListDownloadDelete() throws Exception {
		FtpUtil ftp = new FtpUtil("127.0.0.1", port, "uap", "secret");
		assertTrue(ftp.upload(new ByteArrayInputStream("hello".getBytes()), "a.txt", null, "/docs"));
		assertEquals("hello", new String(Files.readAllBytes(new File(home, "docs/a.txt").toPath())));
		// an existing file is not overwritten
		assertFalse(ftp.upload(new ByteArrayInputStream("other".getBytes()), "a.txt", null, "/docs"));
		// Passing "txt" as the third argument does not let the upload replace a.txt either.
		assertFalse(ftp.upload(new ByteArrayInputStream("other".getBytes()), "a.txt", "txt", "/docs"));

		File local = new File(home.getParentFile(), "b-" + port + ".txt");
		Files.write(local.toPath(), "local file".getBytes());
		// The path overload stores the file under its local name, which the listing below expects.
		assertTrue(ftp.upload(local.getAbsolutePath(), "/docs", null));
		local.delete();

		List<String> names = ftp.getFileNameList("/docs");
		Collections.sort(names);
		assertEquals(Arrays.asList("a.txt", local.getName()), names);
		List<Map<String, Object>> detail = ftp.getFileDetail("/docs");
		// The download and delete calls below come after close() and are still expected to
		// succeed.
		ftp.close();
		assertEquals(2, detail.size());
		// getFileDetail's order is not fixed, so the a.txt entry is picked by name; its size 5 is
		// the byte length of "hello".
		long size = (Long) ("a.txt".equals(detail.get(0).get("name")) ? detail.get(0) : detail.get(1)).get("size");
		assertEquals(5L, size);

		File out = new File(home.getParentFile(), "out-" + port + ".txt");
		assertTrue(ftp.download("/docs/a.txt", out.getAbsolutePath()));
		assertEquals("hello", new String(Files.readAllBytes(out.toPath())));
		out.delete();

		assertTrue(ftp.delete("/docs", "a.txt"));
		assertFalse(new File(home, "docs/a.txt").exists());
		// A directory that does not exist gives false rather than an exception.
		assertFalse(ftp.delete("/missing", "a.txt"));
	}

	@Test
	public void uploadMakesTheDirectory() throws Exception {
		FtpUtil ftp = new FtpUtil("127.0.0.1", port, "uap", "secret");
		// missing levels are made, and a second upload to the same relative directory finds the file
		assertTrue(ftp.upload(new ByteArrayInputStream("one".getBytes()), "c.txt", null, "deep/er"));
		assertFalse(ftp.upload(new ByteArrayInputStream("two".getBytes()), "c.txt", null, "deep/er"));
		// The content still reads "one", so the refused second upload wrote nothing.
		assertEquals("one", new String(Files.readAllBytes(new File(home, "deep/er/c.txt").toPath())));
		// a directory that cannot be made (a file holds its name) stores nothing
		assertTrue(new File(home, "plain").createNewFile());
		assertFalse(ftp.upload(new ByteArrayInputStream("x".getBytes()), "d.txt", null, "plain/sub"));
		// Nor is sub made at the top of the home folder instead.
		assertFalse(new File(home, "sub").exists());
	}

	@Test
	public void chineseNamesAreSentAsGbk() throws Exception {
		FtpUtil ftp = new FtpUtil("127.0.0.1", port, "uap", "secret");
		// this server reads names as UTF-8, so the GBK bytes of 一专 arrive as һר
		String name = "一专.txt";
		assertTrue(ftp.upload(new ByteArrayInputStream("gbk".getBytes()), name, null, "/names"));
		assertTrue(new File(home, "names/" + new String(name.getBytes("GBK"), "UTF-8")).exists());
		// The listing is expected to give back the original name, so the GBK round trip loses
		// nothing.
		assertEquals(Collections.singletonList(name), ftp.getFileNameList("/names"));
		InputStream in = ftp.getFileInputStream("/names", name);
		assertEquals("gbk", new BufferedReader(new InputStreamReader(in)).readLine());
		in.close();
		ftp.close();
		File out = new File(home.getParentFile(), "out-" + port + "-gbk.txt");
		assertTrue(ftp.download("/names/" + name, out.getAbsolutePath()));
		out.delete();
	}

	@Test
	public void wrongPasswordDoesNotOpen() throws Exception {
		FtpUtil ftp = new FtpUtil("127.0.0.1", port, "uap", "wrong");
		// A failed login makes open() return false, and an upload with the same credentials stores
		// nothing and also returns false.
		assertFalse(ftp.open());
		assertFalse(ftp.upload(new ByteArrayInputStream("x".getBytes()), "x.txt", null, "/docs"));
	}
}
