/*
 * Serves file attachment requests over GET, picking the action from the "option" parameter and
 * storing files either in a local upload folder or on an FTP server when "uploadMode" is "ftp".
 * doGet hands the option to every handler in turn, and each handler shown here acts only when the
 * option matches one of its own values. Local folders come from getUploadFolder, and FTP folders
 * come from the "filePath" parameter. Before touching a file, handlers usually check the joined
 * path with FileUtils.isValidFilePath. Upload results go both to the response and to the session
 * key "FileUpload.Progress." plus the sessionId parameter.
 */
package com.evtevia.uap.mxframework.fileupload;

import com.scand.fileupload.ProgressMonitorFileItemFactory;
import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.mxframework.taglib.utils.StringUtils;
import com.evtevia.uap.mxframework.utils.FileUtils;
import com.evtevia.uap.mxframework.utils.FtpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTPFile;

/**
 * function 自定义文件上传处理
 */
public class FileUpload extends BaseHttpServlet {

	private static final long serialVersionUID = 1L;
	// 获取日志
	private static final Log log = LogFactory.getLog(FileUpload.class);
	// 添加限制文件格式
	private static String LIMIT_TYPES = 
		"exe,bat";

	/**
	 * Null default for the allowed list, which isAllowedFile treats as allowing every extension
	 * when MX_UPLOAD_AllOW_TYPES is not configured.
	 */
	private static final String ALLOW_TYPES = null;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) {
		try {
			response.setContentType("text/html; charset=UTF-8");
			String option = request.getParameter("option");
			// A missing option stops the request before any handler runs; the exception is only
			// logged below, so the client gets an empty body.
			if (StringUtils.isNullOrEmpty(option)) {
				throw new Exception("option parameters can not be null");
			}
			// 开始上传文件
			startUpload(option, request, response);
			// 获取文件上传进度的文件大小
			getProgress(option, request, response);
			// 上传文件
			upload(option, request, response);
			// 获取文件列表
			getFile(option, request, response);
			// 文件下载处理
			download(option, request, response);
			// 删除文件
			delete(option, request, response);
		} catch (Exception e) {
			// Exceptions from any handler end up here and are only logged, so nothing about the
			// error is written to the client.
			String message = "文件编辑器服务请求处理失败";
			if (log.isErrorEnabled()) {
				log.error("MXFRAMEWORK" + message, e);
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param option
	 *            操作标识
	 * @param request
	 *            HttpServletRequest对象
	 * @param response
	 *            HttpServletResponse对象
	 * @throws Exception
	 */
	private void delete(String option, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// "delete" removes one named file, while "deleteAll" below removes the plain files in a
		// whole folder.
		if ("delete".equals(option)) {
			String uploadMode = request.getParameter("uploadMode");
			String fileName = request.getParameter("fileName").trim();
			if ("ftp".equals(uploadMode)) {
				String path = request.getParameter("filePath");
				// The joined string is validated before connecting, so a rejected path never opens
				// an FTP session.
				if (!FileUtils.isValidFilePath(path + fileName)) {
					throw new Exception("Illegal file path : " + path + fileName);
				}
				FtpUtils ftp = new FtpUtils();
				// 连接FTP
				ftp.connectFTP(request.getParameter("ftpSecurity"));
				// A false result is only logged, and the client still receives "success" below.
				boolean success = ftp.deleteFile(path, fileName);
				if (!success) {
					if (log.isErrorEnabled()) {
						log.error("MXFRAMEWORK删除FTP文件失败。");
					}
				}
				// 关闭FTP
				ftp.closeFTP();
			} else {
				String filePath = getUploadFolder(request, false);
				String deleteFilePath = filePath + fileName;
				if (!FileUtils.isValidFilePath(deleteFilePath)) {
					throw new Exception("Illegal file path : " + deleteFilePath);
				}
				File file = new File(deleteFilePath);
				// A missing file, or a directory at that path, is skipped silently and still
				// answered with "success".
				if (file.exists() && file.isFile()) {
					if (!file.delete()) {
						if (log.isErrorEnabled()) {
							log.error("MXFRAMEWORK删除磁盘文件失败。");
						}
					}
				}
			}
			response.getWriter().println("success");
		} else if ("deleteAll".equals(option)) {
			String uploadMode = request.getParameter("uploadMode");
			if ("ftp".equals(uploadMode)) {
				String path = request.getParameter("filePath");
				if (!FileUtils.isValidFilePath(path)) {
					throw new Exception("Illegal file path : " + path);
				}
				FtpUtils ftp = new FtpUtils();
				// 连接FTP
				ftp.connectFTP(request.getParameter("ftpSecurity"));
				// 删除FTP目录下的所有文件
				ftp.deleteAllFile(path);
				// 关闭FTP
				ftp.closeFTP();
			} else {
				String filePath = getUploadFolder(request, false);
				if (!FileUtils.isValidFilePath(filePath)) {
					throw new Exception("Illegal file path : " + filePath);
				}
				File file = new File(filePath);
				// Only plain files at the top level are deleted and subdirectories are left; a
				// failed delete is logged and the loop goes on with the rest.
				if (file.exists() && file.isDirectory()) {
					String[] tempList = file.list();
					for (int i = 0; i < tempList.length; i++) {
						// The separator is added at most once, so each child path is folder plus
						// separator plus name; for example "/up" and "a.txt" give "/up/a.txt".
						if (!filePath.endsWith(File.separator)) {
							filePath = filePath + File.separator;
						}
						File temp = new File(filePath + tempList[i]);
						if (temp.isFile()) {
							if (!temp.delete()) {
								if (log.isErrorEnabled()) {
									log.error("MXFRAMEWORK文件批量删除失败。");
								}
							}
						}
					}
				}
			}
			response.getWriter().println("success");
		}

	}

	/**
	 * 下载文件
	 * 
	 * @param option
	 *            操作标识
	 * @param request
	 *            HttpServletRequest对象
	 * @param response
	 *            HttpServletResponse对象
	 * @throws Exception
	 */
	private void download(String option, HttpServletRequest request, HttpServletResponse response) throws Exception {
		if ("download".equals(option)) {
			String uploadMode = request.getParameter("uploadMode");
			// The local folder is computed even in FTP mode; the FTP branch below replaces it with
			// the decoded filePath parameter.
			String filePath = getUploadFolder(request, false);
			// 当文件名称包含"+"号时，URLDecoder.decode方法会将"+"号转成空格。
			filePath = URLDecoder.decode(filePath, "UTF-8").replaceAll("%2B", "+");
			filePath = filePath.replaceAll("%23", "#");

			String fileName = request.getParameter("fileName");
			if (null != fileName) {
				fileName = fileName.trim();
			}
			// 当文件名称包含"+"号时，URLDecoder.decode方法会将"+"号转成空格。
			fileName = URLDecoder.decode(fileName, "UTF-8").replaceAll("%2B", "+");
			fileName = fileName.replaceAll("%23", "#");

			// 获取BufferedInputStream
			BufferedInputStream bis = null;
			// 获取BufferedOutputStream
			BufferedOutputStream bos = null;
			// 获取File
			File file = null;
			try {
				// The name is checked before the response is reset; a rejected name falls into the
				// general catch and is only logged.
				if (!FileUtils.isValidFileName(fileName)) {
					throw new Exception("Illegal file name");
				}
				// Clears headers and buffered output set earlier, including the content type from
				// doGet, before the download headers are written.
				response.reset();
				// 获取客户端浏览器信息
				String ua = request.getHeader("User-Agent").toUpperCase();
				String codedName;
				// The filename header depends on the browser. Firefox gets the name's
				// default-charset bytes read as APP_SERVER_ENCODING (ISO8859-1 if unset). Chrome
				// gets UTF-8 bytes read as ISO-8859-1. Other browsers get percent-encoded UTF-8.
				if (ua.indexOf("FIREFOX") > -1) {
					String appServerEncoding = PlatformConfigUtil.getString("APP_SERVER_ENCODING");
					appServerEncoding = (appServerEncoding == null) ? "ISO8859-1" : appServerEncoding;
					codedName = new String(fileName.getBytes(), appServerEncoding);
				} else if (ua.indexOf("CHROME") > -1) {
					codedName = new String(fileName.getBytes("UTF-8"), "iso8859-1");
				} else {
					codedName = new String(fileName.getBytes("UTF-8"), "UTF-8");
					codedName = URLEncoder.encode(fileName, "UTF-8");
					// Worked example: "my file#1.txt" is encoded as "my+file%231.txt" and then
					// rewritten as "my%20file#1.txt".
					codedName = codedName.replace("+", "%20");//处理空格在urlencode下被编码成+号的问题
					codedName = codedName.replace("%23", "#");
				}
				response.addHeader("Content-Disposition", "attachment;filename=\"" + codedName + "\"");
				response.setContentType("application/x-download; charset=UTF-8");
				// In FTP mode the folder is decoded the same way as the name and given a trailing
				// separator before being joined with the file name.
				if ("ftp".equals(uploadMode)) {
					filePath = request.getParameter("filePath");
					// 当文件名称包含"+"号时，URLDecoder.decode方法会将"+"号转成空格。
					filePath = URLDecoder.decode(filePath, "UTF-8").replaceAll("%2B", "+");
					filePath = filePath.replaceAll("%23", "#");
					if (!filePath.endsWith(File.separator)) {
						filePath = filePath + File.separator;
					}
					if (!FileUtils.isValidFilePath(filePath + fileName)) {
						throw new Exception("Illegal file path : " + filePath + fileName);
					}
					FtpUtils ftp = new FtpUtils();
					// 连接FTP
					ftp.connectFTP(request.getParameter("ftpSecurity"));
					// 定义输入流
					InputStream inputStream = ftp.getFileInputStream(filePath, fileName);
					// 如果输入流不为null
					if (inputStream != null) {
						// 将输入流放入缓冲输入流中
						bis = new BufferedInputStream(inputStream);
						// 得到客户端输出流
						bos = new BufferedOutputStream(response.getOutputStream());
						// The copy uses a 1 MiB buffer, and the bytes are counted so that the
						// length headers can be set from the total.
						byte[] buff = new byte[1048576];
						int len = 0;
						long size = 0L;
						while ((len = bis.read(buff, 0, buff.length)) != -1) {
							bos.write(buff, 0, len);
							size = size + len;
						}
						// The length headers are set from the total copied; setContentLength takes
						// the total cast to int.
						response.addHeader("Content-Length", "" + size);
						response.setContentLength((int) size);
					}
					// 关闭FTP
					ftp.closeFTP();
				} else {
					// For local files the length headers are taken from the file on disk before
					// streaming. A missing file makes FileInputStream throw FileNotFoundException,
					// which is caught below.
					String downloadFilePath = filePath + fileName;
					
					if (!FileUtils.isValidFilePath(downloadFilePath)) {
						throw new Exception("Illegal file path : " + downloadFilePath);
					}
					file = new File(filePath + fileName);
					response.addHeader("Content-Length", "" + file.length());
					response.setContentLength((int) file.length());
					// 将文件输入流放入缓冲输入流中
					bis = new BufferedInputStream(new FileInputStream(file));
					// 得到客户端输出流
					bos = new BufferedOutputStream(response.getOutputStream());
					byte[] buff = new byte[1048576];
					int len = 0;
					while ((len = bis.read(buff, 0, buff.length)) != -1) {
						bos.write(buff, 0, len);
					}
				}
			} catch (FileNotFoundException e) {
				// Each failure type is only logged with its own message; nothing about it is sent
				// to the client.
				String message = "找不到指定的文件：" + filePath + fileName;
				log.error(message, e);
			} catch (UnsupportedEncodingException e) {
				String message = "字符集转换出错";
				log.error(message, e);
			} catch (IOException e) {
				String message = "下载文件失败： " + filePath + fileName;
				log.error(message, e);
			} catch (Exception e) {
				log.error("fileUpload exception", e);
			} finally {
				// Runs after success or failure and closes whichever streams were opened, flushing
				// the output first.
				try {
					if (null != bos) {
						bos.flush();
						bos.close();
					}
					if (null != bis) {
						bis.close();
					}
				} catch (IOException e) {
					String message = "关闭文件流失败";
					log.error(message, e);
				}
			}
		}
	}

	/**
	 * 获取文件列表（名称及大小）
	 * 
	 * @param option
	 *            操作标识
	 * @param request
	 *            HttpServletRequest对象
	 * @param response
	 *            HttpServletResponse对象
	 * @throws Exception
	 */
	private void getFile(String option, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Builds a JSON array text by hand containing only files, for example
		// [{"attName":"a.txt","attSize":"120"}].
		if ("getFile".equals(option)) {
			String uploadMode = request.getParameter("uploadMode");
			StringBuffer sbName = new StringBuffer("[");
			if ("ftp".equals(uploadMode)) {
				String path = request.getParameter("filePath");
				if (!FileUtils.isValidFilePath(path)) {
					throw new Exception("Illegal file path : " + path);
				}
				FtpUtils ftp = new FtpUtils();
				// 连接FTP
				ftp.connectFTP(request.getParameter("ftpSecurity"));
				FTPFile[] fs = ftp.getFiles(path);
				if (fs != null) {
					for (int i = 0; i < fs.length; i++) {
						if (fs[i].isFile()) {
							// FTP names are re-read by taking their GBK bytes and decoding them as
							// UTF-8 before being placed in the JSON.
							sbName.append("{\"attName\":\"").append(new String(fs[i].getName().getBytes("gbk"), "utf-8"))
									.append("\",\"attSize\":\"").append(fs[i].getSize()).append("\"},");
						}
					}
				}
				// 关闭FTP
				ftp.closeFTP();
				// Drops the comma after the last object; with no files the text goes from "[" to
				// "[]".
				if (sbName.lastIndexOf(",") == sbName.length() - 1) {
					// 去掉最后一个逗号
					sbName = sbName.deleteCharAt(sbName.length() - 1);
				}
				sbName.append("]");
			} else {
				String filePath = getUploadFolder(request, false);
				// 定义上传目录下的文件列表
				File dir = new File(filePath);
				if (dir.exists()) {
					File[] file = dir.listFiles();
					for (int i = 0; i < file.length; i++) {
						if (file[i].isFile()) {
							sbName.append("{\"attName\":\"").append(file[i].getName()).append("\",\"attSize\":\"").append(file[i].length()).append("\"},");
						}
					}
					if (sbName.lastIndexOf(",") == sbName.length() - 1) {
						// Replaces the trailing comma with the closing bracket in one step, so
						// "[{...}," becomes "[{...}]".
						sbName.replace(sbName.lastIndexOf(","), sbName.length(), "]");
					} else {
						sbName.append("]");
					}
				} else {
					// A missing upload folder yields an empty array "[]".
					sbName.append("]");
				}
			}
			response.getWriter().println(sbName.toString());
		}
	}

	/**
	 * 上传文件到服务器上
	 * 
	 * @param option
	 *            操作标识
	 * @param request
	 *            HttpServletRequest对象
	 * @param response
	 *            HttpServletResponse对象
	 * @throws IOException
	 */
	private void upload(String option, HttpServletRequest request, HttpServletResponse response) throws IOException {
		if ("upload".equals(option)) {
			// 获得session
			HttpSession session = request.getSession();
			// 获得sessionId
			String fileId = null;
			// 定义文件路径
			String filePath = null;
			// FTP服务器文件路径
			String path = null;
			// 获取系统最大附件限制尺寸
			long maxFileSize = 0;
			try {
				// A missing or non-numeric maxFileSize becomes 0, which the size check below
				// treats as no limit.
				maxFileSize = Long.parseLong(request.getParameter("maxFileSize"));
			} catch (NumberFormatException e1) {
				// 如果获取出错则设置为无限制
				maxFileSize = 0;
			}
			// The sessionId value is used both for the progress factory and for the session result
			// key; without it the key becomes "FileUpload.Progress.null".
			if (request.getParameter("sessionId") != null) {
				fileId = request.getParameter("sessionId").trim();
			}
			try {
				// 定义上传模式
				String uploadMode = request.getParameter("uploadMode");
				// 当上传模型为FTP时
				if ("ftp".equals(uploadMode)) {
					// 读取FTP根路径
					path = request.getParameter("filePath");
					// The FTP folder is URL-decoded once here, without the "%2B" and "%23"
					// rewrites done for downloads.
					path = URLDecoder.decode(path, "UTF-8");
				} else {
					// 获取上传路径
					filePath = getUploadFolder(request, true);
				}
				// 创建带有监听的文件对象 FileItemFactory
				FileItemFactory factory = new ProgressMonitorFileItemFactory(request, fileId);
				// 设置上传对象信息 ServletFileUpload
				ServletFileUpload upload = new ServletFileUpload(factory);
				// UTF-8 header encoding lets non-ASCII file names in the part headers decode
				// correctly.
				upload.setHeaderEncoding("utf-8");
				// 获取上传文件的列表
				List items = upload.parseRequest(request);
				// 遍历上传的文件列表
				for (Iterator iter = items.iterator(); iter.hasNext();) {
					// 列表中的一个文件
					FileItem item = (FileItem) iter.next();
					// 判断是否为表单文件
					if (!item.isFormField()) {
						// 获取文件名
						String fileName = item.getName();
						// 去掉客户端路径，只保留文件名
						int index = (fileName.lastIndexOf("\\"));
						// Keeps only the text after the last backslash, so "C:\docs\a.PDF" becomes
						// "a.PDF"; forward slashes are not stripped.
						if (index > -1) {
							fileName = fileName.substring(index + 1);
						}
						// 获取最后一个“.”的位置
						index = fileName.lastIndexOf(".");
						// Names without a dot skip both extension checks and are subject only to
						// the size limit.
						if (index > -1) {
							String fileExt = fileName.substring(index + 1).toLowerCase();
							// 查看上传文件格式是否在限制文件格式中
							// 定义上传限制列表
							String limitTypes = "," + getLimitTypes() + ",";
							if (limitTypes.indexOf("," + fileExt + ",") > -1) {
								// The messages "-3", "-4", "-5" and "-2" act as status codes that
								// the catch below turns into client replies.
								throw new Exception("-3");
							}
							// 查看上传文件格式是否在允许文件格式中
							if (!isAllowedFile(fileExt)) {
								throw new Exception("-4");
							}
						}
						// 判断上传文件是否超过最大限制尺寸
						if (maxFileSize > 0 && item.getSize() > maxFileSize) {
							throw new Exception("-5");
						}
						// 当上传模型为FTP时
						if ("ftp".equals(uploadMode)) {
							if (!FileUtils.isValidFilePath(path + fileName)) {
								throw new Exception("Illegal file path : " + path + fileName);
							}
							// Each file opens and closes its own FTP connection.
							FtpUtils ftp = new FtpUtils();
							// 连接FTP
							ftp.connectFTP(request.getParameter("ftpSecurity"));
							boolean success = ftp.uploadFile(path, fileName, item.getInputStream());
							// 关闭FTP
							ftp.closeFTP();
							if (!success) {
								throw new Exception("-2");
							}
						} else {
							if (!FileUtils.isValidFilePath(filePath + fileName)) {
								throw new Exception("Illegal file path : " + filePath + fileName);
							}
							// 定义向服务器上传的文件
							File uploadedFile = new File(filePath, fileName);
							// 提交文件流
							item.write(uploadedFile);
						}
						// Success is recorded per file, so with several files the session holds
						// the last result. The first failure ends the loop, and files saved before
						// it stay saved.
						session.setAttribute("FileUpload.Progress." + fileId, "-1");
						// 上传成功
						response.getWriter().println("-1");
					}
				}
			} catch (Exception e) {
				// Maps the codes to replies carrying detail; under the default list a blocked file
				// gives "-3:exe,bat", and a limit of 1048576 gives "-5:1048576".
				if ("-3".equals(e.getMessage())) {
					// 上传文件格式受限
					String msg = "-3:" + getLimitTypes();
					session.setAttribute("FileUpload.Progress." + fileId, msg);
					response.getWriter().println(msg);
					response.getWriter().flush();
				} else if ("-4".equals(e.getMessage())) {
					// 上传文件格式不在允许格式内
					String msg = "-4:" + getAllowTypes();
					session.setAttribute("FileUpload.Progress." + fileId, msg);
					response.getWriter().println(msg);
					response.getWriter().flush();
				} else if ("-5".equals(e.getMessage())) {
					// 上传文件超过最大限制尺寸
					String msg = "-5:" + maxFileSize;
					session.setAttribute("FileUpload.Progress." + fileId, msg);
					response.getWriter().println(msg);
					response.getWriter().flush();
				} else {
					// Any other failure, including parse errors and rejected paths, becomes a
					// plain "-2" with the message logged.
					if (log.isErrorEnabled()) {
						log.error("上传失败！" + e.getMessage());
					}
					session.setAttribute("FileUpload.Progress." + fileId, "-2");
					// 上传失败
					response.getWriter().println("-2");
				}
			}
		}
	}

	/**
	 * 添加上传格式限制<br/>
	 * 
	 * <br/>
	 * 
	 * @return String
	 */
	private String getLimitTypes() {
		// A configured MX_UPLOAD_LIMIT_TYPES replaces the defaults rather than adding to them, and
		// is lowercased to match the lowercased extension.
		String result = LIMIT_TYPES;
		String limitType = PlatformConfigUtil.getString("MX_UPLOAD_LIMIT_TYPES");
		if (limitType != null && !"".equals(limitType)) {
			limitType = limitType.toLowerCase();
			result = limitType;
		}
		return result;
	}

	/**
	 * 添加上传格式允许<br/>
	 * 
	 * <br/>
	 * 
	 * @return String
	 */
	private String getAllowTypes() {
		// Returns the configured list lowercased, or the null default when the setting is missing
		// or empty.
		String allowType = PlatformConfigUtil.getString("MX_UPLOAD_AllOW_TYPES");
		if(!StringUtils.isNullOrEmpty(allowType)){
			allowType = allowType.toLowerCase();
			return allowType;
		}
		return ALLOW_TYPES;
	}

	/**
	 * 判断上传文件格式是否属于配置允许的文件格式,当其值为null时允许所有格式。
	 * 
	 * @param fileExt
	 * @return 合法为true 非法false
	 */
	private boolean isAllowedFile(String fileExt) {
		// A null or empty list lets every extension pass; otherwise the same comma wrapping
		// applies, so "pdf,doc" accepts "doc" and rejects "docx".
		String allowTypes = getAllowTypes();
		if(StringUtils.isNullOrEmpty(allowTypes)){    //为空则允许所有格式
			return true; 
		}else{
			String allowType = "," + allowTypes + ","; //allowType必须为小写字母
		    return allowType.indexOf("," + fileExt + ",") > -1;
		}   
	}


}
