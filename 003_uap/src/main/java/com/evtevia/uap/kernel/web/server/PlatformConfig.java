/*
 * Reads the web application's /WEB-INF/configuration/config.ini, publishes its settings to
 * ConfigProperties and decides from the form of dm.server.path whether the platform runs as a
 * server (runtime type "0") or a client (type "1"). init drives everything: it resolves the system
 * path and takes the version from the servlet's "Version" init parameter. It then checks that the
 * version exists on disk or at the remote location, builds the list of load paths and hands them
 * to PlatformInitialization.create. Most validation failures log through the ServletContext and
 * then stop the whole JVM with System.exit(-1) instead of throwing. The getters only return
 * meaningful values after init has run.
 */
package com.evtevia.uap.kernel.web.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * 服务器客户端配置数据提供类
 */
public class PlatformConfig {

	/**
	 * servlet配置对象
	 */
	private ServletConfig config;

	/**
	 * 服务器上下文 可能是客户端的上下文
	 */
	private ServletContext context;

	/**
	 * 版本号
	 */
	private String version = null;

	/**
	 * 系统路径 最终赋值的路径
	 */
	private String sysPath = null;

	/**
	 * 系统路径List
	 */
	private ArrayList<String> pathList = null;

	/**
	 * 运行时的类型 服务器端 客户端
	 */
	private String runtimeType = null;

	/**
	 * 是否是离线模式
	 */
	private boolean isOffline = false;

	/**
	 * 休眠时间
	 */
	private String parkTime = null;

	/**
	 * 启动服务器休眠时间
	 */
	private String startParkTime = null;

	/**
	 * 是否启用安全性测试
	 */
	private String securityTest = "0";

	/**
	 * 是否是客户端获取
	 */
	private boolean httpResource = false;

	/**
	 * Created and run at the end of init with the resolved path list, the final sysPath and the
	 * runtime type.
	 */
	private PlatformInitialization platformInitialization;

	/**
	 * 命令行参数
	 */
	private String commandline = null;

	/**
	 * 构造函数
	 * @param config
	 */
	public PlatformConfig(ServletConfig config) {
		this.config = config;
		// The context is cached here because every later log call, and the getRealPath lookup for
		// the platform repository, goes through it.
		this.context = config.getServletContext();
	}

	/**
	 * 获得服务器环境
	 * @return
	 */
	public ServletContext getServletContext() {
		return context;
	}

	/**
	 * 获得真实的服务器路径
	 * @param path
	 * @return
	 * @throws IOException
	 */
	private String getRealServerPath(String path) throws IOException {
		// Used when dm.server.path ends with "getRealServerPath": the URL's whole response body
		// becomes the new system path. It is read in Constants.BUFFER_SIZE chunks and decoded with
		// the platform default charset by ByteArrayOutputStream.toString.
		URL url = new URL(path);
		InputStream is = url.openStream();
		byte buffer[] = new byte[Constants.BUFFER_SIZE];
		int bytesRead = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((bytesRead = is.read(buffer)) != -1) {
			baos.write(buffer, 0, bytesRead);
		}
		return baos.toString();
	}

	/**
	 * 获得服务器端的路径
	 * @param sysPath
	 * @return
	 * @throws IOException 
	 */
	public ArrayList<String> getEstimateParameterServer(String sysPath) throws IOException {
		ArrayList<String> ary = new ArrayList<String>();
		// dm.server.path may list several comma-separated locations, each checked and added in the
		// same order. For example "/WEB-INF/repository/platform,/opt/ext" with version 1.0.0
		// yields [<real path>/platform/Version1.0.0, /opt/ext] when both exist.
		String[] path = sysPath.split(",");
		for (String infopath : path) {
			// Only this exact entry is treated as the versioned platform repository, and it is
			// mapped to a file system path through the servlet context.
			if (infopath.equals("/WEB-INF/repository/platform")) {
				infopath = context.getRealPath(infopath);
				if (!serverVersionExist(infopath, version)) {
					context.log("服务器端 - 版本 : " + version + " 不存在，请检查");
					System.exit(-1);
				}
				// Rewrites Version.properties beside the version folders on each start, so clients
				// reading it through clientVersionExist see the versions currently on disk.
				generateVersionProperties(infopath);
				String maxVersion = Utils.getMaxVersion(infopath, true);
				context.log("服务器端版本检查通过，使用版本 : " + version + " 当前最新版本 : " + maxVersion);
				infopath = infopath + "/" + "Version" + version;
				// The final sysPath is the versioned folder, which PlatformInitialization later
				// uses as its plugins directory.
				this.sysPath = infopath;
				ary.add(infopath);
			} else {
				File file = new File(infopath);
				if (file.exists()) {
					// A path with no parent, such as "/", is refused as a root directory and ends
					// the process.
					if (file.getParentFile() != null) {
						ary.add(infopath);
					} else {
						context.log("服务器端加载的路径 :" + infopath + "不能为根目录");
						System.exit(-1);
					}
				} else {
					context.log("服务器端加载的路径 :" + infopath + "不存在");
					System.exit(-1);
				}
			}
		}
		return ary;
	}

	/**
	 * 获得离线模式下的客户端的路径
	 * @param sysPath
	 * @return
	 * @throws IOException 
	 */
	public ArrayList<String> getEstimateParameterOfflineClient(String sysPath) throws IOException {
		ArrayList<String> ary = new ArrayList<String>();
		// Marks that resources come from a URL rather than the local repository, which
		// isHttpResource reports.
		this.httpResource = true;
		// Same check and result as getEstimateParameterClient: the single returned path is sysPath
		// unchanged, with no version folder appended.
		if (!clientVersionExist(sysPath, version)) {
			context.log("客户端 - 版本 : " + version + " 不存在，请检查");
			System.exit(-1);
		}
		String maxVersion = Utils.getMaxVersion(sysPath, false);
		context.log("客户端版本检查通过，使用版本 : " + version + " 当前最新版本 : " + maxVersion);
		this.sysPath = sysPath;
		ary.add(this.sysPath);
		return ary;
	}

	/**
	 * 初始化系统
	 * @throws IOException 
	 */
	public void init() throws IOException {
		// 1. 获得dm.server.path的值
		Properties serverInfo = Utils.loadProperties(context.getResource("/WEB-INF/configuration/config.ini"));
		String sysPath = serverInfo.getProperty("dm.server.path");
		String clientPath = serverInfo.getProperty("dm.client.path");
		// An absent or empty dm.commandline falls back to "-console".
		commandline = serverInfo.getProperty("dm.commandline");
		if (commandline == null || "".equals(commandline)) {
			commandline = "-console";
		}
		parkTime = serverInfo.getProperty("dm.park.time");
		ConfigProperties.setparkTime(parkTime);

		startParkTime = serverInfo.getProperty("dm.startpark.time");
		ConfigProperties.setStartParkTime(startParkTime);

		// Replaces the "0" default with the configured value, which is null when uap.securitytest
		// is absent.
		securityTest = serverInfo.getProperty("uap.securitytest");
		ConfigProperties.setSecurityTest(securityTest);
		// 1.1 获得运行时的类型
		if (sysPath != null && (sysPath.startsWith("http:") || sysPath.startsWith("file:"))) {
			// 客户端 http 或者file
			runtimeType = "1";
			ConfigProperties.setRuntimeType("1");
		} else {
			// 服务器端
			runtimeType = "0";
			ConfigProperties.setRuntimeType("0");
		}
		
		String useGroup = serverInfo.getProperty("dm.command.usejgroup");
		// Cluster node addresses are separated by ";".
		if (clientPath != null && !clientPath.equals("")) {
			System.out.println("集群节点地址：" + clientPath);
			ConfigProperties.setCluster(clientPath.split(";"));
		} 
		
		// The group flag is only set when the value is exactly "true"; any other value leaves
		// ConfigProperties untouched.
		if (useGroup != null && useGroup.equals("true")) {
			System.out.println("使用集群节命令JGROUP");
			ConfigProperties.setUseGroup(Boolean.valueOf(useGroup));
		}

		// 1.2 如果设置时为空
		if (sysPath == null || sysPath.equals("")) {
			context.log("config.ini中的 dm.server.path不存在，请添加");
			System.exit(-1);
		}
		// 1.3 如果值是为了获得真实的路径
		if (sysPath.endsWith("getRealServerPath")) {
			sysPath = getRealServerPath(sysPath);
		}
		context.log("当前的服务器路径是 : " + sysPath);

		// 2 是否是OSGI的调试模式
		String userPath = System.getProperty("user.dir");
		// 2.1 如果是离线调试路径, 并且是客户端
		if (isOfflineModel(userPath) && runtimeType.equals("1")) {
			// 离线环境
			isOffline = true;
			ConfigProperties.setOffline(isOffline);
			// For a working directory "/work/eclipse", removing the first "eclipse" gives
			// "/work/", so the repository becomes "/work/sguap-server/WEB-INF/repository", read
			// later through a file URL.
			String realPath = userPath.replaceFirst("eclipse", "");
			sysPath = realPath + "sguap-server/WEB-INF/repository";
		}

		// 3 获得版本
		String version = config.getInitParameter("Version");
		if (version == null) {
			version = "1.0.0";
		}
		// Must be stored before the path methods below, because both the server and the client
		// checks read this field.
		this.version = version;
		// 3.1 服务器端获得路径方法
		if (runtimeType.equals("0")) {
			pathList = getEstimateParameterServer(sysPath);
		} else if (runtimeType.equals("1")) {
			// 3.2 客户端获得路径方式
			pathList = getEstimateParameterClient(sysPath);
		}

		// Runs only after pathList and this.sysPath have been resolved; for a client, create
		// returns at once.
		platformInitialization = new PlatformInitialization(pathList, context, this.sysPath, runtimeType);
		platformInitialization.create();

	}

	/**
	 * 是否为离线模式
	 */
	public boolean isOffline() {
		return isOffline;
	}

	/**
	 * 设置离线模式
	 * @param isOffline
	 */
	public void setOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}

	/**
	 * 获得客户端的路径
	 * @param sysPath
	 * @return
	 * @throws IOException 
	 */
	public ArrayList<String> getEstimateParameterClient(String sysPath) throws IOException {
		ArrayList<String> ary = new ArrayList<String>();
		this.httpResource = true;
		if (!clientVersionExist(sysPath, version)) {
			context.log("客户端 - 版本 : " + version + " 不存在，请检查");
			System.exit(-1);
		}
		// Utils.getMaxVersion only feeds the log message; the version actually used stays the
		// configured one.
		String maxVersion = Utils.getMaxVersion(sysPath, false);
		context.log("客户端版本检查通过，使用版本 : " + version + " 当前最新版本 : " + maxVersion);
		this.sysPath = sysPath;
		ary.add(this.sysPath);
		return ary;
	}

	/**
	 * 判断osgi是否需要更新
	 * @param path 
	 * @return 
	 * @throws IOException 
	 */
	public boolean needUpdateOSGi(String path) throws IOException {
		// Always returns false, whatever the path.
		return false;
	}

	/**
	 * 生成服务器Version文件夹的版本配置文件
	 * @param sysPath 服务器的加载路径
	 */
	private void generateVersionProperties(String sysPath) throws IOException {
		File serverside = new File(sysPath);
		File[] children = serverside.listFiles();
		Properties properties = new Properties();
		for (File child : children) {
			String fileName = child.getName();
			// Only subdirectories named "Version…" are recorded. substring(7) drops the
			// seven-character "Version" prefix, so "Version1.0.0" becomes key "1.0.0" with the
			// folder's last-modified time as value.
			if (child.isDirectory() && fileName.startsWith("Version")) {
				fileName = fileName.substring(7);
				properties.put(fileName, String.valueOf(child.lastModified()));
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(serverside, "Version.properties"));
			properties.store(fos, "Store Version'Info");
		} finally {
			if (fos != null)
				fos.close();
		}
	}

	/**
	 * 获得版本是否存在
	 * @return true存在 false不存在
	 * @throws IOException 
	 */
	private boolean clientVersionExist(String sysPath, String version) throws IOException {
		URL url = null;
		if (isOffline) {
			// Offline paths are plain file paths, so they are turned into a file URL, with an
			// extra "/" on Windows; otherwise sysPath is already an http or file URL. Either way
			// the file read is <sysPath>/platform/Version.properties.
			url = new URL((Utils.getEstimate().equals("WINDOWS") ? "file:/" : "file:") + sysPath + "/" + "platform" + "/" + "Version" + ".properties");
		} else {
			url = new URL(sysPath + "/" + "platform" + "/" + "Version" + ".properties");
		}
		InputStream is = null;
		boolean found = false;
		try {
			is = url.openStream();
			Properties properties = new Properties();
			properties.load(is);
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				String versionName = (String) entry.getKey();
				// Only keys are compared, matching the version-to-timestamp format written by
				// generateVersionProperties.
				if (version.equals(versionName)) {
					found = true;
					break;
				}
			}
		} catch (ConnectException e) {
			// A failed connection is rethrown with the configured path in the message; other I/O
			// errors propagate unchanged, and the stream is still closed.
			throw new ConnectException("无法获得文件: " + sysPath + "/" + "Version" + ".properties" + "，請 檢查dm.server.path设置，" + "以及该服务器路径连接是否可用！" + e.getMessage());
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return found;
	}

	/**
	 * 版本文件夹是否存在
	 * @return
	 */
	private boolean serverVersionExist(String sysPath, String version) {
		// The server-side check only tests that a folder named "Version" plus the version exists,
		// e.g. "Version1.0.0".
		File file = new File(sysPath + File.separator + "Version" + version);
		return file.exists();
	}

	/**
	 * 获得是否为远程获取
	 */
	public boolean isHttpResource() {
		return httpResource;
	}

	/**
	 * 获得sysPath
	 */
	public String getSysPath() {
		return sysPath;
	}

	/**
	 * 获得版本
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 获得pathList
	 */
	public ArrayList<String> getPathList() {
		return pathList;
	}

	/**
	 * 获得运行类型
	 */
	public String getRuntimeType() {
		return runtimeType;
	}

	/**
	 * @return 返回命令行参数
	 */
	public String getCommandline() {
		return commandline;
	}

	/**
	 * 判断是否是离线调试模式
	 * @param userPath
	 * @return true离线调试模式
	 */
	private boolean isOfflineModel(String userPath) {
		boolean isOffline = false;
		File file = new File(userPath);
		File parentFile = file.getParentFile();
		// Offline debugging is recognised only when the working directory path contains "eclipse"
		// and its parent directory holds an entry named "sguap-server".
		String[] files = parentFile.list();
		boolean containServer = false;
		if (files != null && files.length != 0) {
			for (int i = 0; i < files.length; i++) {
				if ("sguap-server".equals(files[i])) {
					containServer = true;
					break;
				}
			}
		}
		if (userPath.contains("eclipse") && containServer) {
			isOffline = true;
		}
		return isOffline;
	}

	/**
	 *获得启动时休眠时间
	 *@return 返回启动时休眠时间
	 */
	public String getStartParkTime() {
		return startParkTime;
	}

	/**
	 * 设置启动时休眠时间
	 *@param startParkTime 启动时休眠时间
	 */
	public void setStartParkTime(String startParkTime) {
		this.startParkTime = startParkTime;
	}

	/**
	 *获得是否启用安全性测试标识
	 *@return 返回是否启用安全性测试
	 */
	public String getSecurityTest() {
		return securityTest;
	}

	/**
	 *设置是否启用安全性测试
	 *@param securityTest 是否启用安全性测试
	 */
	public void setSecurityTest(String securityTest) {
		this.securityTest = securityTest;
	}

}
