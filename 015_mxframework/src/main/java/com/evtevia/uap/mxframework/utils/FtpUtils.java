/*
 * Wraps one Apache Commons Net FTPClient per instance to connect, upload, delete, list, rename and
 * stream files. connectFTP must succeed first: it creates the client lazily, takes
 * host;port;username;password either by AES-decrypting its argument with a configured key or from
 * platform config, logs in, and switches to passive binary mode. Each file operation reaches its
 * target through changeWorkingDirectory. That method moves the client's working directory one
 * segment at a time and leaves it there, so the next call starts from wherever the previous one
 * ended. File operations catch failures, close the connection, and report false, null or nothing.
 */
package com.evtevia.uap.mxframework.utils;

import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.utils.security.DataEncryption;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtils {

	private static final Log log = LogFactory.getLog(FtpUtils.class);

	/**
	 * Created on the first connectFTP and then reused. closeFTP disconnects it but keeps the
	 * object, so a later connectFTP reconnects the same client. Every other method dereferences
	 * this field, so connectFTP must run first.
	 */
	private FTPClient ftp;

	/**
	 * 连接FTP.
	 * 
	 * @param ftpSecurity
	 *            加密的FTP连接信息，为空时使用配置中的连接信息. 格式host;port;username;password
	 * @return <tt>true</tt> 若连接成功，<tt>false</tt> 若连接失败.
	 */
	public boolean connectFTP(String ftpSecurity) {

		// Defaults for settings with fewer than four parts. Given only a host, the client connects
		// on port 21 and, because the username is empty, logs in as anonymous with an empty
		// password.
		String host = "";
		int port = 21;
		String username = "";
		String password = "";

		// Stays null if decryption throws, and connectFTP then returns false.
		String ftp_security = null;
		// 如果传过来的ftpSecurity不为空 则为需要解密的文件配置信息
		if (ftpSecurity != null && ftpSecurity.trim().length() > 0 && !ftpSecurity.equals("null")) {
			// 获取配置文件中钥匙数据
			String ftp_security_key = PlatformConfigUtil.getString("MX_FTP_SECURITY_KEY");
			try {
				// 解密
				ftp_security = DataEncryption.decryptByAESForJS(ftpSecurity, ftp_security_key);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			// An argument that is null, blank or the literal text null falls back to the plain
			// settings stored under MX_FTP_SECURITY.
			ftp_security = PlatformConfigUtil.getString("MX_FTP_SECURITY");
		}
		if (ftp_security != null) {
			// For example, host1;2121;u1;p1 gives host host1, port 2121, username u1 and password
			// p1.
			String[] securityParts = ftp_security.split(";");
			if (securityParts.length >= 1) {
				host = securityParts[0];
			}
			if (securityParts.length >= 2) {
				try {
					// A non-numeric port is ignored and port 21 is kept.
					port = Integer.parseInt(securityParts[1]);
				} catch (NumberFormatException e) {

				}
			}
			if (securityParts.length >= 3) {
				username = securityParts[2];
			}
			if (securityParts.length >= 4) {
				password = securityParts[3];
			}
		}

		if (ftp == null) {
			ftp = new FTPClient();
		}
		// An already connected client is reused as is: the settings just parsed are not applied,
		// and the method returns true.
		if (!ftp.isConnected()) {
			try {

				ftp.connect(host, port);

				// 服务器端按Windows处理
				ftp.setControlEncoding("GBK");
				FTPClientConfig conf = new FTPClientConfig(
						FTPClientConfig.SYST_NT);
				conf.setServerLanguageCode("zh");

				// 若不输入用户名默认匿名
				if (username == null || username.trim().length() == 0) {
					username = "anonymous";
				}
				ftp.login(username, password);

				// The boolean returned by login is not checked. Success is judged from the last
				// reply code, and any code that is not a positive completion (2xx) disconnects and
				// returns false.
				int reply = ftp.getReplyCode();

				if (FTPReply.isPositiveCompletion(reply)) {

					ftp.enterLocalPassiveMode();
					ftp.setFileType(ftp.BINARY_FILE_TYPE);
				} else {
					ftp.disconnect();
					return false;
				}
			} catch (SocketException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * 关闭FTP连接.
	 * 
	 * @return <tt>true</tt> 若关闭连成功，<tt>false</tt> 若关闭连接失败.
	 */
	public boolean closeFTP() {
		// A logout failure is only printed, and the finally block still disconnects. Returns false
		// both when nothing was connected and when disconnect throws.
		if (ftp != null && ftp.isConnected()) {
			try {
				try {
					ftp.logout();
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					ftp.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 上传文件.
	 * 
	 * @param path
	 *            文件上传全路径
	 * @param fileName
	 *            文件上传名称
	 * @return <tt>true</tt> 若上传成功，<tt>false</tt> 若上传失败.
	 */
	public boolean uploadFile(String path, String fileName,
			InputStream inputStream) {
		boolean success = false;
		try {

			// Passing true creates any missing directories along the path. The input stream is
			// closed here only when the directory was entered and storeFile returned normally.
			if (changeWorkingDirectory(path,true)) {
				fileName = new String(fileName.getBytes("GBK"), "ISO-8859-1");
				ftp.enterLocalPassiveMode();
				ftp.setBufferSize(65535);
				ftp.setFileType(ftp.BINARY_FILE_TYPE);
				success = ftp.storeFile(fileName, inputStream);

				inputStream.close();
			}
		} catch (Exception e) {
			closeFTP();
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 删除文件.
	 * 
	 * @param path
	 *            文件路径
	 * @param fileName
	 *            文件名称
	 * @return <tt>true</tt> 若删除成功，<tt>false</tt> 若删除失败.
	 */
	public boolean deleteFile(String path, String fileName) {
		boolean success = false;

		try {
			if (changeWorkingDirectory(path,false)) {
				fileName = new String(fileName.getBytes("GBK"), "ISO-8859-1");
				success = ftp.deleteFile(fileName);
			}
		} catch (Exception e) {
			closeFTP();
			e.printStackTrace();
		}
		return success;
	}
	/**
	 * 删除指定目录下的所有文件.不包括子目录
	 * 
	 * @param path
	 *            目录路径
	 */
	public void deleteAllFile(String path) {
		try {
			if (changeWorkingDirectory(path,false)) {
				// Removes only plain files in the final directory. Subdirectories are skipped, and
				// a failed delete is logged while the loop goes on.
				FTPFile[] fs = ftp.listFiles();
				for (FTPFile file : fs) {
					if (file.isFile()) {
						if (!ftp.deleteFile(file.getName())) {
							if (log.isErrorEnabled()) {
								log.error("MXFRAMEWORK删除磁盘文件失败："
										+ file.getName());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			closeFTP();
			e.printStackTrace();
		}
	}

	/**
	 * Empties directories recursively. For each path, files are deleted and each subdirectory is
	 * handled by calling this method with its bare name, relative to the directory just entered.
	 * Directories themselves are not removed.
	 */
	public void deleteFolderFiles(String ...paths) {
		try {
			// Each path, and each subdirectory below, is entered from the directory this call starts in.
			String startDirectory = ftp.printWorkingDirectory();
			for(String path : paths){
				if (changeWorkingDirectory(path,false)) {
					FTPFile[] fs = ftp.listFiles();
					for (FTPFile file : fs) {
						if (file.isFile()) {
							if (!ftp.deleteFile(file.getName())) {
								if (log.isErrorEnabled()) {
									log.error("MXFRAMEWORK删除磁盘文件失败："
											+ file.getName());
								}
							}
						} else if(file.isDirectory()){
							this.deleteFolderFiles(file.getName());
						}
					}
				}
				// Runs whether or not the path was entered, so a partial descent into a path that
				// could not be fully entered is undone before the next path.
				ftp.changeWorkingDirectory(startDirectory);
			}
		} catch (Exception e) {
			closeFTP();
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取下载文件输入流
	 * 
	 * @param path 文件目录
	 * @param fileName 文件名称
	 * @return 输入流
	 */
	public InputStream getFileInputStream(String path, String fileName) {
		InputStream in = null;
		try {
			if (this.changeWorkingDirectory(path,false)) {
				// Listing by name checks that the file exists. The stream opened from the first
				// match belongs to the caller, who must read and close it; FTPClient also expects
				// completePendingCommand before it sends further commands.
				FTPFile[] fs = ftp.listFiles(new String(fileName.getBytes("GBK"), "ISO-8859-1"));
				if(fs!=null && fs.length>0){
					in = ftp.retrieveFileStream(new String(fs[0].getName().getBytes("GBK"), "ISO-8859-1"));
				}
			}
		} catch (Exception e) {
			this.closeFTP();
			e.printStackTrace();
		}
		return in;
	}
	
	/**
	 * 重命名
	 * 
	 * @param parentPath
	 * @param from
	 * @param to
	 * @return
	 */
	public boolean rename(String parentPath,String from,String to){
		boolean success = false;
		try{
			// Both names are re-encoded before the directory change and are taken relative to
			// parentPath.
			from = new String(from.getBytes("GBK"), "iso-8859-1");
			to = new String(to.getBytes("GBK"), "iso-8859-1");
			if (this.changeWorkingDirectory(parentPath,false)) {
				success = ftp.rename(from,to);
			}
		}catch(IOException e) {
			this.closeFTP();
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * 获取远程目录/文件的文件列表
	 * 
	 * @param path 目录
	 * @return 文件列表
	 */
	public FTPFile[] getFiles(String path) {
		FTPFile[] fs = null;
		try {
			// Returns null, not an empty array, when the directory cannot be entered or the
			// listing fails.
			if (this.changeWorkingDirectory(path,false)) {
				fs = ftp.listFiles();
			}
		} catch (IOException e) {
			this.closeFTP();
			e.printStackTrace();
		} 
		
		return fs;
	}
	
	
	/**
	 * 定位目录
	 * 
	 * @param path
	 * @return
	 */
	private boolean changeWorkingDirectory(String path, boolean makeDirectory) {
		// A null or blank path returns false without moving.
		boolean isChangeWorkingDirectory = false;
		
		if(path == null || "".equals(path.trim())){
			
		}else {
			// 替换URL的目录
			path = path.replaceAll("%2F", "/").replaceAll("\\\\", "/");
			// 分割目录
			String[] pathes = path.split("/");
			
			try {
				for (String onepath : pathes) {
					// Empty segments from a leading, trailing or doubled slash are skipped, so
					// /a/b is walked as a then b from the current directory.
					if (onepath==null || "".equals(onepath.trim())) {
						
					} else {
						
						onepath = new String(onepath.getBytes("GBK"), "iso-8859-1");
						
						if(!ftp.changeWorkingDirectory(onepath)){
							if(!makeDirectory){
								// On failure the client stays in whatever directory the last
								// successful segment reached. Of the callers, only
								// deleteFolderFiles moves back afterwards.
								return false;
							}else {
								// The result of makeDirectory is ignored; the second
								// changeWorkingDirectory alone decides whether this segment
								// succeeded.
								ftp.makeDirectory(onepath);
								if(!ftp.changeWorkingDirectory(onepath)){
									return false;
								}
							}
						}
					}
				}
				isChangeWorkingDirectory = true;
			} catch (UnsupportedEncodingException e) {
				closeFTP();
				e.printStackTrace();
			} catch (IOException e) {
				closeFTP();
				e.printStackTrace();
			}
		}
		
		return isChangeWorkingDirectory;
	}
}
