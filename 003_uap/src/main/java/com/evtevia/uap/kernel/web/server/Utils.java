/*
 * Static helpers that decide which bundle jars a web-deployed platform loads, and that place the
 * framework jar in a temporary folder. Module-list properties files are found under a server root
 * built from PlatformConfig and under the web app's WEB-INF/repository, then loaded as
 * OrderedProperties and merged or subtracted by key. Jars found through the ServletContext are
 * filtered by pickSetsByVersion, which keeps the highest version of each name, and are joined into
 * comma-led "reference:file:" strings. The list filled by addHostBundle is shared state:
 * buildExcludeHostBundles reads it during pickSetsByVersion, so prefixes must be registered before
 * getFragments or getPlugins runs.
 */
package com.evtevia.uap.kernel.web.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

/**
 * 
 * Framework工具类
 * 
 *
 */
public final class Utils {
	
	/**
	 * Path fragments that make canCopy return false; they are matched anywhere in the string, not
	 * only as whole names.
	 */
	private static String[] excludeFileNames = { ".svn", ".cvs", ".vss" };
	/**
	 * Bundle name prefixes that pickSetsByVersion drops from scanned jar sets unless addHostBundle
	 * has registered them.
	 */
	private static String[] allHostBundlePrefix = { "com.evtevia.uap.core.datasource"};

	/**
	 * Shared by every caller and never cleared in this class; a prefix registered twice is
	 * harmless, because minusStringArrays only needs one match to drop it.
	 */
	private static List<String> needExHostBundlePrefix= new ArrayList<String>();
	
	/*
	 * 匹配jar包名字
	 * @param bundleFile 匹配包名
	 * @param allFileNames 
	 */
	public static boolean matchBundleFile(String bundleFile,String[] allFileNames){		
		// Substring test, not a prefix test: any entry that occurs anywhere in bundleFile is a
		// match; an empty array gives false.
		for(String fileName:allFileNames){
			if(bundleFile.indexOf(fileName)!=-1)
				return true;
		}			
		return false;	
	}
	//将符合条件的prefix加入List中
	public static void addHostBundle(String bundleFile){		
		// Each listed prefix found inside bundleFile is recorded, so buildExcludeHostBundles will
		// stop excluding it.
		for(String fileName:allHostBundlePrefix){
			if(bundleFile.indexOf(fileName)!=-1)
				needExHostBundlePrefix.add(fileName);			
		}	
	}
	
	/**
	 * Example: with nothing registered this returns the single datasource prefix; after
	 * addHostBundle on a path containing that prefix it returns an empty array, and
	 * matchBundleFile then never matches.
	 */
	public static String[] buildExcludeHostBundles(){
		return minusStringArrays(allHostBundlePrefix,needExHostBundlePrefix);
	}
	
	/**
	 * 将String数组与列表做差分
	 * @param array1 被减数
	 * @param list 减数
	 */
	public static String[] minusStringArrays(String[] array1,List<String> list){
		// A null or empty array is returned as the same instance, not as a copy.
		if(isEmpty(array1))
			return array1;
		
		if(list.size()==0)
			return array1;
		
		List<String> result = new ArrayList<String>();
		// Copied into an ArrayList because the fixed-size list from Arrays.asList cannot remove
		// elements.
		result.addAll(Arrays.asList(array1));
		for(int i=0;i<list.size();i++){
			String str = list.get(i);
			// remove(Object) drops only the first equal element: {"a","b","a"} minus ["a"] gives
			// {"b","a"}.
			if(result.contains(str))
				result.remove(str);
			
		}
		// Always a new array; array1 itself is not modified.
		return result.toArray(new String[result.size()]);
	}
	
	/**
	 * 将两个String数组做差分
	 * @param array1 被减数
	 * @param array2 减数
	 */
	public static String[] minusStringArrays(String[] array1,String[] array2){
		// Same subtraction as the List overload, with the same first-occurrence removal.
		if(isEmpty(array1))
			return array1;
		
		if(isEmpty(array2))
			return array1;
		
		List<String> result = new ArrayList<String>();
		result.addAll(Arrays.asList(array1));
		for(int i=0;i<array2.length;i++){
			String str = array2[i];
			if(result.contains(str))
				result.remove(str);
			
		}
		return result.toArray(new String[result.size()]);
	}

	
	/**
	 * Example: null plus "x" gives {"x"}, and {"a"} plus "b" gives {"a","b"}; the input array is
	 * left unchanged.
	 */
	public static String[] addStringToArray(String[] array, String str) {
		int newArrLength = (array != null) ? (array.length + 1) : 1;
		String[] newArr = new String[newArrLength];
		if (array != null) {
			System.arraycopy(array, 0, newArr, 0, array.length);
		}
		newArr[newArr.length - 1] = str;
		return newArr;
	}
	
	/**
	 * Null maps to null, and an empty list maps to an empty array.
	 */
	public static String[] toStringArray(List<String> list){
		if(list == null)
			return null;
		return list.toArray(new String[list.size()]);
	}

	public static boolean isEmpty(Object[] array) {
		return (array == null || array.length == 0);
	}

	/**
	 * Example: "lib/.svn/entries" gives false, while "lib/a.jar" gives true.
	 */
	public static boolean canCopy(String str) {
		for (int i = 0; i < excludeFileNames.length; i++) {
			if (str.indexOf(excludeFileNames[i]) != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Formats in the default time zone and locale, with E printing the weekday name; the time
	 * fields come from the millisecond value, not only from the date part.
	 */
	public static String formatDate(long date) {
		Date newDate = new java.sql.Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒 E");
		return sdf.format(newDate);
	}

	/**
	 * resourceName must be a full URL string with a protocol; otherwise new URL throws
	 * MalformedURLException, which is an IOException.
	 */
	public static OrderedProperties loadProperties(String resourceName)
			throws IOException {
		OrderedProperties result = new OrderedProperties();
		InputStream in = null;
		URL location = new URL(resourceName);
		if (location != null) {
			in = location.openStream();
			result.load(in);
		}
		return result;
	}

	/**
	 * A null URL yields an empty OrderedProperties instead of an exception.
	 */
	public static OrderedProperties loadProperties(URL location)
			throws IOException {
		OrderedProperties result = new OrderedProperties();
		InputStream in = null;
		if (location != null) {
			in = location.openStream();
			result.load(in);
		}
		return result;
	}

	/**
	 * Case-sensitive prefix check for exactly two protocols; "https:" does not start with "http:"
	 * and so returns false.
	 */
	public static boolean containProtocol(String bundleNames) {
		if (bundleNames.startsWith("http:")) {
			return true;
		} else if (bundleNames.startsWith("file:")) {
			return true;
		}
		return false;
	}

	/**
	 * Ends with "/" so callers can append relative segments straight onto the returned buffer.
	 */
	public static StringBuffer getClientBuffer(ServletContext servletContext) {
		StringBuffer clientBuffer = new StringBuffer();
		clientBuffer.append(servletContext.getRealPath("/WEB-INF/repository"));
		clientBuffer.append("/");
		return clientBuffer;
	}

	/**
	 * Runtime type "0" makes sysPath a file URL, with a separator after "file:" on Windows; any
	 * other type uses sysPath unchanged. Example: type "0" on Linux with sysPath "/opt/uap" gives
	 * "file:/opt/uap/".
	 */
	public static StringBuffer getServerBuffer(PlatformConfig platformConfig) {
		StringBuffer serverBuffer = new StringBuffer();
		String system = getEstimate();		
		if (platformConfig.getRuntimeType().equals("0")) {
			serverBuffer.append("file:");
			if(system.equals("WINDOWS")){
				serverBuffer.append(File.separator);
			}
		}
		serverBuffer.append(platformConfig.getSysPath());
		serverBuffer.append("/");
		return serverBuffer;
	}

	public static OrderedProperties getPlatformBundleNames(
			PlatformConfig platformConfig) throws IOException {
		StringBuffer bundleNamesbuffer = new StringBuffer();
		// Offline mode puts "file:/" ("file:" outside Windows, where the path starts with "/") in
		// front of whatever getServerBuffer builds.
		if (platformConfig.isOffline()) {
			bundleNamesbuffer.append(getEstimate().equals("WINDOWS") ? "file:/" : "file:");			
		}
		bundleNamesbuffer.append(getServerBuffer(platformConfig));
		// Runtime type "1" reads lists from <server>platform/Version<version>/modulelist/, and any
		// other type from <server>modulelist/.
		if (platformConfig.getRuntimeType().equals("1")) {
			bundleNamesbuffer.append("platform");
			bundleNamesbuffer.append("/");
			bundleNamesbuffer.append("Version");
			bundleNamesbuffer.append(platformConfig.getVersion());
			bundleNamesbuffer.append("/");
		}
		bundleNamesbuffer.append("modulelist");
		bundleNamesbuffer.append("/");

		OrderedProperties suiteBundleNames = new OrderedProperties();
		// The suite list stays empty for other runtime types; it is read from the same folder as
		// the base list, before the base file name is appended.
		if (platformConfig.getRuntimeType().equals("1")) {
			suiteBundleNames = loadProperties(bundleNamesbuffer.toString()
					+ "all_suite_modules.properties");
		}
		bundleNamesbuffer.append("all_base_modules.properties");
		OrderedProperties baseBundleNames = loadProperties(bundleNamesbuffer
				.toString());
		// For runtime "1", each key in the client include list looks up a comma-separated value in
		// the suite list, and every name in it is added to the base list. Example: include key
		// "report" with suite entry "report=a,b" adds a and b.
		if (platformConfig.getRuntimeType().equals("1")) {
			StringBuffer includeBundleNamesBuffer = getClientBuffer(platformConfig
					.getServletContext());
			includeBundleNamesBuffer.append("platform");
			includeBundleNamesBuffer.append("/");
			includeBundleNamesBuffer.append("modulelist");
			includeBundleNamesBuffer.append("/");
			includeBundleNamesBuffer.append("client_include_modules.properties");
			String includeBundleNamesPath = "";
			String system = getEstimate();		
			if(system.equals("WINDOWS")){
				includeBundleNamesPath = "file:"+File.separator+includeBundleNamesBuffer.toString();
			}else{
				includeBundleNamesPath = "file:"+includeBundleNamesBuffer.toString();
			}
			
			OrderedProperties includedBundleNames = loadProperties(includeBundleNamesPath);
			List<Object> entries = includedBundleNames.getContext()
					.getCommentOrEntrys();
			for (Object obj : entries) {
				if (!(obj instanceof OrderedProperties.PropertiesContext.PropertyEntry)) {
					continue;
				}
				OrderedProperties.PropertiesContext.PropertyEntry entry = (OrderedProperties.PropertiesContext.PropertyEntry) obj;
				String suites = suiteBundleNames.getProperty(entry.getKey());
				if (suites != null && !"".equals(suites)) {
					String[] suiteArray = suites.split(",");
					for (String suite : suiteArray) {
						// Only the key is used later (removeBundleNames matches keys), so the
						// value is left empty.
						baseBundleNames.put(suite, "");
					}
				}
			}
			// Runs after the suite names are merged, so client exclusions also strike names that a
			// suite added.
			removeClientExcludeBundleNames(baseBundleNames, platformConfig);
		} else {
			// Non-client runtimes subtract <server>modulelist/server_exclude_modules.properties
			// instead of merging suites.
			StringBuffer excludedBundleNamesBuffer = getServerBuffer(platformConfig);
			excludedBundleNamesBuffer.append("modulelist");
			excludedBundleNamesBuffer.append("/");
			excludedBundleNamesBuffer.append("server_exclude_modules.properties");
			OrderedProperties excludedBundleNames = loadProperties(excludedBundleNamesBuffer
					.toString());
			removeBundleNames(baseBundleNames, excludedBundleNames);
		}
		return baseBundleNames;

	}

	/**
	 * Runtime "0" has no application modules. Otherwise the result starts empty and gets only
	 * names listed for keys in the client include file, then loses the client exclusions.
	 */
	public static OrderedProperties getApplicationBundleNames(
			PlatformConfig platformConfig) throws IOException {
		if (platformConfig.getRuntimeType().equals("0")) {
			return new OrderedProperties();
		}
		StringBuffer bundleNamesbuffer = new StringBuffer();
		if (platformConfig.isOffline()) {
			bundleNamesbuffer.append(getEstimate().equals("WINDOWS") ? "file:/" : "file:");
		}
		OrderedProperties clientApplicationBundleNames = new OrderedProperties();

		bundleNamesbuffer.append(getServerBuffer(platformConfig));
		bundleNamesbuffer.append("platform");
		bundleNamesbuffer.append("/");
		bundleNamesbuffer.append("Version");
		bundleNamesbuffer.append(platformConfig.getVersion());
		bundleNamesbuffer.append("/");
		bundleNamesbuffer.append("modulelist");
		bundleNamesbuffer.append("/");
		bundleNamesbuffer.append("all_application_modules.properties");
		OrderedProperties applicationBundleNames = loadProperties(bundleNamesbuffer
				.toString());
		StringBuffer includeBundleNamesBuffer = getClientBuffer(platformConfig
				.getServletContext());
		includeBundleNamesBuffer.append("platform");
		includeBundleNamesBuffer.append("/");
		includeBundleNamesBuffer.append("modulelist");
		includeBundleNamesBuffer.append("/");
		includeBundleNamesBuffer.append("client_include_modules.properties");
		String includeBundleNamesPath = "";
		String system = getEstimate();		
		if(system.equals("WINDOWS")){
			// On Windows a separator goes between "file:" and the drive-letter path from
			// getRealPath.
			includeBundleNamesPath = "file:"+File.separator+includeBundleNamesBuffer.toString();
		}else{
			includeBundleNamesPath = "file:"+includeBundleNamesBuffer.toString();
		}
		OrderedProperties includedBundleNames = loadProperties(includeBundleNamesPath);
		List<Object> entries = includedBundleNames.getContext()
				.getCommentOrEntrys();
		for (Object obj : entries) {
			if (!(obj instanceof OrderedProperties.PropertiesContext.PropertyEntry)) {
				continue;
			}
			OrderedProperties.PropertiesContext.PropertyEntry entry = (OrderedProperties.PropertiesContext.PropertyEntry) obj;
			String applications = applicationBundleNames.getProperty(entry
					.getKey());
			if (applications != null && !"".equals(applications)) {
				String[] applicationArray = applications.split(",");
				for (String application : applicationArray) {
					clientApplicationBundleNames.put(application, "");
				}
			}
		}
		removeClientExcludeBundleNames(clientApplicationBundleNames,
				platformConfig);
		return clientApplicationBundleNames;
	}

	/**
	 * Two exclusion passes, both by key: first the versioned list under the server root, then the
	 * client's own list under WEB-INF/repository/platform/modulelist. A missing file stops the
	 * method with an IOException from openStream.
	 */
	private static void removeClientExcludeBundleNames(
			OrderedProperties baseBundleNames, PlatformConfig platformConfig)
			throws IOException {
		StringBuffer clientExcludeBundleNamesBuffer = new StringBuffer();
		if (platformConfig.isOffline()) {
			clientExcludeBundleNamesBuffer.append(getEstimate().equals("WINDOWS") ? "file:/" : "file:");
		}
		clientExcludeBundleNamesBuffer.append(getServerBuffer(platformConfig));
		clientExcludeBundleNamesBuffer.append("platform");
		clientExcludeBundleNamesBuffer.append("/");
		clientExcludeBundleNamesBuffer.append("Version");
		clientExcludeBundleNamesBuffer.append(platformConfig.getVersion());
		clientExcludeBundleNamesBuffer.append("/");
		clientExcludeBundleNamesBuffer.append("modulelist");
		clientExcludeBundleNamesBuffer.append("/");
		clientExcludeBundleNamesBuffer
				.append("client_exclude_modules.properties");
		OrderedProperties clientExcludeBundleNames = loadProperties(clientExcludeBundleNamesBuffer.toString());
		removeBundleNames(baseBundleNames, clientExcludeBundleNames);
		
		StringBuffer excludeBundleNamesBuffer = getClientBuffer(platformConfig.getServletContext());
		excludeBundleNamesBuffer.append("platform");
		excludeBundleNamesBuffer.append("/");
		excludeBundleNamesBuffer.append("modulelist");
		excludeBundleNamesBuffer.append("/");
		excludeBundleNamesBuffer.append("client_exclude_modules.properties");
		String system = getEstimate();
		String excludeBundleNamesPath = "";		
		if(system.equals("WINDOWS")){
			excludeBundleNamesPath = "file:"+File.separator+excludeBundleNamesBuffer.toString();
		}else{
			excludeBundleNamesPath = "file:"+excludeBundleNamesBuffer.toString();
		}
		OrderedProperties excludedBundleNames = loadProperties(excludeBundleNamesPath);
		removeBundleNames(baseBundleNames, excludedBundleNames);
	}
	
	
	//从allBundleNames中移除与removedBundleNames中任一名称匹配的条目
	private static void removeBundleNames(OrderedProperties allBundleNames,
			OrderedProperties removedBundleNames) {
		// Removal goes through the iterator of the entry list that
		// getContext().getCommentOrEntrys() returns; comment entries are skipped on both sides.
		List<Object> entries = allBundleNames.getContext().getCommentOrEntrys();
		List<Object> removedEntries = removedBundleNames.getContext().getCommentOrEntrys();
		for (Iterator<Object> it = entries.iterator(); it.hasNext();) {			
			Object obj = it.next();			
			if(!(obj instanceof OrderedProperties.PropertiesContext.PropertyEntry)){
				continue;				
			}			
			OrderedProperties.PropertiesContext.PropertyEntry entry = (OrderedProperties.PropertiesContext.PropertyEntry)obj;			
			String name = entry.getKey();
			for (Iterator<Object> removedIt = removedEntries.iterator(); removedIt.hasNext();) {				
				obj = removedIt.next();
				if(!(obj instanceof OrderedProperties.PropertiesContext.PropertyEntry)){
					continue;
					}
					OrderedProperties.PropertiesContext.PropertyEntry removedEntry = (OrderedProperties.PropertiesContext.PropertyEntry)obj;
					String removedName = removedEntry.getKey();
					// Example: name "jdbc_1.0.2.jar" with removed key "jdbc" matches through
					// checkJarName. The break avoids a second it.remove() on the same element,
					// which would throw IllegalStateException.
					if (checkJarName(name, removedName) || name.equals(removedName)) {
						it.remove();
						break;
					}
			}
		}
	}
	
	//考察jarstr 与 delstr是否匹配		例如：jarstr = fine_jdbc或则 jdbc
	public static boolean checkJarName(String jarstr, String delstr) {
		// find() is not anchored, so "fine_jdbc_1.2.3" also matches delstr "jdbc". The separators
		// between the digit groups are regex dots and match any single character.
		if (jarstr.endsWith(".jar")){
			jarstr = jarstr.substring(0, jarstr.length() - 4);
		}
		if (jarstr.equals(delstr)){
			return true;
		}else{
			Pattern p = Pattern.compile(delstr + "_(\\d{1,}).(\\d{1,}).(\\d{1,})");
			Matcher m = p.matcher(jarstr);
			if (m.find()){
				return true;	
			}
		}
		return false;
	}
	
	/**
	 * Example: "1.2.3.rc1.jar" gives [1,2,3,"rc1"], and "2.5" gives [2,5,0,""]. StringTokenizer
	 * skips empty tokens, so "2..5" parses like "2.5". Tokens after the fourth are ignored, and a
	 * non-integer in the first three throws IllegalArgumentException.
	 */
	public static Object[] getVersionElements(String version) {
		if (version.endsWith(".jar"))
			version = version.substring(0, version.length() - 4);
		Object[] result = { new Integer(0), new Integer(0), new Integer(0), "" };
		StringTokenizer t = new StringTokenizer(version, ".");
		int i = 0;
		while (t.hasMoreTokens() && i < 4) {
			String token = t.nextToken();
			if (i < 3) {
				// major, minor or service
				try {
					result[i++] = new Integer(token);
				} catch (Exception e) {
					throw new IllegalArgumentException(
							"invalid version number");
				}
			} else {
				// qualifier
				validate(token);
				result[i++] = token;
			}
		}
		return result;
	}

	/**
	 * Letters, digits, "_" and "-" are the only characters accepted.
	 */
	private static void validate(String qualifier) {
		int length = qualifier.length();
		for (int i = 0; i < length; i++)
			if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-"
					.indexOf(qualifier.charAt(i)) == -1)
				throw new IllegalArgumentException("invalid qualifier");
	}

	/**
	 * The version is whatever follows index plus one separator character. Example: index "jdbc"
	 * and name "jdbc_1.2.0.jar" give "1.2.0.jar", then [1,2,0,""]. Empty input gives -1, and ties
	 * keep the earlier index.
	 */
	public static int findMax(String[] candidates, String index) { // index
																	// jdbc_
		int result = -1;
		Object maxVersion = null;
		for (int i = 0; i < candidates.length; i++) {
			String name = candidates[i];
			String version = name.substring(index.length() + 1);
			Object currentVersion = getVersionElements(version);
			if (maxVersion == null) {
				result = i;
				maxVersion = currentVersion;
			} else {
				if (compareVersion((Object[]) maxVersion,
						(Object[]) currentVersion) < 0) {
					result = i;
					maxVersion = currentVersion;
				}
			}
		}
		return result;
	}

	/**
	 * Fields are compared in order: major, minor, service, then qualifier; the first field that
	 * differs decides.
	 */
	public static int compareVersion(Object[] left, Object[] right) {
		int result = ((Integer) left[0]).compareTo((Integer) right[0]);// major
		if (result != 0) {
			return result;
		}
		result = ((Integer) left[1]).compareTo((Integer) right[1]);// minor
		if (result != 0) {
			return result;
		}
		result = ((Integer) left[2]).compareTo((Integer) right[2]);// service
		if (result != 0) {
			return result;
		}
		// The integer fields yield -1, 0 or 1, but the qualifier yields the String.compareTo
		// difference, which can be any sign-matching number.
		return ((String) left[3]).compareTo((String) right[3]);// qualifier
	}

	/**
	 * Both strings go through getVersionElements, so ".jar" suffixes are stripped and malformed
	 * input throws IllegalArgumentException.
	 */
	public static int compareVersion(String left, String right) {
		return compareVersion(getVersionElements(left),
				getVersionElements(right));
	}

	public static String getBundleSymbolicName(String bundleStrings) { 
		// Cuts at the last "_" when the file name (after the last "/") has one; otherwise it cuts
		// at the last ".". Example: "foo_1.2.0.jar" gives "foo", and "a.b.jar" gives "a.b". A
		// string with neither character throws StringIndexOutOfBoundsException.
		if(bundleStrings.lastIndexOf("_") > bundleStrings.lastIndexOf("/")){
			
			return bundleStrings.substring(0, bundleStrings.lastIndexOf("_"));
		}else			
			return bundleStrings.substring(0, bundleStrings.lastIndexOf("."));
		
	}

	/**
	 * Everything after the last "_"; without "_", lastIndexOf gives -1 and the whole string is
	 * returned. Example: "/x/foo_1.2.0.jar" gives "1.2.0.jar".
	 */
	public static String getBundleVersion(String bundleStrings) {
		return bundleStrings.substring(bundleStrings.lastIndexOf("_") + 1);
	}

	/**
	 * 将以prefix开头且不在properties中的系统属性以null值加入properties，
	 * 以便清除残留的无用property
	 * 
	 * @param prefix
	 * @param properties
	 */
	public static void clearPrefixedSystemProperties(String prefix,
			Map<String, ?> properties) {
		// Each system property key is cast to String, and the target map must accept null values.
		Iterator<Object> sysPropKeyIterator = System.getProperties().keySet()
				.iterator();
		while (sysPropKeyIterator.hasNext()) {
			String key = (String) sysPropKeyIterator.next();
			if (key.startsWith(prefix) && !properties.containsKey(key)) {
				properties.put(key, null);
			}
		}
	}

	/**
	 * Each jar adds ",reference:file:<real path>", so the result starts with a comma when any jar
	 * survives and is empty when none does; order follows HashSet iteration.
	 */
	public static String getFragments(ServletContext servletContext) {
		StringBuffer buffer = new StringBuffer();
		Set<String> paths = new HashSet<String>();
		getAllResourcePaths(servletContext, "/WEB-INF/repository/platform/extensions/", paths);
		String system = getEstimate();		
		// Filtering runs before the string is built, so only excluded-host and lower-version jars
		// are left out.
		pickSetsByVersion(paths);
		for (String path : paths) {
			buffer.append(",");
			buffer.append("reference:");
			buffer.append("file:");
			if(system.equals("WINDOWS")){
				buffer.append("/");
			}
			buffer.append(servletContext.getRealPath(path));
		}
		String fragments = buffer.toString();// init fragment list
		return fragments;

	}
	
	public static String getPlugins(ServletContext servletContext) {
		StringBuffer buffer = new StringBuffer();
		Set<String> paths = new HashSet<String>();
		getAllResourcePaths(servletContext,
				"/WEB-INF/repository/application/plugins/", paths);
		String system = getEstimate();
		pickSetsByVersion(paths);
		if (paths != null) {
			for (String path : paths) {
				buffer.append(",");
				buffer.append("reference:");
				buffer.append("file:");
				if(system.equals("WINDOWS")){
					buffer.append("/");
				}
				buffer.append(servletContext.getRealPath(path));
			}
		}
		String plugins = buffer.toString();// init plugins list
		return plugins;

	}
	
	/**
	 * Depth-first walk: entries ending in "/" are folders and are descended into; only ".jar"
	 * leaves are collected. A null listing for a missing path adds nothing.
	 */
	private static void getAllResourcePaths(ServletContext servletContext, String path, Set<String> paths) {
		Set<String> newPaths = servletContext.getResourcePaths(path);
		if (newPaths != null) {
			for (String apath : newPaths) {
				if (apath.endsWith("/")) {
					getAllResourcePaths(servletContext, apath, paths);
				} else {
					if (apath.endsWith(".jar")) {
						paths.add(apath);
					}
				}
			}
		}
	}

	
	/**
	 * With isVersion, sysPath is a local folder and <sysPath>/Version.properties is read;
	 * otherwise <sysPath>/platform/Version.properties is read as a URL, turned into a file URL
	 * only when ConfigProperties is offline. The keys are dotted version numbers, and an empty
	 * file returns null.
	 */
	public static String getMaxVersion(String sysPath , boolean isVersion) throws IOException{
		
		OrderedProperties properties = null;
		String path = null;
		String system = getEstimate();
		if(isVersion){
			if(system.equals("WINDOWS")){
				path = "file:/" + sysPath + "/" + "Version"+".properties";
			}else{
				path = "file:" + sysPath + "/" + "Version"+".properties";
			}
		}else{
			path = sysPath + "/" + "platform"+"/" + "Version"+".properties";
			if(ConfigProperties.isOffline()){
				path = (system.equals("WINDOWS") ? "file:/" : "file:") + sysPath + "/" + "platform"+"/" + "Version"+".properties";
			}
		}
		properties = loadProperties(path);
		String maxVersion = null;
		for(Map.Entry<Object, Object> entry : properties.entrySet()){
			String version = (String) entry.getKey();
			if(maxVersion==null){
				maxVersion = version;
				continue;
			}
			String[] maxNums = maxVersion.split("\\.");
			String[] nums = version.split("\\.");
			// A key with more segments wins, and the breaks here leave the whole entry loop, so
			// later keys are never examined.
			if(nums.length>maxNums.length){
				maxVersion = version;
				break;
			}
			if(nums.length!=maxNums.length){
				break;
			}
			// Equal lengths are compared numerically segment by segment. Example: max "1.2"
			// against "1.10" sees 1 = 1, then 10 > 2, so "1.10" becomes the max. A non-numeric
			// segment throws NumberFormatException.
			for(int i = 0 ; i < nums.length; i ++){
				int k1 = Integer.parseInt(nums[i]);
				int k2 = Integer.parseInt(maxNums[i]);
				if(k2>k1){
					// This break leaves only the segment loop; the scan goes on with the next
					// entry.
					break;
				}else if(k2==k1){
				}else{
					maxVersion = version;
					break;
				}
			}
		}
		return maxVersion;
	}

	/**
	 * Any os.name containing "WINDOWS" collapses to that word; other systems return their
	 * upper-cased name, and callers here only test for "WINDOWS".
	 */
	public static String getEstimate(){
		String systeName = System.getProperties().getProperty("os.name").toUpperCase();
		if(systeName.indexOf("WINDOWS") >= 0){
			systeName = "WINDOWS";
		}
		return systeName;
	}
	
	/**
	 * Loops over an array snapshot, so removing from the set does not disturb iteration, and later
	 * pairs are still compared against entries already removed. The symbolic name keeps the
	 * directory path, so only jars with the same path and base name compete. Example:
	 * ".../foo_1.0.0.jar" and ".../foo_1.2.0.jar" remove the 1.0.0 jar, while equal versions keep
	 * both.
	 */
	public static void pickSetsByVersion(Set<String> paths) {		
		String[] selectPaths = paths.toArray(new String[paths.size()]);
		String[] newArr=buildExcludeHostBundles();
		for (int i = 0; i < selectPaths.length; i++) {
			//预先排除buildExcludeHostBundles返回的模块
						
			if (matchBundleFile(selectPaths[i],newArr)) {
				paths.remove(selectPaths[i]);
			} else {
				for (int j = i + 1; j < selectPaths.length; j++) {
					if (getBundleSymbolicName(selectPaths[i]).equals(getBundleSymbolicName(selectPaths[j]))) {// same
						                    //相同包  ， 版本1小于版本2，则不需要版本1
						if (compareVersion(getBundleVersion(selectPaths[i]),
								getBundleVersion(selectPaths[j])) == -1) { // bundle
																			// i
																			// version
																			// <
																			// bundle
																			// j
																			// version
							paths.remove(selectPaths[i]); // remove selectPaths[i]														
						} else if (getBundleSymbolicName(selectPaths[j])
								.equals(getBundleSymbolicName(selectPaths[i]))
								&& compareVersion(getBundleVersion(selectPaths[j]),
										getBundleVersion(selectPaths[i])) == -1) { 
							paths.remove(selectPaths[j]); // remove selectPaths[j]
						}
					}
				}
			}
		}
	}

	/**
	 * Strips "file:" (plus one more character on Windows) from both arguments, then uses the first
	 * osgi_<i> folder under osgitemp where the folder or the jar is missing. Example: osgi_0
	 * already holds the jar and osgi_1 does not exist, so osgi_1 is used. A local jar is copied
	 * and an "http:" source is downloaded under a fixed name.
	 */
	public static File copyToTempLibrary(String absolutePath, String osgitemp)
			throws IOException {
		File realOsgiJar = null;
		String jarName = null;
		File bundleTempDir = null;
		File jarTempFile = null;

		InputStream in = null;
		String system = getEstimate();
		if (absolutePath.startsWith("file:")) {
			if(system.equals("WINDOWS")){
				absolutePath = absolutePath.substring("file:".length() + 1);
			}else{
				absolutePath = absolutePath.substring("file:".length());
			}			
			realOsgiJar = new File(absolutePath);
			jarName = realOsgiJar.getName();
		}
		if (osgitemp.startsWith("file:")) {
			if(system.equals("WINDOWS")){
				osgitemp = osgitemp.substring("file:".length() + 1);
			}else{
				osgitemp = osgitemp.substring("file:".length());
			}			
		}
		if (absolutePath.startsWith("http:")) {
			jarName = "org.eclipse.osgi.jar";
		}

		for (int i = 0; i < Integer.MAX_VALUE; i++) {
									 
			bundleTempDir = new File(new File(osgitemp), "osgi_"+ new Integer(i).toString());
			jarTempFile = new File(bundleTempDir, jarName);
			if (!bundleTempDir.exists() || !jarTempFile.exists())
				break;
		}

		// The empty ".delete" marker is written only when a new folder is created; a failure to
		// write it is ignored.
		if (!bundleTempDir.exists()) {
			bundleTempDir.mkdirs();
			// The JVM deletes deleteOnExit files in reverse order of registration, so the jar
			// registered later is removed before this folder, which can only be deleted once it is
			// empty.
			bundleTempDir.deleteOnExit();
			File deleteFlag = new File(new File(osgitemp), ".delete");
			
			if (!deleteFlag.exists()) {
				try {
					FileOutputStream out = new FileOutputStream(deleteFlag);
					out.close();
				} catch (IOException e) {
				}
			}
		}
		if (absolutePath.startsWith("http:")) {
			return downloadBundle(absolutePath, (bundleTempDir + "/" + jarName));
		} else {
			in = new FileInputStream(realOsgiJar);
			// readFile closes in as well as the output stream.
			readFile(in, jarTempFile);
			jarTempFile.deleteOnExit();
			return jarTempFile;
		}
	}

	/**
	 * Copies the URL's bytes into fullClientPath, replacing any existing content; both streams are
	 * closed in finally, and any IOException reaches the caller.
	 */
	public static File downloadBundle(String fullServerPath, String fullClientPath) throws IOException {
		URL osgiResource = new URL(fullServerPath);
		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			is = osgiResource.openStream();
			file = new File(fullClientPath);			
			if (!file.exists()) {
				file.createNewFile();
			}
			int bytesRead = 0;
			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			fos = new FileOutputStream(file);
			while ((bytesRead = is.read(buffer)) != -1) {
				fos.write(buffer, 0, bytesRead);
			}
			fos.flush();
		} finally {
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return file;
	}

	public static void readFile(InputStream in, File file) throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			int count;
			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			// Copies until read returns a value of 0 or less; both streams are closed afterwards,
			// with errors on close ignored.
			while ((count = in.read(buffer, 0, buffer.length)) > 0) {
				fos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException ee) {
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException ee) {
				}
		}
	}
}
