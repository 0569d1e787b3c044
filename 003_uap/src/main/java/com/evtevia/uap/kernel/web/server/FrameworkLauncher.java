/*
 * Drives an embedded OSGi framework from a web app in steps that must run in order. init records
 * the servlet config and a work folder under the servlet temp directory; deploy builds the module
 * lists and extension fragments and creates that folder; start copies the framework jar there and
 * boots it through reflection. stop shuts the framework down, undeploy deletes the folder and
 * destroy closes the loader. The jar is loaded by a private URLClassLoader under this class's
 * loader; the context loader that startup leaves on the thread is kept for callers, while the
 * caller's own loader is put back.
 */
package com.evtevia.uap.kernel.web.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * 平台启动器：deploy生成模块列表（PlatformConfig、PlatformInitialization）与扩展片段（FragmentGenerator），
 * start把仓库中（客户端模式为服务端地址下）的org.eclipse.osgi.jar复制到临时目录，由其EclipseStarter按模块列表启动OSGi框架
 */
public class FrameworkLauncher {

	private ServletConfig config;
	private ServletContext context;
	private PlatformConfig platformConfig;
	private File platformDirectory;
	/**
	 * Set by start and cleared by destroy; stop treats null as nothing started.
	 */
	private FrameworkClassLoader frameworkClassLoader;
	/**
	 * The context loader left on the thread after startup; null before start and after stop.
	 */
	private ClassLoader frameworkContextClassLoader;

	public void init(ServletConfig servletConfig) {
		this.config = servletConfig;
		this.context = servletConfig.getServletContext();
		this.platformConfig = new PlatformConfig(servletConfig);
		// The servlet spec has containers supply this attribute as a File. platformDirectory is
		// only a path until deploy creates it.
		File servletTemp = (File) context.getAttribute("javax.servlet.context.tempdir");
		this.platformDirectory = new File(servletTemp, Constants.OSGI_BASE);
	}

	/**
	 * 生成模块列表及扩展片段（写入/WEB-INF/repository/platform/extensions）
	 */
	public void deploy() throws IOException {
		platformConfig.init();
		// start passes this folder to copyToTempLibrary and uses it as the framework's install and
		// instance areas.
		platformDirectory.mkdirs();
		File extensions = new File(context.getRealPath(Constants.RESOURCE_PATH), Constants.EXTENSIONS_NAME);
		new FragmentGenerator(config, context, extensions, Constants.RESOURCE_BASE + Constants.CONFIGURATION_NAME)
				.deployAllFragments();
	}

	public synchronized void start() {
		// Saved so that finally can restore the caller's loader whether startup succeeds or fails,
		// after the loader startup leaves has been captured.
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		try {
			Map<String, File> bundleFiles = findBundleFiles();
			Map<String, String> initialProperties = buildInitialProperties(bundleFiles);
			File frameworkJar = Utils.copyToTempLibrary(
					findBundle(bundleFiles, Constants.FRAMEWORK_BUNDLE_NAME + Constants.JAR_PROFILE), platformDirectory.getPath());
			initialProperties.put(Constants.OSGI_FRAMEWORK, frameworkJar.toURI().toString());
			frameworkClassLoader = new FrameworkClassLoader(new URL[] { frameworkJar.toURI().toURL() },
					getClass().getClassLoader());
			Class<?> starter = frameworkClassLoader.loadClass(Constants.STARTER);
			// Reflection is needed because the starter class exists only in the framework loader;
			// the properties are set before startup runs.
			starter.getMethod("setInitialProperties", Map.class).invoke(null, initialProperties);
			starter.getMethod("startup", String[].class, Runnable.class).invoke(null, buildCommandLineArguments(), null);
			frameworkContextClassLoader = Thread.currentThread().getContextClassLoader();
		} catch (Exception e) {
			context.log("启动OSGi框架出错", e);
		} finally {
			Thread.currentThread().setContextClassLoader(original);
		}
	}

	public synchronized void stop() {
		if (frameworkClassLoader == null) {
			return;
		}
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		try {
			// The same loader returns the same Class for a name it has already loaded, so this
			// reaches the running framework's starter.
			frameworkClassLoader.loadClass(Constants.STARTER).getMethod("shutdown").invoke(null);
		} catch (Exception e) {
			context.log("停止OSGi框架出错", e);
		} finally {
			// Cleared even when shutdown fails, so getFrameworkContextClassLoader then reports no
			// framework.
			frameworkContextClassLoader = null;
			Thread.currentThread().setContextClassLoader(original);
		}
	}

	/**
	 * 删除启动时复制到临时目录中的框架文件
	 */
	public void undeploy() {
		// The recursive delete removes the copied jar together with the framework's install,
		// instance and configuration areas, which all live in this folder.
		delete(platformDirectory);
	}

	public void destroy() {
		if (frameworkClassLoader != null) {
			try {
				// Closing releases the jar files the loader holds open. Because the field is then
				// null, a later stop returns at once.
				frameworkClassLoader.close();
			} catch (IOException e) {
				context.log("关闭框架类加载器出错", e);
			}
			frameworkClassLoader = null;
		}
	}

	public ClassLoader getFrameworkContextClassLoader() {
		return frameworkContextClassLoader;
	}

	/**
	 * config.ini中的设置，加上框架的各区域和osgi.bundles（基平台、应用、扩展片段、插件）
	 */
	private Map<String, String> buildInitialProperties(Map<String, File> bundleFiles) throws IOException {
		Map<String, String> properties = new HashMap<String, String>();
		// config.ini supplies the base properties; the area and bundle entries put afterwards
		// replace any of the same names.
		Properties serverInfo = Utils.loadProperties(context.getResource(Constants.RESOURCE_BASE
				+ Constants.CONFIGURATION_NAME + Constants.URL_SEPARATOR + Constants.CONFIG_INI));
		for (Map.Entry<Object, Object> entry : serverInfo.entrySet()) {
			properties.put((String) entry.getKey(), (String) entry.getValue());
		}
		properties.put(Constants.OSGI_INSTALL_AREA, platformDirectory.toURI().toString());
		properties.put(Constants.OSGI_INSTANCE_AREA, platformDirectory.toURI().toString());
		properties.put(Constants.OSGI_CONFIGURATION_AREA,
				new File(platformDirectory, Constants.CONFIGURATION_NAME).toURI().toString());
		// osgi.syspath gets the same extensions folder that deploy passes to FragmentGenerator.
		properties.put(Constants.OSGI_SYSPATH, new File(context.getRealPath(Constants.RESOURCE_PATH),
				Constants.EXTENSIONS_NAME).getPath());

		StringBuffer bundles = new StringBuffer();
		appendBundles(bundles, Utils.getPlatformBundleNames(platformConfig), bundleFiles);
		appendBundles(bundles, Utils.getApplicationBundleNames(platformConfig), bundleFiles);
		bundles.append(Utils.getFragments(context));
		bundles.append(Utils.getPlugins(context));
		// appendBundles puts the separator before every entry, so substring(1) drops the leading
		// one; an empty buffer gives an empty value.
		properties.put(Constants.OSGI_BUNDLES, bundles.length() == 0 ? "" : bundles.substring(1));
		return properties;
	}

	/**
	 * 列表中的每个键形如 name 或 name@level:start；name换成其在平台路径下的文件位置
	 */
	private void appendBundles(StringBuffer bundles, OrderedProperties bundleNames, Map<String, File> bundleFiles)
			throws IOException {
		for (Map.Entry<Object, Object> entry : bundleNames.entrySet()) {
			String key = (String) entry.getKey();
			// Example: a key a.jar@2:start gives name a.jar, and "@2:start" is appended after its
			// location.
			int at = key.indexOf('@');
			String name = at == -1 ? key : key.substring(0, at);
			// Every name is registered as a host bundle, found or not.
			Utils.addHostBundle(name);
			String location;
			try {
				// 客户端模式直接交给框架按地址安装
				location = (platformConfig.isHttpResource() ? "" : Constants.BUNDLE_REF) + findBundle(bundleFiles, name);
			} catch (FileNotFoundException e) {
				// A bundle missing from the platform paths falls back to its bare name instead of
				// aborting the list.
				location = name;
			}
			bundles.append(Constants.ELEMENT_VALUE_SPLIT_SYMBOL).append(location);
			if (at != -1) {
				bundles.append(key.substring(at));
			}
		}
	}

	/**
	 * 平台路径（及其子目录）中的文件，按文件名，同名的取先找到的；客户端模式的路径是地址，没有文件
	 */
	private Map<String, File> findBundleFiles() {
		// Breadth-first walk: folders are queued and taken from the front, so a shallower file
		// beats a deeper one of the same name, and at equal depth earlier paths win.
		Map<String, File> files = new HashMap<String, File>();
		List<File> directories = new ArrayList<File>();
		for (String path : platformConfig.getPathList()) {
			directories.add(new File(path));
		}
		while (!directories.isEmpty()) {
			File[] children = directories.remove(0).listFiles();
			// listFiles returns null for a missing or unreadable folder, or for a URL path in
			// client mode; such entries are skipped.
			if (children == null) {
				continue;
			}
			for (File child : children) {
				if (child.isDirectory()) {
					directories.add(child);
				} else if (!files.containsKey(child.getName())) {
					files.put(child.getName(), child);
				}
			}
		}
		return files;
	}

	/**
	 * 平台路径中名为fileName的文件的 file: 位置；客户端模式为服务端地址下的 <dm.server.path>/fileName
	 */
	private String findBundle(Map<String, File> bundleFiles, String fileName) throws FileNotFoundException {
		if (platformConfig.isHttpResource()) {
			return Utils.getServerBuffer(platformConfig) + fileName;
		}
		File file = bundleFiles.get(fileName);
		if (file == null) {
			throw new FileNotFoundException(fileName + " : " + platformConfig.getPathList());
		}
		// Windows下为 file:/C:\...，与Utils.getFragments相同
		String separator = Utils.getEstimate().equals(Constants.WINDOWS_SYSTEM_NAME) ? Constants.URL_SEPARATOR : "";
		return Constants.FILE_SCHEME + separator + file.getAbsolutePath();
	}

	private String[] buildCommandLineArguments() {
		List<String> args = new ArrayList<String>();
		// Tokens are split on WS_DELIM characters; a blank command line gives an empty array.
		StringTokenizer tokenizer = new StringTokenizer(platformConfig.getCommandline(), Constants.WS_DELIM);
		while (tokenizer.hasMoreTokens()) {
			args.add(tokenizer.nextToken());
		}
		return args.toArray(new String[args.size()]);
	}

	/**
	 * Children go first because File.delete cannot remove a non-empty folder; failed deletes are
	 * ignored.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * 框架的类加载器；公开的addURL使框架扩展片段（system.extension.jar）能加入框架的类路径
	 */
	private static class FrameworkClassLoader extends URLClassLoader {

		FrameworkClassLoader(URL[] urls, ClassLoader parent) {
			super(urls, parent);
		}

		public void addURL(URL url) {
			super.addURL(url);
		}
	}
}
