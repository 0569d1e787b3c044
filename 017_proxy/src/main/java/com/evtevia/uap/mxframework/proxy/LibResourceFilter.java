/*
 * Serves static web resources that framework jars in WEB-INF/lib carry under META-INF/resources/mx
 * or META-INF/resources/cube. In init, the "dir" model extracts them into the web application's
 * folder and copies a custom_ folder over them. Any other model caches their bytes in a static
 * map. In jar mode, doFilter maps the first path segment of each request to one of the two jars.
 * It passes the request down the chain when the file exists in the war or in its custom_ folder,
 * and otherwise streams it from the cache or straight from the jar. The static fields are shared
 * by every filter instance and are written both by init and by doFilter.
 */
package com.evtevia.uap.mxframework.proxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

import sun.net.www.protocol.file.FileURLConnection;

public class LibResourceFilter implements Filter {
	/**
	 * Set by init to the mx or cube package path of the jar being copied;
	 * copyJarResourcesRecursively reads it to choose which entries to take and which prefix to
	 * strip.
	 */
	private static String RESOURCE_PACKAGE_PATH = "";
	private static String MX_RESOURCE_PACKAGE_PATH = "META-INF/resources/mx";
	private static String CUBE_RESOURCE_PACKAGE_PATH = "META-INF/resources/cube";
	
	private static final String RESOURCE_CHARSET = "UTF-8";

	private static final String MX_JAR_NAME = "com.evtevia.uap.mxframework";
	private static final String CUBE_JAR_NAME = "com.evtevia.uap.cubeframework";
	
	private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
	/**
	 * Filled only in jar mode by init, with keys such as "mx/js/a.js"; each request gets a fresh
	 * ByteArrayInputStream over the stored bytes.
	 */
	private static final Map<String, ByteArrayOutputStream> resourcecache = new HashMap<String, ByteArrayOutputStream>();

	private String resourcePath;
	/**
	 * Any value other than "dir", including a missing init parameter, selects Jar mode.
	 */
	private String model = "jar";

	public String getResourcePath() {
		return resourcePath;
	}

	private void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	private enum ResourceMode {
		Dir, // resources copied into the war directory
		Jar
	  // resources served from inside the jar
	}

	private ResourceMode resourceMode;

	/**
	 * "file:" paths of the jars, found on the first request for each segment and reused
	 * afterwards.
	 */
	private static String mxJarName;
	private static String cubeJarName;
	
    /**
     * Directory prefix of the lib path up to "WEB-INF"; it is set only while a jar name is being
     * looked up.
     */
    private static String warPath;
    
	private final Logger logger = Logger.getLogger(LibResourceFilter.class.getName());

	private static final Map<String, String> MIME_TYPE_MAP = new HashMap<String, String>();

	static {
		// Keys are lowercase extensions; doFilter lowercases before the lookup and falls back to
		// DEFAULT_MIME_TYPE when an extension is not listed.
		MIME_TYPE_MAP.put("js", "application/javascript;charset=" + RESOURCE_CHARSET);
		MIME_TYPE_MAP.put("css", "text/css;charset=" + RESOURCE_CHARSET);
		MIME_TYPE_MAP.put("less", "text/css;charset=" + RESOURCE_CHARSET);
		MIME_TYPE_MAP.put("gif", "image/gif");
		MIME_TYPE_MAP.put("jpg", "image/jpeg");
		MIME_TYPE_MAP.put("jpeg", "image/jpeg");
		MIME_TYPE_MAP.put("png", "image/png");
		MIME_TYPE_MAP.put("html", "text/html;charset=" + RESOURCE_CHARSET);
		MIME_TYPE_MAP.put("htm", "text/html;charset=" + RESOURCE_CHARSET);
		MIME_TYPE_MAP.put("swf", "application/x-shockwave-flash");
		MIME_TYPE_MAP.put("gz", "application/x-gzip");
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		
		// dir /jar
		model = StringUtils.defaultString(filterConfig.getInitParameter("model"), model);
		if (model.equals("dir")) {
		  resourceMode = ResourceMode.Dir;
		} else {
		  resourceMode = ResourceMode.Jar;
		}
		
		// When this is null, extraction into folders and the custom_ overlay are both skipped,
		// even in Dir mode.
		String rootPath = filterConfig.getServletContext().getRealPath("/");
		
		File dir = null;
		try {

			String path = getClass().getResource("/").toString();			
			// Cuts the last 8 characters off the classpath-root URL; "lib" appended to the
			// remainder gives the folder that is scanned for framework jars.
			path = path.substring(0, path.length() - 8);
			File file = new File(new URL(URLDecoder.decode(path + "lib", "utf-8")).getPath());
			if (file.exists() && file.isDirectory()) {
				String[] filenames = file.list();
				for (String filename : filenames) {
					// Each matching jar overwrites resourcePath and RESOURCE_PACKAGE_PATH. Because
					// the copy runs inside the loop, each jar is still processed with its own
					// settings.
					if (filename.startsWith(MX_JAR_NAME) || filename.startsWith(CUBE_JAR_NAME)){
						if (filename.startsWith(MX_JAR_NAME)){
							setResourcePath("mx");
							RESOURCE_PACKAGE_PATH = MX_RESOURCE_PACKAGE_PATH;
						}else if(filename.startsWith(CUBE_JAR_NAME)){
							setResourcePath("cube");
							RESOURCE_PACKAGE_PATH = CUBE_RESOURCE_PACKAGE_PATH;
						}
						// Deleting and recreating the target folder (for example <root>/mx)
						// removes files left from an earlier extraction.
						if (resourceMode == ResourceMode.Dir && rootPath != null) {
							String dirPath = filterConfig.getServletContext().getRealPath("/" + getResourcePath());
							try {
								dir = new File(dirPath);
								FileUtils.deleteQuietly(dir);
								FileUtils.forceMkdir(dir);
							} catch (Exception e) {
								logger.log(Level.WARNING, "Error creating TagLib Resource dir", e);
							}
						}
						// In Jar mode dir is still null here, so the copy fills resourcecache
						// instead of writing files.
						copyResourcesRecursively(new URL("jar:" + path + "lib/" + filename + "!/"), dir);
					}
				}
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		}
		
		// Files in custom_<resourcePath> are copied over the extracted folder and replace files of
		// the same name; dir is the last folder created in the loop.
		if (resourceMode == ResourceMode.Dir && rootPath != null) {
			String customDirPath = filterConfig.getServletContext().getRealPath("/custom_" + getResourcePath());
			File customdir = new File(customDirPath);
			if (customdir.exists()) {
				try {
					FileUtils.copyDirectory(customdir, dir);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}
		
		logger.info("ResourceMode:" + resourceMode);
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {

		// In Dir mode the container serves the extracted files itself.
		switch (resourceMode) {
		case Dir:
			// back off to filter chain
			chain.doFilter(request, response);
			break;

		case Jar:
			HttpServletRequest req = (HttpServletRequest) request;
			// For example, URI "/app/mx/js/a.js" with context "/app" gives "mx/js/a.js".
			final String path = req.getRequestURI().substring(req.getContextPath().length() + 1);
					
			HttpServletResponse rep = (HttpServletResponse) response;

			if (path.contains("mx/servlets/mxframework")){
				
				//向下走mxframework里的servlet
				chain.doFilter(request, response);
			}else {
				if (path.contains("/")){
					// "mx/js/a.js" splits into "mx" and "/js/a.js". The leading slash is kept so
					// that resourcePath + subPath forms the cache key "mx/js/a.js" and the jar
					// entry "META-INF/resources/mx/js/a.js".
					String pattern=path.substring(0, path.indexOf("/"));
					String subPath = path.substring(path.indexOf("/"));
					String jarnamepre="";	
					String jarname = null;
					// A first segment other than mx or cube keeps the values that init stored.
					String resourcePath = getResourcePath();
					String resourcePackagePath = RESOURCE_PACKAGE_PATH;
					try {
						if(pattern.equals("mx")){
							resourcePath = "mx";
							jarnamepre = MX_JAR_NAME;
							jarname = mxJarName;
							resourcePackagePath = MX_RESOURCE_PACKAGE_PATH;
						}else if(pattern.equals("cube")){
							resourcePath = "cube";
							jarnamepre = CUBE_JAR_NAME;
							jarname = cubeJarName;
							resourcePackagePath = CUBE_RESOURCE_PACKAGE_PATH;
						}
						// Lazy lookup: the jars are searched in the folder that holds this class's
						// code source, and the first file whose name starts with the prefix is
						// used.
						if (jarname==null){
							String libPath = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
							libPath="file:"+libPath.substring(0, libPath.lastIndexOf("/"));
							// For example, "file:/srv/app/WEB-INF/lib" gives "file:/srv/app/".
							warPath = libPath.substring(0,libPath.indexOf("WEB-INF"));
							File file = new File(new URL(URLDecoder.decode(libPath, "utf-8")).getPath());
							if (file.exists() && file.isDirectory()) {
								String[] filenames = file.list();
								for (String filename : filenames) {
									if (filename.startsWith(jarnamepre)) {
										jarname = libPath+"/"+filename;
										if (resourcePath.equals("mx")) {
											mxJarName = jarname;
										}else if(resourcePath.equals("cube")) {
											cubeJarName = jarname;
										}
										break;
									}
								}
							}
						}					
					
					//war中已有对应资源文件时，执行下一个过滤器
					File customfile = new File(new URL(URLDecoder.decode(warPath + resourcePath + subPath,"utf-8")).getPath());
					// A copy in the war wins, then one under custom_<segment>; in both cases the
					// container serves it.
					if (customfile.exists()){
						chain.doFilter(request, response);
					} else {
						//custom_文件夹下有对应资源文件时，执行下一个过滤器
						customfile = new File(new URL(URLDecoder.decode(warPath + "custom_" + resourcePath + subPath,"utf-8")).getPath());
						
						// If neither copy exists, a request whose path contains mx.extmodule.js
						// ends without a body or status being set here.
						if (customfile.exists()) {
							chain.doFilter(request, response);
						}else if (subPath.contains("mx.extmodule.js")){
							//下载模块加载器时，如果custom_下没有指定模块，直接返回
							
						}else {
							String ext = FilenameUtils.getExtension(subPath).toLowerCase();
							String contentType = MIME_TYPE_MAP.get(ext);
							if (contentType == null)
								contentType = DEFAULT_MIME_TYPE;
							rep.setContentType(contentType);
							final InputStream inputStream;
							// A cache miss reads the entry directly from the jar through a jar:
							// URL.
							if(resourcecache.containsKey(resourcePath + subPath)){
								inputStream = new ByteArrayInputStream(resourcecache.get(resourcePath + subPath).toByteArray());
							}else{
								URL resource = new URL("jar:" + jarname + "!/" + resourcePackagePath + subPath);								
								inputStream = readResource(resource);
							}								
							// readResource returns null for a missing entry or a directory, which
							// leads to a 404 response.
							if (inputStream != null) {
								ServletOutputStream outputStream = rep.getOutputStream();
		
								try {
									// The content length is the byte count that IOUtils.copy
									// reports.
									int size = IOUtils.copy(inputStream, outputStream);
									rep.setContentLength(size);
								} finally {
									IOUtils.closeQuietly(inputStream);
									IOUtils.closeQuietly(outputStream);
								}
		
							} else {
								rep.sendError(HttpServletResponse.SC_NOT_FOUND);
							}
						}
					}
									
				} catch (Exception e) {
					// Any failure while resolving or streaming is logged and answered with a 500.
					logger.log(Level.WARNING, e.getMessage(), e);
					rep.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
				}else{
					// A path with no "/" after the context, such as "mx", cannot be split into a
					// segment and a subPath.
					logger.log(Level.WARNING, "MUST set url-pattern !!");
					rep.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			}
			break;
		}
	}

	public void destroy() {
	}

	///////////////////////////////////////////////////////////////////////////
	// Private Helpers
	///////////////////////////////////////////////////////////////////////////

	private InputStream readResource(URL originUrl) throws Exception {
		InputStream inputStream = null;
		// The connection type decides how the resource is read: a jar entry, a plain file, or an
		// exception for any other type.
		URLConnection urlConnection = originUrl.openConnection();
		if (urlConnection instanceof JarURLConnection) {
			inputStream = readJarResource((JarURLConnection) urlConnection);
		} else if (urlConnection instanceof FileURLConnection) {
			// expected to be a package file then
			File originFile = new File(originUrl.getPath());
			if (originFile.isFile()) {
				inputStream = originUrl.openStream();
			}
		} else {
			throw new Exception("URLConnection[" + urlConnection.getClass().getSimpleName()
					+ "] is not a recognized/implemented connection type.");
		}

		return inputStream;
	}

	private InputStream readJarResource(JarURLConnection jarConnection) throws Exception {
		InputStream inputStream = null;
		try {
			JarFile jarFile = jarConnection.getJarFile();
			// Directory entries yield null; any exception, such as a missing entry, is swallowed
			// and also yields null.
			if (!jarConnection.getJarEntry().isDirectory()) {
				inputStream = jarFile.getInputStream(jarConnection.getJarEntry());
			}
		} catch (Exception e) {
			// The resource may be missing from the jar file; return null silently.
		}
		return inputStream;
	}

	private void copyResourcesRecursively(URL originUrl, File destination) throws Exception {
		// Jar URLs have their matching entries copied or cached, file URLs are copied as a whole
		// folder, and other connection types throw.
		URLConnection urlConnection = originUrl.openConnection();
		if (urlConnection instanceof JarURLConnection) {
			copyJarResourcesRecursively(destination, (JarURLConnection) urlConnection);
		} else if (urlConnection instanceof FileURLConnection) {
			FileUtils.copyDirectory(new File(originUrl.getPath()), destination);
		} else {
			throw new Exception("URLConnection[" + urlConnection.getClass().getSimpleName()
					+ "] is not a recognized/implemented connection type.");
		}
	}

	private void copyJarResourcesRecursively(File destination, JarURLConnection jarConnection) throws IOException {
		JarFile jarFile = jarConnection.getJarFile();
		for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
			JarEntry entry = entries.nextElement();
			// Only entries under the current package path are taken. For example,
			// "META-INF/resources/mx/js/a.js" becomes fileName "/js/a.js".
			if (entry.getName().startsWith(RESOURCE_PACKAGE_PATH)) {
				String fileName = StringUtils.removeStart(entry.getName(), RESOURCE_PACKAGE_PATH);
				if (!entry.isDirectory()) {
					InputStream entryInputStream = jarFile.getInputStream(entry);					
					if (resourceMode == ResourceMode.Dir) {
						File destFile = new File(destination, fileName);
						FileUtils.copyInputStreamToFile(entryInputStream, destFile);
					} else {						
						// The key is resourcePath + fileName, for example "mx/js/a.js", matching
						// the key that doFilter builds.
						resourcecache.put(resourcePath + fileName, convertStreamToString(entryInputStream));
					}
				}else if(model.equals("dir")){
					File destFile = new File(destination, fileName);
					FileUtils.forceMkdir(destFile);
				}
			}
		}
	}
	
	public ByteArrayOutputStream convertStreamToString(InputStream is) {

		int i = -1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			// The stream is read one byte at a time. On an IOException the bytes read so far are
			// returned, and the stream is closed in every case.
			while ((i = is.read()) != -1) {
				baos.write(i);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return baos;
	}

}
