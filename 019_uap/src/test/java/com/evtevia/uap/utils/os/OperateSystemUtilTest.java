/*
 * Tests OperateSystemUtil on the running Linux machine through sigar. It covers system info and
 * statistics as JSON, the process that holds a port, process lookup by id or by name, and killing
 * a process. Most checks compare against what this JVM knows of itself: its process id, user name
 * and processor count.
 */
package com.evtevia.uap.utils.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** OperateSystemUtil through sigar (libsigar.so from libhyperic-sigar-java) on this Linux machine */
public class OperateSystemUtilTest {

	/**
	 * The runtime name is "pid@host" on common JVMs, so the part before @ is this JVM's process
	 * id.
	 */
	private static final long PID = Long.parseLong(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);

	@Test
	public void osInfoAndStat() throws Exception {
		assertEquals("linux", OperateSystemUtil.getOsName());
		JSONObject info = JSONObject.fromObject(OperateSystemUtil.getOsInfo());
		assertTrue(info.getLong("totalmem") > 0);
		assertTrue(info.getInt("totalcpus") > 0);
		// uptime is hours, minutes and seconds with Chinese unit words, for example 12小时3分4秒.
		assertTrue(info.getString("uptime").matches("\\d+小时\\d+分\\d+秒"));
		assertTrue(info.containsKey("disks"));

		JSONObject stat = JSONObject.fromObject(OperateSystemUtil.queryOsStat());
		assertTrue(stat.getLong("memfree") > 0);
		// One cpu entry per logical processor, matching the JVM's count.
		assertEquals(Runtime.getRuntime().availableProcessors(), stat.getJSONArray("cpu").size());
	}

	@Test
	public void processQueries() throws Exception {
		// This JVM holds the listening socket, so the port must map back to PID. The finally block
		// closes it even when the assertion fails.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			assertEquals(PID, OperateSystemUtil.getProcessIdOfPort(socket.getLocalPort()));
		} finally {
			socket.close();
		}

		JSONObject proc = JSONObject.fromObject(OperateSystemUtil.queryProcByCondition(PID));
		assertEquals(PID, proc.getLong("pid"));
		assertEquals(System.getProperty("user.name"), proc.getString("user"));
		assertEquals("java", proc.getString("pName"));
		assertTrue(proc.getString("commandLine").startsWith("java"));

		String commandLine = null;
		JSONArray all = JSONArray.fromObject(OperateSystemUtil.queryProc("java"));
		for (int i = 0; i < all.size(); i++) {
			if (String.valueOf(PID).equals(all.getJSONObject(i).getString("pid"))) {
				commandLine = all.getJSONObject(i).getString("commandLine");
			}
		}
		// found, with the command's words still apart
		assertTrue(commandLine, commandLine != null && commandLine.contains(" -Djava.library.path=/usr/lib/jni"));
		// a name that could break the shell command is refused
		assertEquals("[]", OperateSystemUtil.queryProc("java;touch x"));
	}

	@Test
	public void killProcess() throws Exception {
		// A child that would run for a minute; pid() needs Java 9 or later.
		Process sleep = new ProcessBuilder("sleep", "60").start();
		long pid = sleep.pid();
		OperateSystemUtil.killProcess(pid);
		// waitFor returns true only if the process ends within 10 seconds.
		assertTrue(sleep.waitFor(10, TimeUnit.SECONDS));
		assertFalse(sleep.isAlive());
	}
}
