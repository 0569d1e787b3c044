/*
 * Prepares the OSGi startup when the web application starts. It reads config.ini from the web
 * resources and ends the JVM if the file cannot be read or dm.server.path is missing or empty. It
 * then sets default OSGi system properties for the keys the file leaves blank. If the server path
 * passes Utils.containProtocol, it finds the kernel.web jar name, either in a local sguap-server
 * lib directory (the offline layout) or from the server, then copies or downloads that jar into
 * the container temp directory under osgi/kernel.web/ and loads it with DynaClassLoader. The copy
 * and load are skipped when the ClassLoaderManager class can already be loaded.
 */
package com.evtevia.uap.kernel.web.broker;

import java.io.File;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * <p> 启动时读取config.ini，设置OSGI启动参数，并获取、加载服务端的kernel.web包
 */
public class UapModuleContextListener implements ServletContextListener {

	public void contextDestroyed(ServletContextEvent event) {
		event.getServletContext().log("\u5e94\u7528\u7cfb\u7edf\u6b63\u5728\u505c\u6b62\u4e2d...");
	}

	public void contextInitialized(ServletContextEvent event) {
		String sysPath = "";		
		event.getServletContext().log("\u5e94\u7528\u7cfb\u7edf\u5f00\u59cb\u542f\u52a8...");
		Properties serverInfo = null;
		try {
			serverInfo = Utils.loadProperties(event.getServletContext().getResource(Constants.RESOURCE_BASE + Constants.CONFIGURATION_NAME
					+ Constants.URL_SEPARATOR + Constants.CONFIG_INI));
		} catch (Exception e) {
			event.getServletContext().log("\u8bfb\u53d6config.ini\u6587\u4ef6\u51fa\u9519", e);
			// System.exit ends the whole JVM, container included, not just this application;
			// without it serverInfo would stay null and the next line would throw.
			System.exit(-1);
		}
		sysPath = serverInfo.getProperty(Constants.SERVER_PATH);
		if (sysPath == null) {
			event.getServletContext().log("config.ini\u4e2d\u7684 dm.server.path\u4e0d\u5b58\u5728\uff0c\u8bf7\u6dfb\u52a0");
			System.exit(-1);
		} else if (sysPath.equals("")) {
			event.getServletContext().log("config.ini\u4e2d\u7684 dm.server.path\u503c\u4e3a\u7a7a\uff0c\u8bf7\u6dfb\u52a0");
			System.exit(-1);
		}

		// Only a missing or empty key gets a default (4, 1000, true); a value present in
		// config.ini is not copied into the system properties here.
		String osgi_bundles_defaultStartLevel = serverInfo.getProperty(Constants.OSGI_BUNDLES_DEFAULTSTARTLEVEL);
		if (osgi_bundles_defaultStartLevel == null || osgi_bundles_defaultStartLevel.equals("")) {
			System.setProperty(Constants.OSGI_BUNDLES_DEFAULTSTARTLEVEL, "4");
		}
		String osgi_startLevel = serverInfo.getProperty(Constants.OSGI_STARTLEVEL);
		if (osgi_startLevel == null || osgi_startLevel.equals("")) {
			System.setProperty(Constants.OSGI_STARTLEVEL, "1000");
		}
		String osgi_clean = serverInfo.getProperty(Constants.OSGI_CLEAN);
		if (osgi_clean == null || osgi_clean.equals("")) {
			System.setProperty(Constants.OSGI_CLEAN, "true");
		}
		
		// When the server path has no protocol, startup returns here and no kernel.web jar is
		// looked up or loaded.
		if(!Utils.containProtocol(sysPath)){
			return;
		}
		
		String fileName = null;
		String finalPath = null;
		String userPath = System.getProperty("user.dir");
		boolean isOffline = isOffline(userPath);
		try {
			if(isOffline){
				// replaceFirst treats "eclipse" as a regex and drops its first match, e.g.
				// user.dir /opt/eclipse gives /opt/, so the lib path becomes
				// /opt/sguap-server/WEB-INF/lib/.
				String realPath = userPath.replaceFirst("eclipse", "");
				finalPath = realPath +  Constants.SERVERSIDE_LIB_PATH;
				fileName = getKernelWebName(finalPath);
			}else{   
				// The jar name is asked of the server through Utils.getJarName with sysPath +
				// "/com.evtevia.uap.kernel.web_name.jar".
				fileName = Utils.getJarName(sysPath+"/"+Constants.SERVERSIDE_KERNEL_WEB+"_name.jar", null);	
			}
		} catch (Exception e) {
			// A failure is only logged; fileName then stays null and the check below stops the
			// JVM.
			event.getServletContext().log("\u4ece\u670d\u52a1\u7aef\u83b7\u53d6" + fileName + "\u51fa\u9519", e);			
		}
		// The name must end in .jar in any case, e.g. kernel.web.JAR passes, while null or a name
		// without that ending exits.
		if(fileName==null || !fileName.toLowerCase().endsWith(Constants.JAR_PROFILE)){
			event.getServletContext().log("\u83b7\u53d6\u670d\u52a1\u7aef\u7684\u8d44\u6e90\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4config.ini\u4e2d\u914d\u7f6e\u7684\u670d\u52a1\u7aef\u5730\u5740\u8fde\u63a5\u6b63\u5e38\uff01");
			System.exit(-1);	
		}	
		// Standard servlet context attribute holding the container's per-application temporary
		// directory as a File.
		File servletTemp = (File) event.getServletContext().getAttribute("javax.servlet.context.tempdir");
		String systemName = Utils.getEstimate();
		// Off Windows, every "./" in the temp path is removed, since String.replace strips all
		// occurrences and not only a leading one, e.g. ./work/tmp becomes work/tmp.
		if(!systemName.equals(Constants.WINDOWS_SYSTEM_NAME)){
			/*
			 * java.io.File不支持以 ./ 开头的路径
			 */
			String urlPath = servletTemp.getPath().replace("./", "");
			servletTemp = new File(urlPath);
		}
		// Target directory <tempdir>/osgi/kernel.web/, created together with any missing parents.
		File platformDirectory = new File(servletTemp, Constants.OSGI_BASE
				+ Constants.URL_SEPARATOR + Constants.UAP_WEB_TEMP
				+ Constants.URL_SEPARATOR);
		if (!platformDirectory.exists()) {
			platformDirectory.mkdirs();
		}
		String path = platformDirectory.getAbsolutePath();
//		需要升级则先下载新版本的dmWeb
		boolean isNeedDown = checkNeedDownDmWebJar(fileName, platformDirectory);
		// The check just above runs first; when it returns true it has already deleted older
		// kernel.web files from the target directory.
		try {
			if (isNeedDown && fileName != null) {
				// Offline, the jar is copied into the temp directory but loaded from its
				// lib-directory source. Online, it is downloaded from sysPath +
				// "/com.evtevia.uap.kernel.web.jar", saved under the name found above, and the
				// saved copy is loaded.
				if(isOffline){
					Utils.copyFile(finalPath+fileName, path +Constants.URL_SEPARATOR+ fileName);
					DynaClassLoader.loadJar(finalPath+fileName);
				}else{
					Utils.downloadBundle(sysPath+"/"+Constants.SERVERSIDE_KERNEL_WEB+".jar",
							path + Constants.URL_SEPARATOR + fileName);
					DynaClassLoader.loadJar(path + Constants.URL_SEPARATOR + fileName);
				}
			}
		} catch (Exception e) {
			// Copy, download or load failures are only logged; unlike the earlier checks they do
			// not stop the JVM.
			event.getServletContext().log("\u4ece\u670d\u52a1\u7aef\u4e0b\u8f7d" + fileName + "\u51fa\u9519", e);
		}
	}

	/**
	 * 判断是否需要下载kernel.web包；需要时删除目录中旧的kernel.web文件
	 * 
	 * @param fileName
	 * @param platformDirectory
	 * @return 
	 */
	private boolean checkNeedDownDmWebJar(String fileName, File platformDirectory) {		
		boolean isNeedDown = true;//是否需要下载
		//判断引用服务bundle是否存在
		try {
			// If this class can already be loaded, kernel.web counts as present and nothing is
			// removed or fetched.
			Class.forName("com.evtevia.uap.classloader.manager.ClassLoaderManager");
			isNeedDown = false;
		} catch (ClassNotFoundException e1) {
			isNeedDown = true;
		}
		if(isNeedDown){
			if(platformDirectory!=null && fileName!=null && platformDirectory.isDirectory()){
				File[] files = platformDirectory.listFiles();
				if(files!=null){
					for(int i =0; i< files.length ; i++){
						// Every entry whose name starts with com.evtevia.uap.kernel.web is
						// deleted, so the new copy does not sit beside older ones.
						if(files[i].getName().startsWith(Constants.SERVERSIDE_KERNEL_WEB)){	
							//删除需要更新的文件
							files[i].delete();
						}
					}
				}
			}
		}	
		return isNeedDown;
	}

	/**
	 * 在目录中查找kernel.web包的文件名
	 *
	 * @param finalPath
	 * @return
	 */
	private String getKernelWebName(String finalPath) {
		File file = new File(finalPath);
		String filePathName = null;
		boolean hasFile = false;
		// listFiles returns null for a missing path, but the loop only runs after the exists and
		// isDirectory checks.
		File[] children = file.listFiles();
		if(file.exists() && file.isDirectory()){
			for(int i = 0;i<children.length;i++){
				// Takes the first match in listFiles order, which File does not guarantee; the
				// result is null when nothing matches.
				if(children[i].getName().startsWith(Constants.SERVERSIDE_KERNEL_WEB)){
					filePathName=children[i].getName();
					hasFile = true;
					break;
				}				
			}
		}
		return filePathName;
	}
	
	/**
	 * 判断是否为离线定制包
	 *
	 * @param userPath
	 * @return
	 */
	private boolean isOffline(String userPath){
		//是否离线定制包
		boolean isOffline = false;
		File file = new File(userPath);
		// The sibling check looks in the parent of user.dir, e.g. for /opt/eclipse it lists /opt.
		File parentFile = file.getParentFile();
		String[] files = parentFile.list();
		//是否包含sguap-server
		boolean containServer = false;
		if(files == null||files.length==0){
			containServer = false;
		}
		else{
			for(int i=0;i<files.length;i++){
				if("sguap-server".equals(files[i])){
					containServer = true;
					break;
				}
			}
		}
		// Both must hold: user.dir contains "eclipse", and its parent holds an entry named exactly
		// sguap-server.
		if(userPath.contains("eclipse") && containServer){
			isOffline =true;
		}
		return isOffline;
	}

}
