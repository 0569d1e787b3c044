package com.evtevia.uap.utils.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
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

		File local = new File(home.getParentFile(), "b-" + port + ".txt");
		Files.write(local.toPath(), "local file".getBytes());
		assertTrue(ftp.upload(local.getAbsolutePath(), "/docs", null));
		local.delete();

		List<String> names = ftp.getFileNameList("/docs");
		Collections.sort(names);
		assertEquals(Arrays.asList("a.txt", local.getName()), names);
		List<Map<String, Object>> detail = ftp.getFileDetail("/docs");
		ftp.close();
		assertEquals(2, detail.size());
		long size = (Long) ("a.txt".equals(detail.get(0).get("name")) ? detail.get(0) : detail.get(1)).get("size");
		assertEquals(5L, size);

		File out = new File(home.getParentFile(), "out-" + port + ".txt");
		assertTrue(ftp.download("/docs/a.txt", out.getAbsolutePath()));
		assertEquals("hello", new String(Files.readAllBytes(out.toPath())));
		out.delete();

		assertTrue(ftp.delete("/docs", "a.txt"));
		assertFalse(new File(home, "docs/a.txt").exists());
		assertFalse(ftp.delete("/missing", "a.txt"));
	}

	@Test
	public void wrongPasswordDoesNotOpen() throws Exception {
		FtpUtil ftp = new FtpUtil("127.0.0.1", port, "uap", "wrong");
		assertFalse(ftp.open());
		assertFalse(ftp.upload(new ByteArrayInputStream("x".getBytes()), "x.txt", null, "/docs"));
	}
}
