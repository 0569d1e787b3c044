/*
 * Two independent checks that return false for unusable names instead of throwing.
 */
package com.evtevia.uap.mxframework.utils;

/**
 * 文件名、文件路径的合法性检查，防止任意文件读写
 */
public class FileUtils {

	/**
	 * 文件名不能为空，不能含路径分隔符、".."及控制字符和 :*?"<>|
	 */
	public static boolean isValidFileName(String fileName) {
		// Blank text and any .., even inside a name like a..b, are rejected before the character
		// test.
		if (fileName == null || fileName.trim().length() == 0 || fileName.indexOf("..") != -1) {
			return false;
		}
		return !fileName.matches(".*[\\\\/:*?\"<>|\\x00-\\x1f].*");
	}

	/**
	 * 路径不能为空，不能含".."及控制字符和 *?"<>|
	 */
	public static boolean isValidFilePath(String filePath) {
		if (filePath == null || filePath.trim().length() == 0 || filePath.indexOf("..") != -1) {
			return false;
		}
		return !filePath.matches(".*[*?\"<>|\\x00-\\x1f].*");
	}
}
