/*
 * Static helpers for properties loading, a scheme check and an OS-name check. They also copy a URL
 * or a file into a local file through the shared write loop, and read a short text answer from a
 * URL.
 */
package com.evtevia.uap.kernel.web.broker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * broker的工具类；前四个方法与kernel.web.server.Utils中的同名方法相同（broker包不依赖kernel.web包）
 */
public final class Utils {

	public static Properties loadProperties(URL location) throws IOException {
		Properties result = new Properties();
		InputStream in = null;
		// A null location yields an empty Properties rather than an error.
		if (location != null) {
			in = location.openStream();
			try {
				result.load(in);
			} finally {
				in.close();
			}
		}
		return result;
	}

	public static boolean containProtocol(String bundleNames) {
		// These are plain, case-sensitive prefix checks against the HTTP and file scheme
		// constants; a null argument throws NullPointerException.
		if (bundleNames.startsWith(Constants.HTTP_SCHEME)) {
			return true;
		} else if (bundleNames.startsWith(Constants.FILE_SCHEME)) {
			return true;
		}
		return false;
	}

	public static String getEstimate() {
		String systeName = System.getProperties().getProperty("os.name").toUpperCase();
		// An uppercased os.name that contains the Windows constant collapses to that constant; any
		// other name comes back whole, uppercased.
		if (systeName.indexOf(Constants.WINDOWS_SYSTEM_NAME) >= 0) {
			systeName = Constants.WINDOWS_SYSTEM_NAME;
		}
		return systeName;
	}

	public static File downloadBundle(String fullServerPath, String fullClientPath) throws IOException {
		InputStream is = null;
		// The FileOutputStream in write creates or truncates this file; its folder must already
		// exist.
		File file = new File(fullClientPath);
		try {
			is = new URL(fullServerPath).openStream();
			write(is, file);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return file;
	}

	/**
	 * 读取服务端给出的kernel.web包文件名（响应正文，encoding为null时按UTF-8）
	 */
	public static String getJarName(String jarNamePath, String encoding) throws IOException {
		InputStream is = new URL(jarNamePath).openStream();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			int bytesRead;
			while ((bytesRead = is.read(buffer)) != -1) {
				baos.write(buffer, 0, bytesRead);
			}
			// trim drops surrounding whitespace such as a final line break, so only the name
			// itself is returned.
			return baos.toString(encoding == null ? "UTF-8" : encoding).trim();
		} finally {
			is.close();
		}
	}

	public static void copyFile(String source, String target) throws IOException {
		InputStream is = new FileInputStream(source);
		try {
			write(is, new File(target));
		} finally {
			is.close();
		}
	}

	private static void write(InputStream is, File file) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			int bytesRead;
			while ((bytesRead = is.read(buffer)) != -1) {
				fos.write(buffer, 0, bytesRead);
			}
		} finally {
			// Only the output stream is closed here; the callers close the input.
			fos.close();
		}
	}
}
