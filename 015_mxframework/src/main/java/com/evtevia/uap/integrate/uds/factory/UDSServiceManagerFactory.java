/*
 * Supplies an IFilesService backed by one local folder. getFilesServiceManager resolves the folder
 * from platform configuration on each call. FolderFilesService writes, opens and deletes files
 * named by generated ids inside it. Every operation answers with a map built by result.
 */
package com.evtevia.uap.integrate.uds.factory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.integrate.uds.api.IFilesService;

/**
 * 非结构化存储服务工厂。文档库是平台配置 UDS_STORE_PATH 指定的目录（缺省为 user.home 下的 uds），
 * 每个文件以其fileid为名存放。
 */
public class UDSServiceManagerFactory {

	public IFilesService getFilesServiceManager() {
		String path = PlatformConfigUtil.getString("UDS_STORE_PATH");
		// A missing or blank setting falls back to uds under the user's home directory.
		if (path == null || path.trim().length() == 0) {
			path = System.getProperty("user.home") + File.separator + "uds";
		}
		return new FolderFilesService(new File(path));
	}

	private static class FolderFilesService implements IFilesService {

		private final File folder;

		FolderFilesService(File folder) {
			this.folder = folder;
		}

		public Map uploadFileObject(InputStream[] inputs, String[] fileNames, String[] descriptions,
				String[] fileTypes, String folderId, Map<String, Object> params) {
			StringBuilder ids = new StringBuilder();
			try {
				// The folder is created on the first upload if absent; before that, download and
				// delete simply find no file.
				if (!folder.isDirectory() && !folder.mkdirs()) {
					return result(false, "cannot create " + folder);
				}
				for (InputStream in : inputs) {
					// A UUID without dashes gives 32 hexadecimal characters, which passes the
					// letters-and-digits check in file().
					String id = UUID.randomUUID().toString().replace("-", "");
					OutputStream out = new FileOutputStream(new File(folder, id));
					// Closing in finally releases the output file even when copying fails; the
					// input streams are left for the caller to close.
					try {
						IOUtils.copy(in, out);
					} finally {
						out.close();
					}
					// Ids are joined with commas in input order, e.g. two streams give id1,id2.
					ids.append(ids.length() > 0 ? "," : "").append(id);
				}
			} catch (IOException e) {
				return result(false, e.getMessage());
			}
			Map res = result(true, null);
			res.put("fileid", ids.toString());
			return res;
		}

		public Map download(String fileId, String version, Map<String, Object> params) {
			File file = file(fileId);
			if (file == null) {
				return result(false, "no file " + fileId);
			}
			try {
				Map res = result(true, null);
				// The caller receives an open stream and must close it.
				res.put("datahandler", new FileInputStream(file));
				return res;
			} catch (IOException e) {
				return result(false, e.getMessage());
			}
		}

		public Map delete(String fileId, String version, Map<String, Object> params) {
			File file = file(fileId);
			if (file == null || !file.delete()) {
				return result(false, "cannot delete " + fileId);
			}
			return result(true, null);
		}

		/** fileid只能是字母和数字，防止访问文档库以外的文件 */
		private File file(String fileId) {
			// Ids with separators or dots never resolve, and a directory or missing file also
			// yields null.
			if (fileId == null || !fileId.matches("[0-9A-Za-z]+")) {
				return null;
			}
			File file = new File(folder, fileId);
			return file.isFile() ? file : null;
		}

		private static Map result(boolean success, String message) {
			Map res = new HashMap();
			// success is stored as text, and message is null on success.
			res.put("success", String.valueOf(success));
			res.put("message", message);
			return res;
		}
	}
}
