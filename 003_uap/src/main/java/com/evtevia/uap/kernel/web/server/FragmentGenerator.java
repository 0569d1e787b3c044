/*
 * Builds OSGi fragment bundles as jar files in the plugins directory when the web application
 * starts. The constructor picks a server name from the container's server info. It then loads that
 * name's compatible properties, plus the database, spring and log4j ones, from
 * /WEB-INF/configuration/compatible. deployAllFragments writes seven jars in a fixed order. Each
 * deploy method fills a manifest that names a host bundle, resolves any Import-Package or
 * Export-Package value from the loaded properties through transform, and writes either a
 * manifest-only jar or one that also carries configuration files read from configurationPath.
 */
package com.evtevia.uap.kernel.web.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * 该类用于发布各类扩展Bundle片段
 */
public class FragmentGenerator {
    /**
     * Manifest header names written into each fragment's main attributes; Import-Package and
     * Export-Package also serve as keys inside the compatible properties files.
     */
    private static final String MANIFEST_VERSION = "Manifest-Version";
    private static final String BUNDLE_MANIFEST_VERSION = "Bundle-ManifestVersion";
    private static final String BUNDLE_NAME = "Bundle-Name";
    private static final String BUNDLE_SYMBOLIC_NAME = "Bundle-SymbolicName";
    private static final String BUNDLE_VERSION = "Bundle-Version";
    private static final String FRAGMENT_HOST = "Fragment-Host";
    private static final String EXPORT_PACKAGE = "Export-Package";
    private static final String IMPORT_PACKAGE = "Import-Package";
    private static final String PREFIX = "/WEB-INF/configuration/compatible/";

    /**
     * Key in the server-specific properties whose resolved value becomes the kernel fragment's
     * Import-Package.
     */
    private static final String DM_NEED_IMPORT_PACKAGE = "dm-need-import-package";
    /**
     * Key in the database properties whose resolved value becomes the datasource fragment's
     * Import-Package.
     */
    private static final String DB_DRIVERS = "dbdrivers";

    /**
     * Symbolic names of the host bundles; each fragment's symbolic name is its host name followed
     * by .extension.
     */
    private static final String KERNEL_BUNDLE_NAME = "com.evtevia.uap.kernel";
    private static final String SPRING_BUNDLE_NAME = "org.springframework";
    private static final String PERSISTENCE_CONFIG_BUNDLE_NAME = "com.evtevia.uap.core.datasource";
    private static final String POLICY_BUNDLE_NAME = "com.evtevia.uap.kernel.policy";
    private static final String LOGGER_BUNDLE_NAME = "org.apache.log4j";

    private static final String FILE_PROTOCOL_PREFIX = "file:";
    /**
     * File names the generated jars get inside the plugins directory.
     */
    private static final String POLICY_EXTENSION_JAR_NAME = "kernel.policy.extension.jar";

    private static final String LOGGER_EXTENSION_JAR_NAME = "logger.extension.jar";
    private static final String DATASOURCE_EXTENSION_JAR_NAME = "datasource.extension.jar";
    private static final String CONFIG_EXTENSION_JAR_NAME = "config.extension.jar";

    private static final String CONFIG_BUNDLE_NAME = "com.evtevia.uap.core.config";
    private static final String PLATFORM_CONFIG_FILE_NAME = "platformconfig.properties";
    private static final String APPLICATION_CONFIG_FILE_NAME = "applicationconfig.properties";

    private static final String SYSTEM_EXTENSION_JAR_NAME = "system.extension.jar";
    private static final String KERNEL_EXTENSION_JAR_NAME = "kernel.extension.jar";
    private static final String SPRING_EXTENSION_JAR_NAME = "spring.extension.jar";
    private static final String EXTENSION_NAME = ".extension";
    private static final String LOGGER_FILE_NAME = "log4j.properties";
    private static final String POLICY_FILE_NAME = "policy.xml";
    private static final String DATASOURCE_FILE_NAME = "datasource.xml";
    /**
     * Entry path of the datasource file inside its jar, one folder below the root; the other
     * copied files sit at the jar root.
     */
    private static final String DATASOURCE_FILE_PATH = "config/datasource.xml";

    private final ServletConfig config;
    private final ServletContext context;
    /**
     * Directory that receives every generated jar; an existing jar with the same name is
     * overwritten.
     */
    private final File plugins;
    /**
     * Servlet-context resource path from which the policy, logger, datasource and config files are
     * read; a slash and the file name are appended to it.
     */
    private final String configurationPath;
    /**
     * Filled from the compatible resource named after serverName and left empty when that resource
     * is absent.
     */
    private final Properties serverInfos;
    private final Properties dbInfos;
    private final Properties springInfos;
    private final Properties logInfos;
    /**
     * One of tomcat, weblogic, jetty, tongweb or other; it picks which compatible resource fills
     * serverInfos and which name in a &name#key reference resolves to serverInfos.
     */
    private final String serverName;

    /**
     * 转换标签，如果资源中的某一项有&标签，则替换为指定文件中的同名项的值
     */
    private String transform(Properties resource, String value) {
        // A null value, such as the result of a missing key, passes through as null, so callers
        // can skip the manifest header.
        if (value == null) {
            return null;
        } else {
            // A comma-separated value is resolved item by item and rejoined. For example "a,&x"
            // with x=b in the given properties becomes "a,b", and the substring below cuts the
            // trailing comma the loop adds.
            if (value.indexOf(",") != -1) {
                StringBuffer buffer = new StringBuffer();
                String[] values = value.split(",");

                for (String element : values) {
                    buffer.append(this.doTransform(resource, element));
                    buffer.append(",");
                }

                String backValue = buffer.toString();

                return backValue.substring(0, backValue.length() - 1);
            } else {
                return this.doTransform(resource, value);
            }
        }
    }

    private String doTransform(Properties resource, String value) {
        // Items that do not start with & are literal and are returned unchanged.
        if (!value.startsWith("&")) {
            return value;
        } else {
            // &name#key reads key from the property set chosen by getResource, so
            // "&database#dbdrivers" reads dbdrivers from dbInfos; name must be database, spring or
            // the current serverName. The looked-up value is passed through transform again, so
            // references may chain.
            if (value.indexOf("#") != -1) {
                String[] values = value.split("#");
                String resourceName = values[0].substring(1, values[0].length());
                Properties otherResource = this.getResource(resourceName);

                return this.transform(otherResource, otherResource.getProperty(values[1]));
            } else {
                // &key without # looks key up in the same properties the caller passed, so
                // "&common" reads common from resource, and resolves the result recursively.
                String resourceName = value.substring(1, value.length());

                return this.transform(resource, resource.getProperty(resourceName));
            }
        }
    }

    /**
     * Maps a resource name to a loaded property set: database, the current server name or spring.
     * The log4j properties cannot be reached this way, and any other name gives null.
     */
    private Properties getResource(String resourceName) {
        if (resourceName == null) {
            return null;
        } else if (resourceName.equals("database")) {
            return this.dbInfos;
        } else if (resourceName.equals(this.serverName)) {
            return this.serverInfos;
        } else {
            return resourceName.equals("spring") ? this.springInfos : null;
        }
    }

    /**
     * 初始化一个FragmentGenerator实例
     *
     * @param config ServletConfig
     */
    public FragmentGenerator(ServletConfig config, ServletContext context, File plugins, String configurationPath) {
        // context must be assigned before getServerName runs because that method reads
        // this.context. serverName must be known before the loads below because it names the first
        // resource.
        this.config = config;
        this.context = context;
        this.plugins = plugins;
        this.configurationPath = configurationPath;
        this.serverInfos = new Properties();
        this.dbInfos = new Properties();
        this.springInfos = new Properties();
        this.logInfos = new Properties();
        this.serverName = this.getServerName();
        InputStream serverIs = null;
        InputStream databaseIs = null;
        InputStream springIs = null;
        InputStream logIs = null;

        // A missing resource makes getResourceAsStream return null and load throw
        // NullPointerException, which is caught below. The loads run in sequence, so a missing
        // database resource also leaves springInfos and logInfos empty.
        try {
            if (this.serverName != null) {
                serverIs = context.getResourceAsStream("/WEB-INF/configuration/compatible/" + this.serverName);
                if (serverIs != null) {
                    this.serverInfos.load(serverIs);
                }
            }

            databaseIs = context.getResourceAsStream("/WEB-INF/configuration/compatible/database");
            this.dbInfos.load(databaseIs);
            springIs = context.getResourceAsStream("/WEB-INF/configuration/compatible/spring");
            this.springInfos.load(springIs);
            logIs = context.getResourceAsStream("/WEB-INF/configuration/compatible/log4j");
            this.logInfos.load(logIs);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // 缺少的资源文件被忽略
        } finally {
            // Each stream is closed in its own try, so a close that fails does not leave the
            // remaining streams open.
            try {
                if (serverIs != null) {
                    serverIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (databaseIs != null) {
                    databaseIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (springIs != null) {
                    springIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (logIs != null) {
                    logIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 发布各类扩展
     */
    public void deployAllFragments() {
        // One try covers all calls, so the first failure, such as the RuntimeException for a
        // missing policy.xml, prints its trace and skips every later fragment. The policy jar goes
        // first, and through createExtensionFragmentWithFile it creates the plugins directory.
        // createExtensionFragment, used later for the manifest-only jars, does not create that
        // directory itself.
        try {
            this.deployPolicyFragment();
            this.deployLoggerFragment();
            this.deployDatasourceFragment();
            this.deploySystemFragment();
            this.deployKernelFragment();
            this.deploySpringFragment();
            this.deployConfigFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getServerName() {
        // The checks run in order, so a string containing both Tomcat and jetty gives tomcat.
        // Matching is case-sensitive, except that both jetty and Jetty are accepted; tongweb is
        // matched only in lower case.
        String serverInfo = this.context.getServerInfo();
        if (serverInfo.indexOf("Tomcat") != -1) {
            return "tomcat";
        } else if (serverInfo.indexOf("WebLogic") != -1) {
            return "weblogic";
        } else if (serverInfo.indexOf("jetty") == -1 && serverInfo.indexOf("Jetty") == -1) {
            return serverInfo.indexOf("tongweb") != -1 ? "tongweb" : "other";
        } else {
            return "jetty";
        }
    }

    /**
     * 获取一个Bundle的位置信息
     */
    private String getLocation(File extensionBundle) {
        String path = extensionBundle.getPath();

        return "file:/" + path;
    }

    /**
     * 发布策略扩展
     */
    private void deployPolicyFragment() throws FileNotFoundException, IOException {
        File extensionBundle = new File(this.plugins, POLICY_EXTENSION_JAR_NAME);
        Manifest mf = new Manifest();
        Attributes attribs = mf.getMainAttributes();
        attribs.putValue(MANIFEST_VERSION, "1.0");
        attribs.putValue(BUNDLE_MANIFEST_VERSION, "2");
        attribs.putValue(BUNDLE_NAME, "Policy Extension");
        attribs.putValue(BUNDLE_SYMBOLIC_NAME, POLICY_BUNDLE_NAME + ".extension");
        attribs.putValue(BUNDLE_VERSION, "1.0.0");
        // As an OSGi fragment, the jar attaches to the host bundle named here, and the file it
        // carries becomes part of that host's content.
        attribs.putValue(FRAGMENT_HOST, POLICY_BUNDLE_NAME);
        InputStream is = this.context.getResourceAsStream(this.configurationPath + "/" + POLICY_FILE_NAME);
        // Unlike the manifest-only fragments, a missing file is fatal here: the exception reaches
        // deployAllFragments and stops the remaining deployments.
        if (is == null) {
            throw new RuntimeException("无法创建策略扩展，请检查 " + this.configurationPath + " 目录下是否存在" + POLICY_FILE_NAME + "文件");
        }
        Map<String, InputStream> buildFragmentFileMap = new HashMap<String, InputStream>();
        buildFragmentFileMap.put(POLICY_FILE_NAME, is);

        createExtensionFragmentWithFile(extensionBundle, mf, buildFragmentFileMap);
    }

    private void deployConfigFragment() throws FileNotFoundException, IOException {
        File extensionBundle = new File(this.plugins, CONFIG_EXTENSION_JAR_NAME);
        Manifest mf = new Manifest();
        Attributes attribs = mf.getMainAttributes();
        attribs.putValue(MANIFEST_VERSION, "1.0");
        attribs.putValue(BUNDLE_MANIFEST_VERSION, "2");
        attribs.putValue(BUNDLE_NAME, "Config Extension");
        attribs.putValue(BUNDLE_SYMBOLIC_NAME, CONFIG_BUNDLE_NAME + ".extension");
        attribs.putValue(BUNDLE_VERSION, "1.0.0");
        attribs.putValue(FRAGMENT_HOST, CONFIG_BUNDLE_NAME);

        // Both properties files go into one jar at its root, and either file missing throws before
        // anything is written.
        Map<String, InputStream> buildFragmentFileMap = new HashMap<String, InputStream>();
        InputStream platfromConfigFileIs = this.context.getResourceAsStream(this.configurationPath + "/" + PLATFORM_CONFIG_FILE_NAME);
        if (platfromConfigFileIs == null) {
            throw new RuntimeException("无法创建策略扩展，请检查 " + this.configurationPath + " 目录下是否存在" + PLATFORM_CONFIG_FILE_NAME + "文件");
        }
        buildFragmentFileMap.put(PLATFORM_CONFIG_FILE_NAME, platfromConfigFileIs);

        InputStream applicationConfigFileIs = this.context.getResourceAsStream(this.configurationPath + "/" + APPLICATION_CONFIG_FILE_NAME);
        if (applicationConfigFileIs == null) {
            throw new RuntimeException("无法创建策略扩展，请检查 " + this.configurationPath + " 目录下是否存在" + APPLICATION_CONFIG_FILE_NAME + "文件");
        }
        buildFragmentFileMap.put(APPLICATION_CONFIG_FILE_NAME, applicationConfigFileIs);

        createExtensionFragmentWithFile(extensionBundle, mf, buildFragmentFileMap);
    }

    /**
     * 发布日志扩展
     */
    private void deployLoggerFragment() throws FileNotFoundException, IOException {
        File extensionBundle = new File(this.plugins, LOGGER_EXTENSION_JAR_NAME);
        Manifest mf = new Manifest();
        Attributes attribs = mf.getMainAttributes();
        attribs.putValue(MANIFEST_VERSION, "1.0");
        attribs.putValue(BUNDLE_MANIFEST_VERSION, "2");
        attribs.putValue(BUNDLE_NAME, "Logger Extension");
        attribs.putValue(BUNDLE_SYMBOLIC_NAME, LOGGER_BUNDLE_NAME + ".extension");
        attribs.putValue(BUNDLE_VERSION, "1.0.0");
        attribs.putValue(FRAGMENT_HOST, LOGGER_BUNDLE_NAME);
        // Import-Package comes from the log4j properties and is set only when it resolves to a
        // non-empty string; an absent key gives null from transform.
        String packageImports = this.transform(this.logInfos, this.logInfos.getProperty(IMPORT_PACKAGE));
        if (packageImports != null && !"".equals(packageImports)) {
            attribs.putValue(IMPORT_PACKAGE, packageImports);
        }
        InputStream is = this.context.getResourceAsStream(this.configurationPath + "/" + LOGGER_FILE_NAME);
        if (is == null) {
            throw new RuntimeException("无法创建日志扩展，请检查 " + this.configurationPath + " 目录下是否存在" + LOGGER_FILE_NAME + "文件");
        }
        Map<String, InputStream> buildFragmentFileMap = new HashMap<String, InputStream>();
        buildFragmentFileMap.put(LOGGER_FILE_NAME, is);

        createExtensionFragmentWithFile(extensionBundle, mf, buildFragmentFileMap);
    }

    /**
     * 发布持久化配置扩展
     */
    private void deployDatasourceFragment() throws FileNotFoundException, IOException {
        File extensionBundle = new File(this.plugins, DATASOURCE_EXTENSION_JAR_NAME);
        Manifest mf = new Manifest();
        Attributes attribs = mf.getMainAttributes();
        attribs.putValue(MANIFEST_VERSION, "1.0");
        attribs.putValue(BUNDLE_MANIFEST_VERSION, "2");
        attribs.putValue(BUNDLE_NAME, "Datasource Extension");
        attribs.putValue(BUNDLE_SYMBOLIC_NAME, PERSISTENCE_CONFIG_BUNDLE_NAME + ".extension");
        attribs.putValue(BUNDLE_VERSION, "1.0.0");
        attribs.putValue(FRAGMENT_HOST, PERSISTENCE_CONFIG_BUNDLE_NAME);
        // The resolved dbdrivers value from the database properties becomes Import-Package, but
        // only when it is non-empty.
        String dbDrivers = this.transform(this.dbInfos, this.dbInfos.getProperty(DB_DRIVERS));
        if (dbDrivers != null && !dbDrivers.equals("")) {
            attribs.putValue(IMPORT_PACKAGE, dbDrivers);
        }
        InputStream is = this.context.getResourceAsStream(this.configurationPath + "/" + DATASOURCE_FILE_NAME);
        if (is == null) {
            throw new RuntimeException("无法创建数据源扩展，请检查 " + this.configurationPath + " 目录下是否存在" + DATASOURCE_FILE_NAME + "文件");
        }
        Map<String, InputStream> buildFragmentFileMap = new HashMap<String, InputStream>();
        // The map key is DATASOURCE_FILE_PATH, so the file lands in config/ inside the jar, while
        // the check above looks only for datasource.xml under configurationPath.
        buildFragmentFileMap.put(DATASOURCE_FILE_PATH, is);

        createExtensionFragmentWithFile(extensionBundle, mf, buildFragmentFileMap);
    }

    /**
     * 发布System bundle 的扩展
     */
    private void deploySystemFragment() throws FileNotFoundException, IOException {
        Manifest mf = new Manifest();
        Attributes attribs = mf.getMainAttributes();
        attribs.putValue(MANIFEST_VERSION, "1.0");
        attribs.putValue(BUNDLE_MANIFEST_VERSION, "2");
        attribs.putValue(BUNDLE_NAME, "System Extension");
        attribs.putValue(BUNDLE_SYMBOLIC_NAME, "system.extension");
        attribs.putValue(BUNDLE_VERSION, "1.0.0");
        // system.bundle with extension:=framework makes this a framework extension fragment, so
        // the framework itself offers the exports listed below. The jar carries no files.
        attribs.putValue(FRAGMENT_HOST, "system.bundle; extension:=framework");
        // Servlet packages are exported at the container's own servlet version, so major 3 and
        // minor 0 give "3.0"; the JSP packages are fixed at 2.0.0.
        String servletVersion = this.context.getMajorVersion() + "." + this.context.getMinorVersion();
        String packageExports = "com.evtevia.uap.kernel.web.server; version=1.0.0, " + "com.evtevia.uap.kernel.web.broker; version=1.0.0, " + "com.evtevia.uap.classloader.service; version=1.0.0, " + "com.evtevia.uap.classloader.manager; version=1.0.0, " + "javax.servlet; version=" + servletVersion + ", " + "javax.servlet.http; version=" + servletVersion + ", " + "javax.servlet.resources; version=" + servletVersion + ", " + "javax.servlet.jsp; version=2.0.0, " + "javax.servlet.jsp.el; version=2.0.0, " + "javax.servlet.jsp.resources; version=2.0.0, " + "javax.servlet.jsp.tagext; version=2.0.0";
        String systemExports = this.transform(this.serverInfos, this.serverInfos.getProperty(EXPORT_PACKAGE));

        if (systemExports != null) {
            packageExports = packageExports + "," + systemExports;
        }

        // The servlet init parameter extendedFrameworkExports adds further exports, and a blank or
        // missing value is ignored. For example, server exports "a" and parameter "b" make the
        // list end in "tagext; version=2.0.0,a, b".
        String extendedExports = this.config.getInitParameter("extendedFrameworkExports");

        if (extendedExports != null && extendedExports.trim().length() != 0) {
            packageExports = packageExports + ", " + extendedExports;
        }

        attribs.putValue(EXPORT_PACKAGE, packageExports);
        this.createExtensionFragment(SYSTEM_EXTENSION_JAR_NAME, mf);
    }

    /**
     * 发布kernel bundle 的扩展
     */
    private void deployKernelFragment() throws FileNotFoundException, IOException {
        Manifest mf = new Manifest();
        Attributes attribs = mf.getMainAttributes();
        attribs.putValue(MANIFEST_VERSION, "1.0");
        attribs.putValue(BUNDLE_MANIFEST_VERSION, "2");
        attribs.putValue(BUNDLE_NAME, "Kernel Extension");
        attribs.putValue(BUNDLE_SYMBOLIC_NAME, KERNEL_BUNDLE_NAME + ".extension");
        attribs.putValue(BUNDLE_VERSION, "1.0.0");
        attribs.putValue(FRAGMENT_HOST, KERNEL_BUNDLE_NAME);
        // Imports come from dm-need-import-package in the server-specific properties, so they
        // differ by detected container. No header is written when the key is absent or resolves to
        // an empty string.
        String packageImports = this.transform(this.serverInfos, this.serverInfos.getProperty(DM_NEED_IMPORT_PACKAGE));
        if (packageImports != null && !packageImports.equals("")) {
            attribs.putValue(IMPORT_PACKAGE, packageImports);
        }
        this.createExtensionFragment(KERNEL_EXTENSION_JAR_NAME, mf);
    }

    /**
     * 发布org.springframework bundle 的扩展
     */
    private void deploySpringFragment() throws FileNotFoundException, IOException {
        Manifest mf = new Manifest();
        Attributes attribs = mf.getMainAttributes();
        attribs.putValue(MANIFEST_VERSION, "1.0");
        attribs.putValue(BUNDLE_MANIFEST_VERSION, "2");
        attribs.putValue(BUNDLE_NAME, "Spring Extension");
        attribs.putValue(BUNDLE_SYMBOLIC_NAME, SPRING_BUNDLE_NAME + ".extension");
        attribs.putValue(BUNDLE_VERSION, "1.0.0");
        attribs.putValue(FRAGMENT_HOST, SPRING_BUNDLE_NAME);
        // Imports come from Import-Package in the spring properties, resolved by transform and
        // skipped when empty.
        String packageImports = this.transform(this.springInfos, this.springInfos.getProperty(IMPORT_PACKAGE));
        if (packageImports != null && !packageImports.equals("")) {
            attribs.putValue(IMPORT_PACKAGE, packageImports);
        }
        this.createExtensionFragment(SPRING_EXTENSION_JAR_NAME, mf);
    }

    /**
     * 根据指定的File和Manifest 创建Fragment的jar包，定位到plugins下
     *
     * @param bundleName
     * @param mf
     */
    private void createExtensionFragment(String bundleName, Manifest mf) throws FileNotFoundException, IOException {
        // Writes a jar whose only content is the manifest, replacing any existing file. Unlike
        // createExtensionFragmentWithFile, this method does not create missing parent directories.
        File extensionBundle = new File(this.plugins, bundleName);
        java.util.jar.JarOutputStream jos = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(extensionBundle);
            jos = new java.util.jar.JarOutputStream(fileOutputStream, mf);
            // finish completes the archive before the streams are closed.
            jos.finish();
        } finally {
            // Closing the jar stream also closes the file stream it wraps, so the second close has
            // no further effect.
            if (jos != null) {
                jos.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * 根据指定的File和Manifest 创建Fragment的jar包，定位到plugins下并且内部添加指定的文件
     *
     * @param extensionBundle 生成ExtensionBundle的文件对象
     * @param mf ExtensionBundle的内容
     * @param buildFragmentFileMap 要添加到ExtensionBundle中文件的内容，key为文件路径+文件名用分隔符/区分，value是文件的内容的InputSream
     */
    public static void createExtensionFragmentWithFile(File extensionBundle, Manifest mf, Map<String, InputStream> buildFragmentFileMap) throws FileNotFoundException, IOException {
        JarOutputStream jos = null;

        String parent = extensionBundle.getParent();
        File file = new File(parent);
        FileOutputStream fileOutputStream = null;
        try {
            // The parent directory, which is the plugins folder for the callers in this class, is
            // created when missing. The method is public and static, so other callers may pass any
            // target file.
            if (!file.exists()) {
                file.mkdirs();
            }
            fileOutputStream = new FileOutputStream(extensionBundle);
            jos = new JarOutputStream(fileOutputStream, mf);
            // A null map produces a jar with only the manifest.
            if (buildFragmentFileMap != null) {
                // Each map key becomes an entry name, and slashes in it give folders inside the
                // jar. Its stream is copied in buffer-sized chunks until read returns -1. Because
                // the map is a HashMap, the order of entries in the jar is not fixed.
                for (Map.Entry<String, InputStream> entry : buildFragmentFileMap.entrySet()) {
                    ZipEntry zp = new ZipEntry(entry.getKey());
                    jos.putNextEntry(zp);
                    byte[] buf = new byte[Constants.BUFFER_SIZE];
                    int read = 0;
                    while ((read = entry.getValue().read(buf)) != -1) {
                        jos.write(buf, 0, read);
                    }
                }
            }
            jos.closeEntry();
            jos.finish();
        } finally {
            if (jos != null) {
                jos.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }
}
