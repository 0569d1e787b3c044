package com.evtevia.uap.integrate.uds.api;

import java.io.InputStream;
import java.util.Map;

/**
 * 非结构化存储（UDS）的文件服务。每个结果Map含 "success"（"true"/"false"）和出错时的 "message"。
 */
public interface IFilesService {

	/**
	 * 保存文件；成功时结果含 "fileid"（多个文件时以逗号分隔）
	 */
	Map uploadFileObject(InputStream[] inputs, String[] fileNames, String[] descriptions, String[] fileTypes,
			String folderId, Map<String, Object> params);

	/**
	 * 取文件；成功时结果含 "datahandler"（文件的InputStream）
	 */
	Map download(String fileId, String version, Map<String, Object> params);

	/**
	 * 删除文件
	 */
	Map delete(String fileId, String version, Map<String, Object> params);
}
