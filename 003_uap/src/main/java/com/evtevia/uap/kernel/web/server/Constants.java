/*
 * Collects fixed strings and one buffer size shared within com.evtevia.uap.kernel.web.server: URL
 * schemes and separators, Equinox framework class names and property keys, folder and file names
 * for the repository layout, and dm.* configuration keys. Every member is static final and holds
 * no state; all but the last three are package-private, so code outside this package sees only the
 * WebLogic, Windows and Linux names.
 */
package com.evtevia.uap.kernel.web.server;

public class Constants {

	/**
	 * Space, tab, newline, carriage return and form feed together, in the form StringTokenizer
	 * expects for a delimiter set.
	 */
	static final String WS_DELIM = " \t\n\r\f";

	static final String FILE_SCHEME = "file:";

	static final String HTTP_SCHEME = "http:";

	static final String URL_SEPARATOR = "/";

	/**
	 * Servlet-style wildcard mapping that matches every path below the root.
	 */
	static final String URL_PATTERN = "/*";

	static final String ELEMENT_VALUE_SPLIT_SYMBOL = ",";

	/**
	 * Symbolic name of the Equinox system bundle; STARTER and FRAMEWORKPROPERTIES below are fully
	 * qualified Equinox class names kept as text, so naming them here creates no compile-time link
	 * to those classes.
	 */
	static final String FRAMEWORK_BUNDLE_NAME = "org.eclipse.osgi";

	static final String STARTER = "org.eclipse.core.runtime.adaptor.EclipseStarter";

	static final String FRAMEWORKPROPERTIES = "org.eclipse.osgi.framework.internal.core.FrameworkProperties";
	
	static final String NULL_IDENTIFIER = "@null";
	
	/**
	 * This and the following osgi.* strings are Equinox configuration property keys, not values;
	 * osgi.install.area, osgi.configuration.area and osgi.instance.area each take a location URL.
	 */
	static final String OSGI_FRAMEWORK = "osgi.framework";

	static final String OSGI_FRAMEWORK_EXTENSIONS = "osgi.framework.extensions";

	/**
	 * bundle列表
	 *
	 */
	static final String OSGI_BUNDLES = "osgi.bundles";

	/**
	 * instance 地址
	 */
	static final String OSGI_INSTANCE_AREA = "osgi.instance.area";

	/**
	 * 配置地址
	 */
	static final String OSGI_CONFIGURATION_AREA = "osgi.configuration.area";

    static final String OSGI_INSTALL_AREA = "osgi.install.area";

	static final String OSGI_FORCED_RESTART = "osgi.forcedRestart";

	/**
	 * osgi用于生成扩展的目录
	 */
	static final String OSGI_SYSPATH = "osgi.syspath";

	static final String OSGI_BASE = "osgi";

	static final String EXTENSIONS_NAME = "extensions";

	static final String PLUGINS_NAME = "plugins";

	static final String SERVERSIDE_FOLDER_NAME = "repository";

	static final String CONFIGURATION_NAME = "configuration";

	static final String MODULELIST_FLODER_NAME = "modulelist";

	/**
	 * This suffix, JAR_PROFILE and PROPERTIES_PROFILE include the leading dot, so they append
	 * straight onto a base name.
	 */
	static final String UAP_PRODUCT_NAME = ".uapproduct";

	static final String PLATFORM_FLODER_NAME = "platform";

	static final String RESOURCE_BASE = "/WEB-INF/";

	/**
	 * Equals RESOURCE_BASE followed by SERVERSIDE_FOLDER_NAME, a slash and PLATFORM_FLODER_NAME:
	 * "/WEB-INF/" + "repository" + "/" + "platform"; change them together.
	 */
	static final String RESOURCE_PATH = "/WEB-INF/repository/platform"; 

	static final String LAUNCH_INI = "launch.ini";

	static final String CONFIG_INI = "config.ini";

	static final String JAR_PROFILE = ".jar";

	/**
	 * Key paired by name with DEFAULT_COMMANDLINE_VALUE, which holds the Equinox -console
	 * argument.
	 */
	static final String CONFIG_COMMANDLINE = "dm.commandline";

	static final String DEFAULT_COMMANDLINE_VALUE = "-console";

	static final String SERVER_PATH = "dm.server.path";

	static final String CLIENT_PATH = "dm.client.path";
	
	//离线开发平台默认路径
	static final String OFFLINEPATH = "sguap-server/WEB-INF/repository";

	static final String USE_GROUP = "dm.command.usejgroup";

	/**
	 * Equinox URL prefix that installs a bundle from its location in place instead of copying it
	 * into the framework's storage.
	 */
	static final String BUNDLE_REF = "reference:";

	//平台配置运行模式
	static final String RUNTIME_TYPE = "dm.runtime.type";

	/**
	 * RUNTIME_TYPE values are text, "0" and "1", so they must be compared with equals rather than
	 * parsed.
	 */
	static final String RUNTIME_TYPE_SERVER = "0";

	static final String RUNTIME_TYPE_CLIENT = "1";

	static final String ECLIPSE_NAME_PREFIX = "eclipse";

	/**
	 * Standard Java system property holding the process working directory.
	 */
	static final String USERDIR = "user.dir";

	static final String GENERATE_EXTENSIONS = "extGen";

	static final String REFRESH_WORK = "refreshWork";

	static final String CONFIG_EXTENDED_FRAMEWORK_EXPORTS = "extendedFrameworkExports";

	static final String ALL_BASE_MODULES_PROPERTIES = "all_base_modules.properties";
	
	static final String ALL_SUITE_MODULES_PROPERTIES = "all_suite_modules.properties";
	
	static final String ALL_APPLICATION_MODULES_PROPERTIES = "all_application_modules.properties";
	
	static final String INITIAL_MODULES_PROPERTIES = "initial_modules.properties";
	
	/**
	 * 阻塞时间
	 */
	static final String PARK_TIME = "dm.park.time";
	
	/**
	 * 启动时阻塞时间
	 */
	static final String START_PARK_TIME = "dm.startpark.time";
	
	/**
	 * 信息安全测试标记,1代表平台是信息安全测试版本，0代表平台是一般版本
	 */
	static final String SECURITY_TEST = "uap.securitytest";
	
	static final String SERVER_EXCLUDE_MODULES_PROPERTIES = "server_exclude_modules.properties";
	
	static final String CLIENT_EXCLUDE_MODULES_PROPERTIES = "client_exclude_modules.properties";
	
	static final String CLIENT_INCLUDE_MODULES_PROPERTIES = "client_include_modules.properties";

	static final String SYSTEM_PROPERTIES = "system.properties";
	
	static final String LICENSE_FILE_NAME = "license.xml";
	
	static final String PROPERTIES_PROFILE = ".properties";
	
	static final String VERSION_FOLDER_NAME_PREFIX = "Version";
	
	static final String NEED_SDK = "needSDK";
	
	static final String PLATFORM_VERSION = "platform.version";

	static final String START_SYMBOL = ":start";
	/**
	 * 框架文件夹名称
	 */
	static final String INFRASTRUCTURE_FLODER = "infrastructure";
	
	/**
	 * 应用文件夹名称
	 */
	static final String APPLICATION_FLODER = "application";
	
	/**
	 * 组件文件夹名称
	 */
	static final String SUITE_FLODER = "suite";
	
	/**
	 * 第三方jar包文件夹名称
	 */
	static final String THIRDPARTYPATH_FLODER = "thirdparty";
	
	/**
	 * 缓冲区大小
	 */
	static final int BUFFER_SIZE = 1024;
	
	/**
	 * Weblogic应用服务器名称
	 */
	public static final String WEBLOGIC_SERVER_NAME = "WebLogic";
	
	/**
	 * Windows操作系统名称
	 */
	public static final String WINDOWS_SYSTEM_NAME = "WINDOWS";

	/**
	 * Linux操作系统名称
	 */
	public static final String LINUX_SYSTEM_NAME = "LINUX";
	
}
