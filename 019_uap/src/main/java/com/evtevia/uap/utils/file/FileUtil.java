package com.evtevia.uap.utils.file;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 判断拼入命令行的参数是否合法：为空，或只含字母、数字、下划线、点和减号
	 * @param param 命令参数
	 * @return boolean
	 */
	public static boolean isValidCmdParamCorrect(String param) {
		return param == null || param.matches("[\\w.\\-]*");
	}
}
