/*
 * Gathers operating-system and process information for the host and can find or kill processes,
 * mostly through the Sigar native library, falling back to OS commands (netstat, lsof, tasklist,
 * taskkill, kill, wmic, ps) whose text output is parsed column by column. Every method is static;
 * each one that uses Sigar opens its own Sigar instance, and the try-based ones close it in a
 * finally block. Results come back either as plain values (a PID, or -1 when nothing is found) or
 * as JSON strings built with json-lib. Windows or Linux is chosen from the os.name system property
 * each time a branch is needed.
 */
package com.evtevia.uap.utils.os;

import com.evtevia.uap.utils.datetime.DateUtil;
import com.evtevia.uap.utils.file.FileUtil;
import com.evtevia.uap.utils.string.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.NetFlags;
import org.hyperic.sigar.NetInfo;
import org.hyperic.sigar.NetInterfaceConfig;
import org.hyperic.sigar.NetInterfaceStat;
import org.hyperic.sigar.OperatingSystem;
import org.hyperic.sigar.ProcCredName;
import org.hyperic.sigar.ProcState;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarNotImplementedException;
import org.hyperic.sigar.Swap;
import org.hyperic.sigar.Uptime;
import org.hyperic.sigar.cmd.ProcInfo;
import org.hyperic.sigar.cmd.Ps;

public class OperateSystemUtil {
	public static final Logger log = Logger.getLogger(OperateSystemUtil.class);

	/**
	 * 根据端口号获得PID
	 * 
	 * @param port
	 *            端口号
	 * @return long 进程号
	 */
	public static long getProcessIdOfPort(long port) {
		// -1 is returned whenever neither Sigar nor the fallback command finds a TCP listener on
		// the port, or when anything other than the not-implemented case fails.
		long result = -1L;
		Sigar sigar = new Sigar();
		try {
			// This catch must stay ahead of the generic Exception catch, because
			// SigarNotImplementedException is a Sigar exception too and would otherwise never
			// reach the command-line fallback.
			result = sigar.getProcPort(NetFlags.CONN_TCP, port);
		} catch (SigarNotImplementedException e) {
			String osname = System.getProperty("os.name").toLowerCase();
			if (osname.contains("windows")) {
				result = getWindowsPid(port);
			} else {
				result = getLinuxPid(port);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			sigar.close();
		}
		return result;
	}

	/**
	 * Windows系统
	 * 
	 * @param port
	 * @return
	 */
	public static long getWindowsPid(long port) {
		long result = -1L;
		// netstat -ano prints rows as protocol, local address, foreign address, state and PID, so
		// a match needs TCP in the first token, a local address ending in ":port" in the second,
		// and takes the PID from the last token.
		ProcessBuilder pb = new ProcessBuilder("netstat", "-ano");
		Process proc = null;
		try {
			proc = pb.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				if (!StringUtil.isNullOrEmpty(line)) {
					String[] rs = StringUtil.split(line, " ");
					if (rs[0].equalsIgnoreCase("tcp") && rs[1].endsWith(":" + port)) {
						result = Long.parseLong(rs[rs.length - 1]);
						break;
					}
				}
			}
			in.close();
			proc.destroy();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			// The finally block destroys the process even when reading or parsing threw before the
			// destroy inside the try.
			try {
				if (proc != null) {
					proc.destroy();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		return result;
	}

	/** Linux系统 **/
	private static long getLinuxPid(long port) {
		long result = -1L;
		// lsof output starts with the command name and then the PID, so only the first row whose
		// command is java is taken; any other process holding the port leaves the result at -1.
		ProcessBuilder pb = new ProcessBuilder("lsof", "-i:" + port);
		Process proc = null;
		try {
			proc = pb.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				if (!StringUtil.isNullOrEmpty(line)) {
					String[] rs = StringUtil.split(line, " ");
					if (rs[0].equalsIgnoreCase("java")) {
						result = Long.parseLong(rs[1]);
						break;
					}
				}
			}
			in.close();
			proc.destroy();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			try {
				if (proc != null) {
					proc.destroy();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 *	返回用cmd启动的进程
	 * @param port
	 * @return
	 */
	public static ArrayList<Long> getCmdProcessIdOfPid(long port) {
		ArrayList<Long> list = new ArrayList<Long>();
		// The arguments are handed to cmd /C, which treats the "|findstr" token as a pipe, so only
		// tasklist -V rows containing the port text surrounded by spaces reach this reader.
		ProcessBuilder pb = new ProcessBuilder("cmd", "/C", "tasklist", "-V", "|findstr", "/i", " \"" + port + "\" ");
		Process proc = null;
		try {
			proc = pb.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
				if (!StringUtil.isNullOrEmpty(line)) {
					String[] rs = StringUtil.split(line, " ");
					// Each cmd.exe row contributes its second token (the PID), so the list may
					// hold several PIDs or be empty when no row matches.
					if (rs[0].equalsIgnoreCase("cmd.exe")) {
						list.add(Long.parseLong(rs[1]));
					}
				}
			}
			in.close();
			proc.destroy();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			try {
				if (proc != null) {
					proc.destroy();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * 根据进程号杀死进程
	 * 
	 * @param pid
	 */
	public static void killProcess(long pid) {
		Sigar sigar = new Sigar();
		String osname = "";
		try {
			// Any exception from Sigar, not only the not-implemented kind, sends control to the
			// OS-specific command fallback; errors from that fallback are only logged, so callers
			// get no sign of failure.
			sigar.kill(pid, -9);
		} catch (Exception e) {
			osname = System.getProperty("os.name").toLowerCase();
			try {
				if (osname.contains("windows")) {
					killWindowsProcess(pid);
				} else {
					killLinuxProcess(pid);
				}

			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}
		} finally {
			sigar.close();
		}
	}

	/** windows kill -9 **/
	private static void killWindowsProcess(long pid) {
		// taskkill /f forces termination; the whole command is one string because cmd /C runs it
		// as a command line.
		String[] cmds = { "cmd", "/C", String.format("taskkill /f /pid  %s", pid) };
		ProcessBuilder pb = new ProcessBuilder(cmds);
		Process proc = null;
		try {
			proc = pb.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line = null;
			// The output is drained and discarded so the child can finish writing before its
			// streams are closed.
			while ((line = in.readLine()) != null) {
			}
			in.close();
			proc.destroy();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/** Linux kill -9 **/
	private static void killLinuxProcess(long pid) {
		// kill -9
		ProcessBuilder pb = new ProcessBuilder("kill", "-9", pid + "");
		Process proc = null;
		try {
			proc = pb.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line = null;
			while ((line = in.readLine()) != null) {
			}
			in.close();
			proc.destroy();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 获取操作系统的CPU、MEM、系统名称、HOSTNAME、网卡地址、网卡MAC地址等等信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public static String getOsInfo() throws Exception {
		JSONObject result = new JSONObject();

		// These first fields come from the JVM system properties and Sigar's OperatingSystem, so
		// they are filled in even if the Sigar calls below fail.
		OperatingSystem OS = OperatingSystem.getInstance();
		result.put("os_name", OS.getVendorName());
		result.put("user_name", System.getProperty("user.name"));
		result.put("user_home", System.getProperty("user.home"));
		result.put("os_arch", System.getProperty("os.arch"));
		result.put("os_version", System.getProperty("os.version"));

		Sigar sigar = new Sigar();
		try {
			Uptime ut = sigar.getUptime();
			// The uptime in seconds is cast to long and formatted by DateUtil as hours, minutes
			// and seconds.
			result.put("uptime", DateUtil.getHourMinSec((long) ut.getUptime()));

			/* 获取CPU相关信息 */
			CpuInfo[] infos = sigar.getCpuInfoList();
			// Only the first CPU entry is read; its total-core count stands for the whole machine.
			CpuInfo info = infos[0];
			result.put("totalcpus", info.getTotalCores());
			result.put("mhz", info.getMhz());
			result.put("cpumodel", info.getModel());
			result.put("cpuvendor", info.getVendor());

			/* 获取MEM相关信息 */
			Mem mem = sigar.getMem();
			// Dividing bytes by 1024 twice gives whole megabytes; for example 8,589,934,592 bytes
			// becomes 8192.
			result.put("totalmem", (mem.getTotal() / 1024L) / 1024L);

			/* 获取SWAP相关信息 */
			Swap swap = sigar.getSwap();
			result.put("totalswap", (swap.getTotal() / 1024L) / 1024L);

			/* 获取网卡相关信息 */
			String[] ifNames = sigar.getNetInterfaceList();
			NetInfo ni = sigar.getNetInfo();
			result.put("hostname", ni.getHostName());
			result.put("domainname", ni.getDomainName());
			result.put("defaultgateway", ni.getDefaultGateway());
			result.put("primarydns", ni.getPrimaryDns());
			result.put("seconddns", ni.getSecondaryDns());

			JSONArray nics = new JSONArray();
			for (int i = 0; i < ifNames.length; i++) {
				String name = ifNames[i];
				NetInterfaceConfig ifconfig = sigar.getNetInterfaceConfig(name);
				if ("0.0.0.0".equals(ifconfig.getAddress()) || "127.0.0.1".equals(ifconfig.getAddress())) {
					continue;
				}
				JSONObject nic = new JSONObject();
				nic.put("name", name);
				nic.put("address", ifconfig.getAddress());
				nic.put("netmask", ifconfig.getNetmask());
				nic.put("hwaddr", ifconfig.getHwaddr());
				nic.put("type", ifconfig.getType());
				nics.add(nic);
			}
			result.put("nics", nics);

			/* 获取磁盘分区相关信息 */
			DecimalFormat df = new DecimalFormat("#0.00");
			FileSystem[] filesystems = sigar.getFileSystemList(); // 文件系统列表
			JSONArray disks = new JSONArray();
			for (FileSystem fs : filesystems) {
				// 过滤分区类型为硬盘的信息
				if (fs.getType() == FileSystem.TYPE_LOCAL_DISK) {
					try {
						// 文件系统使用情况
						FileSystemUsage fu = sigar.getFileSystemUsage(fs.getDirName());
						JSONObject disk = new JSONObject();
						disk.put("name", fs.getDevName());
						disk.put("total", df.format(fu.getTotal() / 1024.0f / 1024.0f)); // 磁盘分区总大小G
						disk.put("free", df.format(fu.getFree() / 1024.0f / 1024.0f)); // 磁盘分区空闲大小G
						disk.put("read", df.format(fu.getDiskReadBytes() / 1024.0f / 1024.0f)); // 磁盘读M
						disk.put("write", df.format(fu.getDiskWriteBytes() / 1024.0f / 1024.0f)); // 磁盘写M
						// The use fraction is multiplied by 100, so 0.42 is stored as 42.0.
						disk.put("usage", fu.getUsePercent() * 100);
						disks.add(disk);
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				}
			}
			result.put("disks", disks);

		} catch (Exception e) {
			// An error here is only logged; the method then returns whatever fields were already
			// put into the JSON.
			log.error(e.getMessage(), e);
		} finally {
			sigar.close();
		}
		return result.toString();
	}

	/**
	 * 获取操作系统名字
	 * 
	 * @return
	 */
	public static String getOsName() {
		// Known families are reduced to a short fixed name; anything else is returned as the
		// lowercased os.name.
		String oname = System.getProperty("os.name").toLowerCase();
		if (oname.contains("windows")) {
			return "windows";
		} else if (oname.contains("linux")) {
			return "linux";
		} else if (oname.contains("aix")) {
			return "aix";
		} else if (oname.contains("hp-unix")) {
			return "hp-unix";
		} else if (oname.contains("sunos")) {
			return "sloaris";
		}
		return oname;
	}

	/**
	 * 查询操作系统的状态信息，包括平均负载、CPU使用率、内存使用情况、网络流量
	 * 
	 * @throws Exception
	 */
	public static String queryOsStat() throws Exception {
		Sigar sigar = new Sigar();
		JSONObject result = new JSONObject();
		/* 获取平均负载信息 */
		// windows不支持平均负载，故返回-1
		if (!(System.getProperty("os.name").toLowerCase().contains("windows"))) {
			result.put("loadaverage", sigar.getLoadAverage());
		} else {
			result.put("loadaverage", -1);
		}

		/* 获取CPU使用率信息 */
		JSONArray cpus = new JSONArray();
		CpuPerc[] cpuList = sigar.getCpuPercList();
		for (int i = 0; i < cpuList.length; i++) {
			JSONObject cpu = new JSONObject();
			cpu.put("id", i);
			double idle = cpuList[i].getIdle();
			// A NaN idle value is reported as fully idle, "100.0%", rather than passed to the
			// formatter.
			cpu.put("idle", Double.isNaN(idle) ? "100.0%" : CpuPerc.format(idle));
			cpus.add(cpu);
		}
		result.put("cpu", cpus);

		// 获取空闲的CPU总使用率
		result.put("cpuPrecIdle", sigar.getCpuPerc().getIdle());

		/* 获取MEM使用情况信息 */
		Mem mem = sigar.getMem();
		// 内存空闲大小
		result.put("memfree", (mem.getFree() / 1024L) / 1024L);
		// 内存使用总大小
		result.put("totalmem", (mem.getTotal() / 1024L) / 1024L);
		// 内存使用百分比
		result.put("memfreepercent", mem.getFreePercent());

		// Swap totals are converted to megabytes the same way as memory; the page-in and page-out
		// values are stored unchanged.
		Swap swap = sigar.getSwap();
		// swap的总大小
		result.put("totalswap", (swap.getTotal() / 1024L) / 1024L);
		// swap的可用大小
		result.put("freeswap", (swap.getFree() / 1024L) / 1024L);
		// 换入页数
		result.put("pagein", swap.getPageIn());
		// 换出页数
		result.put("pageout", swap.getPageOut());

		/* 获取网络流量信息 */
		String[] ifNames = sigar.getNetInterfaceList();
		JSONArray nics = new JSONArray();
		for (int i = 0; i < ifNames.length; i++) {
			String name = ifNames[i];
			NetInterfaceConfig ifconfig = sigar.getNetInterfaceConfig(name);
			// Besides address-less and loopback interfaces, any interface whose flags lack IFF_UP
			// is skipped.
			if ("0.0.0.0".equals(ifconfig.getAddress()) || "127.0.0.1".equals(ifconfig.getAddress())
					|| ((ifconfig.getFlags() & NetFlags.IFF_UP) <= 0)) {
				continue;
			}

			JSONObject nic = new JSONObject();
			NetInterfaceStat ifstat = sigar.getNetInterfaceStat(name);
			long srx = ifstat.getRxBytes(), stx = ifstat.getTxBytes();

			nic.put("name", name);
			nic.put("address", ifconfig.getAddress());
			nic.put("rxbytes", srx);
			nic.put("txbytes", stx);

			// The one-second pause between the two byte-counter reads makes the difference roughly
			// bytes per second, but it also means the method takes about one second for each
			// interface that is up.
			Thread.sleep(1000);

			ifstat = sigar.getNetInterfaceStat(name);
			long erx = ifstat.getRxBytes(), etx = ifstat.getTxBytes();
			// Bytes are multiplied by 8 to compare with the link speed; for example 1,250,000
			// bytes moved gives 10,000,000, and against a speed of 100,000,000 the usage rate is
			// 10.0.
			long flowsize = 8 * ((erx - srx) + (etx - stx));
			long speed = ifstat.getSpeed();
			// A speed of 0 is reported as usage 0 to avoid dividing by zero.
			nic.put("userate", speed == 0 ? 0 : ((double) flowsize / speed) * 100);
			nics.add(nic);
		}
		result.put("netio", nics);
		// This close is not in a finally block, so an exception above leaves this Sigar instance
		// open.
		sigar.close();

		// 返回json字符串
		return result.toString();
	}

	/**
	 * 模糊匹配进程名称，同时查询进程相关信息，包括提供信息的进程名称、CPU使用情况、内存使用情况等（包括windows平台和linux平台）
	 * 
	 * @param pName
	 *            进程名称，可为空，默认返回所有进程
	 */
	@SuppressWarnings("resource")
	public static String queryProc(String pName) {
		JSONArray result = new JSONArray();
		String cmd = "";
		InputStreamReader ir = null;
		LineNumberReader input = null;
		String line = "";
		// Milliseconds between the two Windows samples; the CPU-usage formula below divides by
		// this value.
		int time = 2000;
		try {
			// The name is checked before it is pasted into the wmic and shell command strings
			// below; a rejected name gives an empty JSON array.
			if (!FileUtil.isValidCmdParamCorrect(pName)) {//pName含有特殊字符,重点是下面构造特定命令语句里的shell命令拼接时
				return result.toString();
			}
			if (System.getProperty("os.name").toLowerCase().contains("windows")) {

				try {
					if (!StringUtil.isNullOrEmpty(pName)) {

						// An empty name queries every process; otherwise wmic filters with a LIKE
						// pattern that has wildcards on both sides.
						cmd = "wmic process where \"name like '%" + pName
								+ "%'\" get name,PROCESSID,Executablepath,workingsetsize,csNAME,KernelModeTime,UserModeTime /format:csv";
					} else {
						cmd = "wmic process get name,PROCESSID,Executablepath,workingsetsize,csNAME,KernelModeTime,UserModeTime /format:csv";
					}
					Map<String, Object> m = new HashMap<String, Object>();
					//第一次查询占用时间
					Process process = Runtime.getRuntime().exec(cmd);
					// Closing stdin keeps wmic from waiting for input that never comes.
					process.getOutputStream().close();

					ir = new InputStreamReader(process.getInputStream(), Charset.forName("GB2312"));
					input = new LineNumberReader(ir);
					// The first line is read and dropped before the loop; inside it, the CSV
					// header (containing Node) and blank lines are skipped.
					line = input.readLine();

					while ((line = input.readLine()) != null) {
						if (StringUtil.contains(line, "Node") || StringUtil.isNullOrEmpty(line)) {
							continue;
						}
						//缺少可执行路径的进程少一列，下标整体前移一位
						String[] psInfo = StringUtil.split(line, ",");
						// The code reads the columns as 1 CSName, 2 ExecutablePath, 3
						// KernelModeTime, 4 Name, 5 ProcessId, 6 UserModeTime, 7 WorkingSetSize;
						// with fewer than 8 fields the path is taken as missing and every index
						// after it drops by one.
						int isSYS = 0;
						long total = -1L;
						if (psInfo.length < 8) {
							isSYS = 1;
						}
						total = Long.valueOf(psInfo[6 - isSYS]) + Long.valueOf(psInfo[3 - isSYS]);

						// The first sample maps each PID to its kernel plus user time, for
						// comparison with the second sample.
						m.put(psInfo[5 - isSYS], total);
					}
					try {
						Thread.sleep(time);
					} catch (InterruptedException e) {
					}
					//第二次查询占用时间
					Sigar sigar = new Sigar();
					// The CPU count spreads the usage over all logical processors, so one process
					// cannot show more than 100 on a machine with several cores.
					int cpuNum = sigar.getCpuList().length;
					sigar.close();
					process = Runtime.getRuntime().exec(cmd);
					process.getOutputStream().close();
					ir = new InputStreamReader(process.getInputStream(), Charset.forName("GB2312"));
					input = new LineNumberReader(ir);
					line = input.readLine();
					while ((line = input.readLine()) != null) {
						if (StringUtil.contains(line, "Node") || StringUtil.isNullOrEmpty(line)) {
							continue;
						}

						JSONObject ps = new JSONObject();
						String[] psInfo = StringUtil.split(line, ",");
						int isSYS = 0;
						if (psInfo.length < 8) {
							isSYS = 1;
							ps.put("commandLine", "无");
						} else {
							ps.put("commandLine", psInfo[2]);
						}

						long total2 = Long.valueOf(psInfo[6 - isSYS]) + Long.valueOf(psInfo[3 - isSYS]);

						ps.put("pid", psInfo[5 - isSYS]);
						ps.put("pName", psInfo[4 - isSYS]);
						// Index 1 is the host name column, which is stored here under the key
						// user.
						ps.put("user", psInfo[1]);
						long memUsed = -1L;
						//转为KB
						long mem = Long.valueOf(psInfo[7 - isSYS]);
						// WorkingSetSize is in bytes; dividing by 1024 stores kilobytes.
						memUsed = mem / 1024;
						ps.put("memberUsed", memUsed);
						//第一次查询中没有的进程跳过
						long total1 = -1L;
						if (!m.containsKey(psInfo[5 - isSYS])) {
							continue;
						}
						total1 = (Long) m.get(psInfo[5 - isSYS]);

						// WMI times are in 100-nanosecond units, so dividing by 10,000 gives
						// milliseconds; for example a difference of 20,000,000 is 2000 ms, and
						// (2000*100)/2000/4 gives 25 on four CPUs.
						long dif = (total2 - total1) / 10000;
						int cpuUsed = (int) (dif * 100) / time / cpuNum;
						// The value is clamped to the 0–100 range, so sampling jitter or a reused
						// PID cannot give a negative or oversized figure.
						if (cpuUsed < 0) {
							cpuUsed = 0;
						}
						if (cpuUsed > 100) {
							cpuUsed = 100;
						}
						ps.put("cpuUsed", cpuUsed);
						ps.put("osType", "windows");
						result.add(ps);

					}
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				} catch (JSONException e) {
					log.error(e.getMessage(), e);
				} catch (SigarException e) {
					log.error(e.getMessage(), e);
				}

			} else if (System.getProperty("os.name").toLowerCase().contains("linux")) {
				if (!StringUtil.isNullOrEmpty(pName)) {
					// With a name, pgrep's matching PIDs are piped to ps; the shell runs the
					// command string, which is why the name was checked earlier.
					cmd = "pgrep " + pName + " | xargs ps -u --pid";
				} else {
					cmd = "ps aux";
				}

				try {

					String[] cmds = { "sh", "-c", cmd };
					Process process = Runtime.getRuntime().exec(cmds);
					BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
					while ((line = in.readLine()) != null) {
						JSONObject ps = new JSONObject();
						String[] psInfo = StringUtil.split(line, " ");
						try {
							// The header row is recognised by %CPU or %MEM in its usual columns
							// and skipped; a short row makes the index throw, and that exception
							// is not caught here.
							if (StringUtil.equals("%CPU", psInfo[2]) || StringUtil.equals("%MEM", psInfo[3])) {
								continue;
							}
							ps.put("pid", psInfo[1]);
							String cmdLine = "";
							// The command tokens from index 10 on are joined into one string,
							// one space apart.
							for (int i = 10; i < psInfo.length; i++) {
								cmdLine += (i > 10 ? " " : "") + psInfo[i];
							}
							ps.put("commandLine", cmdLine);
							ps.put("pName", cmdLine);

							ps.put("user", psInfo[0]);
							String memUsed = "";
							// ps reports RSS in column 5 in kilobytes; values above 1024 are shown
							// in MB and the rest in KB.
							long mem = Long.valueOf(psInfo[5]);
							if (mem > 1024) {
								memUsed = (int) Math.ceil(mem / 1024) + "MB";
							} else {
								memUsed = mem + "KB";
							}
							ps.put("memberUsed", memUsed);
							ps.put("cpuUsed", psInfo[2]);
							ps.put("osType", "linux");
						} catch (JSONException e) {
							log.error(e.getMessage(), e);
						}

						result.add(ps);

					}

				} catch (IOException e) {
				}

			} else {
				// Systems other than Windows and Linux get null rather than a JSON string.
				return null;
			}
		} finally {
			// Only the Windows branch assigns ir and input, so for Linux these closes do nothing.
			if (ir != null) {
				try {
					ir.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
		}

		return result.toString();
	}

	/**
	 * 查询指定pid的进程占用情况，包括内存、cpu、命令行等（包括windows平台和linux平台）
	 * 
	 * @param pid
	 *            进程id
	 * @throws SigarException
	 * @throws JSONException
	 * @throws InterruptedException
	 */
	public static String queryProcByCondition(long pid) throws SigarException, JSONException, InterruptedException {

		Sigar sigar = new Sigar();

		JSONObject pJson = new JSONObject();
		Ps ps = new Ps();
		new ProcInfo();
		List<String> list = new ArrayList<String>();
		// getProcState throws for a PID that does not exist, so an unknown PID ends the method
		// with a SigarException before any JSON is built.
		ProcState prs = sigar.getProcState(pid);
		pJson.put("pid", pid);
		ProcCredName pn = sigar.getProcCredName(String.valueOf(pid));
		pJson.put("group", pn.getGroup());
		pJson.put("user", pn.getUser());
		
		// The code reads index 4 of the Ps info list as memory, and index 8 as the command line on
		// non-Windows systems.
		list = ps.getInfo(sigar, pid);
		pJson.put("memberUsed", list.get(4));
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			// On Windows the name and executable path come from the wmic map, looked up by the
			// list's first entry; if there is no entry, pName and commandLine are left out.
			Map<String, ?> pm = getProcessCommandLine();
			if (list.get(0) != null) {
				String[] pps = (String[]) pm.get(list.get(0));
				if (pps != null && pps.length > 0) {
					pJson.put("pName", pps[0]);
					pJson.put("commandLine", pps[1]);
				}
			}
		} else {
			pJson.put("pName", prs.getName());
			pJson.put("commandLine", list.get(8));
		}
		try {
			// The first getProcCpu reading is thrown away and the second, taken 50 ms later, is
			// reported; any failure only leaves cpuUsed out of the JSON.
			sigar.getProcCpu(pid).getPercent();
			Thread.sleep(50);
			double cpuUsed = sigar.getProcCpu(pid).getPercent();
			pJson.put("cpuUsed", cpuUsed);
		} catch (Exception e) {
		}
		// As in queryOsStat, this close is skipped if an earlier call throws.
		sigar.close();

		return pJson.toString();
	}

	//  获得所有进程的路径和名称
	public static Map<String, Object> getProcessCommandLine() {
		// On systems other than Windows, or if wmic fails, the returned map is empty rather than
		// null.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			if (!System.getProperty("os.name").toLowerCase().contains("windows")) {
				return map;
			}
			Process p = Runtime.getRuntime().exec("wmic process  get executablepath,processid,name /format:csv");
			// WMIC waits on its standard input until it is closed.
			p.getOutputStream().close();
			String cl = "";
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(new BufferedInputStream(p.getInputStream()), Charset.forName("GB2312")));
			while ((cl = reader.readLine()) != null) {
				String[] cls = cl.split(",");
				if (StringUtil.contains(cl, "Node") || StringUtil.isNullOrEmpty(cl)) {
					continue;
				}
				String[] procName = new String[2];
				// The map goes from ProcessId (column 3) to a two-element array holding Name
				// (column 2) and ExecutablePath (column 1); rows missing the path shift these
				// columns.
				procName[0] = cls[2];
				procName[1] = cls[1];
				map.put(cls[3], procName);
			}
		} catch (Exception e) {
		}
		return map;
	}

	/**
	 * Runs queryProcByCondition for a fixed PID and prints the JSON, or the stack trace if it
	 * fails.
	 */
	public static void main(String[] args) {

		try {
			System.out.println(queryProcByCondition(7444));
		}catch (Exception e){
			e.printStackTrace();
		}

	}
   }
