/*
 * Builds, on a server only, the module list files the platform reads at start-up; on a client
 * (runtime type "1") create does nothing. It scans jars under each load path's thirdparty and
 * infrastructure folders, its suite folders and a sibling application folder. It writes
 * modulelist/all_base_modules.properties, all_suite_modules.properties and
 * all_application_modules.properties under filePath. The base list puts jars named in
 * initial_modules.properties first, numbered in that file's order and marked to start, followed by
 * every other jar. Each output file is deleted and rewritten on every call.
 */
package com.evtevia.uap.kernel.web.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * 平台初始化类
 */
public class PlatformInitialization {

	/**
	 * 系统路径
	 */
	private String sysPath = null;

	/**
	 * 系统路径
	 */
	private String filePath = null;

	/**
	 * 获得插件路径
	 */
	private File pluginsDir = null;

	/**
	 * 文件路径List
	 */
	private ArrayList<String> filepathList = null;

	/**
	 * 运行时类型
	 */
	private String runtimeType = null;

	/**
	 * 启动时Bundle列表
	 */
	private Map<String, String> initialBundleMap = null;

	/**
	 * 非启动时Bundle列表
	 */
	private ArrayList<String> nonInitialBundleList = null;

	/**
	 * Servletcontext
	 */
	private ServletContext context;

	/**
	 * 构造函数
	 * @param filepathList 文件路径List
	 * @param context Servletcontext
	 * @param filePath 文件路径
	 * @param runtimeType 运行类型
	 */
	public PlatformInitialization(
			ArrayList<String> filepathList, 
			ServletContext context,
			String filePath, 
			String runtimeType) {
		// filePath is the versioned platform folder chosen by PlatformConfig. It becomes both the
		// plugins directory and the base of the file URL used to read initial_modules.properties.
		this.filePath = filePath;
		this.filepathList = filepathList;
		this.context = context;
		this.runtimeType = runtimeType;
	}

	/**
	 * 建立初始化文本以及程序所需文本
	 * @throws IOException
	 */
	public void create() throws IOException {
		// Clients get their module lists from the remote location, so nothing is generated.
		if (runtimeType.equals("1")) {
			return;
		}

		// 平台路径获取
		String systemName = Utils.getEstimate();
		if (systemName
				.equals("WINDOWS")) {
			// The path is turned into a file URL; on Windows a separator is inserted after
			// "file:".
			sysPath = "file:"
					+ File.separator + filePath;
		} else {
			sysPath = "file:" + filePath;
		}
		// Must be set before the three create methods, which all write into its modulelist
		// subfolder.
		pluginsDir = new File(filePath);

		// 生成基平台ID
		createBaseBundleNamesPropertiesFile();
		// 生成套件ID
		createSuiteBundleNamesPropertiesFile();
		// 生成应用ID
		createApplicationBundleNamesPropertiesFile();
	}

	/**
	 * 解析并生成基平台IDBundle文件
	 * @throws IOException
	 */
	private void createBaseBundleNamesPropertiesFile() throws IOException {
		// Includes jars from every load path, thirdparty before infrastructure, plus any
		// "configuration" folders found by getAllFile.
		File[] children = getServerFileAry(filepathList);
		// 删除原有文件
		File allBaseBundleNamesFile = new File(pluginsDir,
				"modulelist" + File.separator
						+ "all_base_modules.properties");
		if (allBaseBundleNamesFile.exists()) {
			allBaseBundleNamesFile.delete();
		}
		// 获取在线分ID
		String initialBundleNamesPath = sysPath + File.separator
				+ "modulelist"
				+ File.separator
				+ "initial_modules.properties";
		URL initialBundleNamesResource = new URL(initialBundleNamesPath);
		OrderedProperties initialBundleNameProperties = new OrderedProperties();
		// The order of entries in this file decides the start order written below, which is why
		// OrderedProperties keeps comments and entries in file order.
		initialBundleNameProperties.load(initialBundleNamesResource
				.openStream());
		// 拿出启动时模块的所有注释和条目
		List<Object> initialEntries = initialBundleNameProperties.getContext()
				.getCommentOrEntrys();
		OrderedProperties nonInitialBundleNameProperties = new OrderedProperties();
		if (initialBundleMap == null) {
			initialBundleMap = new HashMap<String, String>();
		}
		if (nonInitialBundleList == null) {
			nonInitialBundleList = new ArrayList<String>();
		}
		for (File child : children) {
			// toArray填充的空位
			if (child == null) {
				continue;
			}
			boolean nonInitial = true;
			String fileName = child.getName();
			// Configuration folders collected by getAllFile are not bundles and are left out of
			// both lists.
			if (fileName.equals("configuration")) {
				continue;
			}
			if (isExcludeBundle(fileName)) {
				continue;
			}
			for (Object entry : initialEntries) {
				if (!(entry instanceof OrderedProperties.PropertiesContext.PropertyEntry)) {
					continue;
				}
				OrderedProperties.PropertiesContext.PropertyEntry propertyEntry = (OrderedProperties.PropertiesContext.PropertyEntry) entry;
				String initialBundleName = propertyEntry.getKey();
				// A file matches an initial entry either by exact name or by Utils.checkJarName.
				if (Utils.checkJarName(fileName, initialBundleName)
						|| initialBundleName.equals(fileName)) {
					if (!initialBundleMap.containsKey(initialBundleName)) {
						initialBundleMap.put(initialBundleName, fileName);
					} else {
						// When two files match the same module, Utils.findMax compares the current
						// pick with the new file, and the new one replaces it only when findMax
						// returns index 1.
						String[] arrays = new String[] {
								initialBundleMap.get(initialBundleName),
								fileName };
						if (Utils.findMax(arrays, initialBundleName) == 1) {
							initialBundleMap.put(initialBundleName, fileName);
						}
					}
					nonInitial = false;
					break;
				}
			}
			// Files that match no initial entry go to the non-start list with an empty value.
			if (nonInitial) {
				nonInitialBundleList.add(fileName);
				nonInitialBundleNameProperties.put(fileName, "");
			}
		}
		// 处理启动时模块
		OrderedProperties finalBundleNameProperties = new OrderedProperties();
		int i = 1;
		// The counter grows only for initial entries that found a file, so the numbering has no
		// gaps. With entries A, B, C where only A and C matched, the keys are "<A jar>@1:start"
		// and "<C jar>@2:start".
		for (Object entry : initialEntries) {
			if (!(entry instanceof OrderedProperties.PropertiesContext.PropertyEntry)) {
				continue;
			}
			OrderedProperties.PropertiesContext.PropertyEntry propertyEntry = (OrderedProperties.PropertiesContext.PropertyEntry) entry;
			String initialBundleName = propertyEntry.getKey();
			if (initialBundleMap.containsKey(initialBundleName)) {
				finalBundleNameProperties.put(initialBundleMap
						.get(initialBundleName)
						+ "@" + i + ":start", "");
				i++;
			}
		}
		// 拼接非启动时分ID
		finalBundleNameProperties.putAll(nonInitialBundleNameProperties);
		// 生成文件
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(allBaseBundleNamesFile);
			finalBundleNameProperties.store(fos, "Store All Bundle Names");
		} finally {
			if (fos != null)
				fos.close();
		}
		context.log("all_base_modules.properties"
				+ "文件创建成功");
		// Cleared so a later call starts from empty collections instead of merging with this run's
		// results.
		initialBundleMap = null;
		nonInitialBundleList = null;
	}

	/**
	 * 解析并生成套件IDBundle文件
	 * @throws IOException
	 */
	private void createSuiteBundleNamesPropertiesFile() throws IOException {
		Map<String, File[]> childrenMap = getSuiteFileMap(filepathList);
		// 删除原有文件
		File allSuiteBundleNamesFile = new File(pluginsDir,
				"modulelist" + File.separator
						+ "all_suite_modules.properties");
		if (allSuiteBundleNamesFile.exists()) {
			allSuiteBundleNamesFile.delete();
		}
		OrderedProperties suiteBundleNameProperties = new OrderedProperties();
		// The suite file maps each suite folder name to its comma-joined jar names.
		setBundleNameProperties(childrenMap, suiteBundleNameProperties);
		// 生成文件
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(allSuiteBundleNamesFile);
			suiteBundleNameProperties.store(fos,
					"Store All Suite Bundle Names");
		} finally {
			if (fos != null)
				fos.close();
		}
		context.log("all_suite_modules.properties"
				+ "文件创建成功");
	}

	/**
	 * 设置BundleNamePropertires文件值
	 * @param childrenMap 路径列表
	 * @param bundleNameProperties 属性
	 */
	private void setBundleNameProperties(Map<String, File[]> childrenMap,
			OrderedProperties bundleNameProperties) {
		if (childrenMap == null || childrenMap.size() == 0) {
			return;
		}
		for (Map.Entry<String, File[]> entry : childrenMap.entrySet()) {
			File[] files = entry.getValue();
			String value = "";
			for (File file : files) {
				// Skips the null padding from toArray, and a group with no real files gets no
				// entry. For example [a.jar, b.jar, null, …] becomes "a.jar,b.jar" once the
				// trailing comma is cut.
				if (file != null) {
					value = value + file.getName() + ",";
				}
			}
			if (value.equals("")) {
				continue;
			}
			bundleNameProperties.put(entry.getKey(),
					value.substring(0, value.length() - 1));
		}
	}

	/**
	 * 解析并生成应用IDBundle文件
	 * @throws IOException
	 */
	private void createApplicationBundleNamesPropertiesFile() throws IOException {
		Map<String, File[]> childrenMap = getApplicationFileMap(filepathList);
		// 删除原有文件
		File allApplicationBundleNamesFile = new File(pluginsDir,
				"modulelist" + File.separator
						+ "all_application_modules.properties");
		if (allApplicationBundleNamesFile.exists()) {
			allApplicationBundleNamesFile.delete();
		}
		OrderedProperties applicationBundleNameProperties = new OrderedProperties();
		// Same format as the suite file, keyed by application folder name.
		setBundleNameProperties(childrenMap, applicationBundleNameProperties);
		// 生成文件
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(allApplicationBundleNamesFile);
			applicationBundleNameProperties.store(fos,
					"Store All Application Bundle Names");
		} finally {
			if (fos != null)
				fos.close();
		}
		context.log("all_application_modules.properties"
				+ "文件创建成功");
	}

	/**
	 * 判断Bundle是否属于排除列表
	 * @param fileName 文件名
	 * @return true 是 false 不是
	 */
	private boolean isExcludeBundle(String fileName) {
		// The OSGi framework jar itself is never listed as a module.
		return fileName.equals("org.eclipse.osgi.jar");
	}

	/**
	 * 获取基平台和三方包文件
	 * @param ary 路径数组
	 * @return File数组
	 */
	private File[] getServerFileAry(ArrayList<String> ary) {
		ArrayList<File> fileAry = new ArrayList<File>();
		for (String filePath : ary) {
			String infrastructurePath = filePath + "/"
					+ "infrastructure";
			String thirdpartyPath = filePath + "/"
					+ "thirdparty";
			File infrastructureFile = new File(infrastructurePath);
			File thirdpartyFile = new File(thirdpartyPath);
			// A missing folder is only logged; getAllFile then adds nothing for it, because it is
			// neither a file nor a directory.
			if (!infrastructureFile.isDirectory()) {
				context.log(infrastructurePath + " 应该是目录，出现错误");
			}
			if (!thirdpartyFile.isDirectory()) {
				context.log(thirdpartyFile + " 应该是目录，出现错误");
			}
			fileAry.addAll(getAllFile(thirdpartyFile));
			fileAry.addAll(getAllFile(infrastructureFile));
		}
		// toArray returns the given ten-slot array when the list fits, leaving the remaining slots
		// null; larger lists get a new array of exact size.
		return fileAry.toArray(new File[10]);
	}

	/**
	 * 获得Path集合下的套件的集合
	 * @param ary Path集合
	 * @return 套件的集合
	 */
	private Map<String, File[]> getSuiteFileMap(ArrayList<String> ary) {
		Map<String, File[]> suiteMap = new HashMap<String, File[]>();
		for (String filePath : ary) {
			String suitePath = filePath + "/"
					+ "suite" + "/";
			File file = new File(suitePath);
			// Every subfolder of <path>/suite/ is one suite. Plain files there are logged and
			// skipped, and a missing suite folder gives no entries.
			String[] directorys = file.list();
			if (directorys == null) {
				directorys = new String[0];
			}
			for (String directory : directorys) {
				ArrayList<File> fileAry = new ArrayList<File>();
				String tempPath = suitePath + directory;
				File suiteFile = new File(tempPath);
				if (!suiteFile.isDirectory()) {
					context.log(tempPath + " 应该是目录，出现错误");
					continue;
				} else {
					fileAry.addAll(getAllFile(suiteFile));
					File[] files = fileAry.toArray(new File[10]);
					// A suite name found under more than one load path keeps only the files from
					// the last path, since put replaces the earlier array.
					suiteMap.put(directory, files);
				}
			}
		}
		return suiteMap;
	}

	/**
	 * 获得Path集合下的应用的集合
	 * @param ary Path集合
	 * @return 应用的集合
	 */
	private Map<String, File[]> getApplicationFileMap(ArrayList<String> ary) {
		Map<String, File[]> applicationMap = new HashMap<String, File[]>();
		for (String filePath : ary) {
			// The application folder is derived from the load path: the last "/" segment is
			// dropped, then everything after the last File.separator. With "/" as separator,
			// "/app/WEB-INF/repository/platform/Version1.0.0" becomes
			// "/app/WEB-INF/repository/platform". That in turn becomes "/app/WEB-INF/repository/",
			// giving "/app/WEB-INF/repository/application/".
			String[] temp = filePath.split("/");
			String applicationPath = filePath.substring(0, filePath.length()
					- temp[(temp.length - 1)].length() - 1);
			int i = applicationPath.lastIndexOf(File.separator);
			applicationPath = applicationPath.substring(0, i + 1);
			applicationPath = applicationPath + "application" + "/";
			File file = new File(applicationPath);
			String[] directorys = file.list();
			if (directorys == null) {
				directorys = new String[0];
			}
			for (String directory : directorys) {
				ArrayList<File> fileAry = new ArrayList<File>();
				String tempPath = applicationPath + directory;
				File applicationFile = new File(tempPath);
				if (!applicationFile.isDirectory()) {
					context.log(tempPath + " 应该是目录，出现错误");
					continue;
				} else {
					fileAry.addAll(getAllFile(applicationFile));
					File[] files = fileAry.toArray(new File[10]);
					applicationMap.put(directory, files);
				}
			}
		}
		return applicationMap;
	}

	/**
	 * 递归获得所有Jar包
	 * @param file file节点
	 * @return 所有Jar包
	 */
	private ArrayList<File> getAllFile(File file) {
		ArrayList<File> ary = new ArrayList<File>();
		// 自身就是Jar包
		if (file.isFile()) {
			if (file.getName().endsWith(".jar")) {
				ary.add(file);
			}
		}
		// 循环的遍历文件夹的节点
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (File f : children) {
				if (f.isFile() && f.getName().endsWith(".jar")) {
					ary.add(f);
				}
				// Directories whose names end in "configuration" are added as entries and not
				// searched. All other directories are searched recursively for jars at any depth.
				if (f.isDirectory() && f.getName().endsWith("configuration")) {
					ary.add(f);
				}
				if (f.isDirectory() && !f.getName().endsWith("configuration")) {
					ary.addAll(getAllFile(f));
				}
			}
		}
		return ary;
	}
}
