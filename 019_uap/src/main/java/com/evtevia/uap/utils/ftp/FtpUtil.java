/*
 * Wraps one Apache Commons Net FTPClient for uploading, downloading, deleting and listing files on
 * a server given by host, port and login. open() connects lazily and reuses a connected client;
 * the three upload methods, download and delete each open, act and disconnect in a finally block.
 * The listing methods leave the connection open, and deleteAllFile, getFileInputStream and
 * changeWorkingDirectory never call open() themselves, so they need a connection opened
 * beforehand. All of them act on the current working directory, which changeWorkingDirectory
 * moves, and close() ends the session.
 */
package com.evtevia.uap.utils.ftp;

import com.evtevia.uap.utils.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtil {

	
	private String ip;
	
	private String username;
	
	private String password;
	
	/**
	 * Used by the three-argument constructor; the four-argument one replaces it.
	 */
	private int port = 21;
	
	/**
	 * Null until the first open() and again after a connect or login exception; one instance holds
	 * one connection and one working directory shared by all methods.
	 */
	private FTPClient ftpClient = null;
	
	public FtpUtil(String serverIP , int port ,String username,String password){
		this.ip = serverIP;
		this.username = username;
		this.password = password;
		this.port = port;
	}
	
	public FtpUtil(String serverIP ,String username,String password){
		this.ip = serverIP;
		this.username = username;
		this.password = password;
	}
	
	/**
	 * <p>打开FTP连接</p>
	 *
	 * @return 连接成功返回true，否则返回false
	 */
	public boolean open(){
		try {
			// A client that is still connected is reused as is, so nested calls such as
			// isFileExist inside upload share the caller's session and working directory.
			if(null != ftpClient && ftpClient.isConnected()) {
				return true;
			}
			ftpClient = new FTPClient(); 
			// Set before connect, so names go to the server as GBK.
			ftpClient.setControlEncoding("GBK");
			ftpClient.connect(ip, port);// 连接FTP服务器
			
			ftpClient.login(username, password);// 登陆FTP服务器
			
			// This is the reply to the last command, the login, so a refused login takes the false
			// branch.
			int reply = ftpClient.getReplyCode();
			if (FTPReply.isPositiveCompletion(reply)){//如果连接成功返回true
				return true; 
			}else{
				// The field keeps the disconnected client, so the next open() sees isConnected
				// false and builds a new one.
				ftpClient.disconnect();
				return false; 
			}
		} catch (Exception e) {
			ftpClient = null;
			return false;
		}
	}
	
	/***
     * 上传单个文件.
     *
     * @param f
     *            本地文件
     * @param fileType
     *            文件类型
     * @param remoteDir
     *            FTP服务器保存目录
     * @return 成功返回true，否则返回false
     * @throws IOException
     */
    public boolean upload(File f , String fileType ,String remoteDir) throws IOException {
    	boolean isUpload = false;
    	 FileInputStream in  = null;
		try {
	        in = new FileInputStream(f);
	        if(!open()){
	        	return isUpload;
	        }
	        // An existing file of the same name in remoteDir makes the call return false, so
	        // nothing is overwritten. remoteDir is resolved from the working directory, which is
	        // the login directory on a new connection.
	        if(isFileExist(remoteDir, f.getName())){
	        	return isUpload;
	        }
	        // Missing levels are made. A null or empty directory stores in the login directory; one
	        // that cannot be reached stores nothing.
	        if(!StringUtil.isNullOrEmpty(remoteDir) && !changeWorkingDirectory(remoteDir, true)){
	        	return isUpload;
	        }
			ftpClient.setBufferSize(1024);// 设置上传缓冲区大小
			
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);// 设置文件类型（二进制） 
			// Stored under the bare local name in the working directory reached above.
			isUpload = ftpClient.storeFile(f.getName(), in);
		} catch (IOException e) {
			 throw new IOException("FTP客户端出错！", e);
		}finally {
			try {
				if (null != in)
					in.close();
			} catch (IOException e) {
			}
			try {
				if (null != ftpClient)
					ftpClient.disconnect();
			} catch (IOException e1) {
				throw new IOException("关闭FTP连接发生异常！", e1);
			}
		}
        return isUpload;
    }
    
    /***
     * 上传单个文件.
     *
     * @param in
     *            文件输入流
     * @param fileName
     *            上传到FTP服务器上的文件名.
     * @param fileType
     *            文件类型
     * @param remoteDir
     *            FTP服务器保存目录
     * @return 成功返回true，否则返回false
     * @throws IOException
     */
    public boolean upload(InputStream in, String fileName ,String fileType ,String remoteDir) throws IOException {
    	boolean isUpload = false;
    	 
		// Same steps as the File variant; the caller's stream is closed here in every case, even
		// when nothing is uploaded.
		try {
	        if(!open()){
	        	return isUpload;
	        }
	        if(isFileExist(remoteDir, fileName)){
	        	return isUpload;
	        }
	        if(!StringUtil.isNullOrEmpty(remoteDir) && !changeWorkingDirectory(remoteDir, true)){
	        	return isUpload;
	        }
			ftpClient.setBufferSize(1024);// 设置上传缓冲区大小
			
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);// 设置文件类型（二进制） 
			isUpload = ftpClient.storeFile(fileName, in);
		} catch (IOException e) {
			 throw new IOException("FTP客户端出错！", e);
		}finally {
			try {
				if (null != in)
					in.close();
			} catch (IOException e) {
			}
			try {
				if (null != ftpClient)
					ftpClient.disconnect();
			} catch (IOException e1) {
				throw new IOException("关闭FTP连接发生异常！", e1);
			}
		}
        return isUpload;
    }
	
		/**
		 * <p>上传文件</p>
		 *
		 * @param localFile 本地文件
		 * @param remoteFile 远程目录
		 * @param fileType 文件类型
		 * @throws IOException
		 */
		public boolean upload(String localFile, String remoteFile, String fileType) throws IOException {
			FileInputStream fis = null;
			boolean isUpload = false;
			// Unlike the File variant, the connection is opened before the local file, so a
			// missing local file is found only after connecting. remoteFile names the target
			// directory; the file keeps its local name.
			try {
				if(!open()){
					return isUpload;
				}
				File lf = new File(localFile);
				fis = new FileInputStream(lf);
				if(isFileExist(remoteFile, lf.getName())){
					return isUpload;
				}
				if(!StringUtil.isNullOrEmpty(remoteFile) && !changeWorkingDirectory(remoteFile, true)){
					return isUpload;
				}
				ftpClient.setBufferSize(1024);// 设置上传缓冲区大小
				ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);// 设置文件类型（二进制） 
				isUpload = ftpClient.storeFile(lf.getName(), fis);
			} catch (IOException e) {
				 throw new IOException("FTP客户端出错！", e);
			}finally {
				try {
					if (null != fis)
						fis.close();
				} catch (IOException e) {
				}
				try {
					if (null != ftpClient)
						ftpClient.disconnect();
				} catch (IOException e1) {
					throw new IOException("关闭FTP连接发生异常！", e1);
				}
			}
	        return isUpload;
	    }
		
		
		/**
	     * 下载单个文件
	     *
	     * @param remoteFile
	     *            相对于ftp服务器根目录的路径
	     * @param outPutFile
	     *            下载后保存到本地的路径
	     * @return 成功返回true，否则返回false
	     * @throws IOException
	     */
	    public boolean download(String remoteFile, String outPutFile) throws IOException {
	    	FileOutputStream fos = null;
	    	boolean isDownLoadSuccess = false;
			try {
				if(!open()){
					return false;
				}
				// Created or truncated before retrieval starts, so a failed retrieval can leave an
				// empty or partial local file.
				fos = new FileOutputStream(outPutFile);
				ftpClient.setBufferSize(1024);// 设置缓冲区大小
				ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);// 设置文件类型（二进制） 
				isDownLoadSuccess = ftpClient.retrieveFile(remoteFile, fos);
			} catch (IOException e) {
				isDownLoadSuccess = false;
				throw new IOException("FTP客户端出错！", e);
			}finally {
				try {
					if (null != fos)
						fos.close();
				} catch (IOException e) {
				}
				try {
					if (null != ftpClient)
						ftpClient.disconnect();
				} catch (IOException e1) {
					throw new IOException("关闭FTP连接发生异常！", e1);
				}
			}
	        return isDownLoadSuccess;
	    }
	    
	    /***
	     * 删除文件
	     * @param filePath
	     * 文件存放路径
	     * @param fileName
	     * 文件名称
	     * @return
	     * @throws IOException
	     */
	    public boolean delete(String filePath ,String fileName)throws IOException{
	    	boolean isDel = false;
	    	try {
	    		if(!open()){
	    			return isDel;
	    		}
				// The directory is not created; a null, blank or unreachable filePath deletes
				// nothing and returns false.
				if (changeWorkingDirectory(filePath,false)) {
					isDel = ftpClient.deleteFile(fileName);
				}
			} catch (IOException e) {
				throw new IOException("FTP客户端出错！", e);
			} finally {
				try {
					if (null != ftpClient)
						ftpClient.disconnect();
				} catch (IOException e1) {
					throw new IOException("关闭FTP连接发生异常！", e1);
				}
			}
	    	
	    	return isDel;
	    }

	    
		/**
		 * 是否存在
		 * @param dirPath
		 * 文件存放路径
		 * @param fileName
		 * 文件名称
		 * @return
		 * @throws IOException
		 */
	    private boolean isFileExist(String dirPath , String fileName)throws IOException{
	    	Boolean isExist = false;
	    	try {
	    		// Reuses the connection the caller opened; any error, including a failed listing,
	    		// is rethrown as an IOException.
	    		if(!open()){
					return isExist;
				}
	    		isExist = containsFile(ftpClient,dirPath,fileName);
	    	 }catch (Exception e) {
	    		throw new IOException("FTP客户端出错！", e);
	    	 }
			return isExist;
	    }
	    
	    /**
	     * 判断是否存在
	     * @param ftpClient
	     * ftpClient
	     * @param directory
	     * 文件存放路径
	     * @param fileName
	     * 文件名称
	     * @return
	     * @throws IOException
	     */
	    private boolean containsFile(FTPClient ftpClient , String directory , String fileName)throws IOException {
	    	boolean found = false;
	    	FTPFile[] ftps = ftpClient.listFiles(directory);
	    	for (int i = 0; i < ftps.length; i++) {
	    		// Only regular files count, so a directory with the same name does not block an
	    		// upload; names compare case-sensitively.
	    		if (ftps[i].isFile() && ftps[i].getName().equals(fileName)) {
                    found = true;
                    break; 
                } 
			}
	    	return found;
		}
	    
		/**
		 * get files
		 * @param ftpDirectory
		 * 
		 * @return
		 */
		public List<String> getFileNameList(String ftpDirectory) throws IOException{
			List<String> list = new ArrayList<String>();
			// A failed connection gives an empty list; the connection stays open afterwards, so
			// call close() when done.
			if(!open()){
    			return list;
    		}
			FTPFile[] fs = ftpClient.listFiles(ftpDirectory);
			for (FTPFile f : fs) {
				list.add(f.getName());
			}
			return list;
		}
		
		/**
		 * get files
		 * @param ftpDirectory
		 * 
		 * @return
		 */
		public List<Map<String,Object>> getFileDetail(String ftpDirectory) throws IOException{
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			// Returns null, not an empty list, when the connection fails.
			if(!open()){
    			return null;
    		}
			FTPFile[] fs = ftpClient.listFiles(ftpDirectory);
			for (FTPFile f : fs) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("name",f.getName());
				// Size is stored as a boxed long, as the server reports it.
				map.put("size", f.getSize());
				list.add(map);
			}
			return list;
		}
	    
		
	    /**
	     * <p>删除文件夹下所有文件</p>
	     *
	     * @param path 文件夹
	     * @throws IOException
	     */
	    public void deleteAllFile(String path) throws IOException {
	        //如果可以切换，说明存在，再做删除判断
	        if (changeWorkingDirectory(path,false)) {
	            // Lists the directory just entered, which stays the working directory afterwards;
	            // subdirectories and their contents are kept.
	            FTPFile[] fs = ftpClient.listFiles();//得到目录下的文件
	            for (FTPFile file : fs) {
	                if (file.isFile()) {
	                    // 删除文件
	                    if (!ftpClient.deleteFile(file.getName())) {
	                        // The first failed deletion stops the loop; files deleted before it
	                        // stay deleted.
	                        throw new IOException("MXFRAMEWORK删除磁盘文件失败：" + file.getName());
	                    }
	                }
	            }
	        }
	    }

	    /**
		 * 获取指定路径的文件流
		 * 
		 * @param path
		 * @param fileName
		 * @return
		 * @throws UnsupportedEncodingException
		 * @throws IOException
		 */
		public InputStream getFileInputStream(String path, String fileName) throws UnsupportedEncodingException,
				IOException {
			// Returns null when path cannot be entered or the listing of fileName there is empty;
			// otherwise streams the first listed entry.
			InputStream in = null;
			// 切换
			if (changeWorkingDirectory(path,false)) {
				FTPFile[] fs = ftpClient.listFiles(fileName);

				// Commons Net expects the caller to close the returned stream and then call
				// completePendingCommand before the client sends further commands.
				if (fs != null && fs.length > 0) {
					in = ftpClient.retrieveFileStream(fs[0].getName()); // 下载文件

				}
			}
			return in;
		} 
		
		
		 /**
	     * 如果切换目录不存在时，是否创建目录在切换
	     * @param path
	     * @param makeDirectory
	     * @return
	     * @throws IOException 
	     */
	    public boolean changeWorkingDirectory(String path,boolean makeDirectory) throws IOException{
	    	boolean isChangeWorkingDirectory = false;
	        // Null or blank paths return false without a server call.
	        if (path != null  && !"".equals(path.trim())) {
	            // URL-encoded slashes and backslashes become slashes, so a%2Fb\c splits into a, b
	            // and c.
	            path = path.replaceAll("%2F", "/").replaceAll("\\\\", "/");
	            String[] pathes = path.split("/");
	            for (String onepath: pathes) {
	                // Empty segments are skipped, so a leading slash is dropped and every path
	                // moves down from the current directory one level at a time.
	                if (onepath != null  && !"".equals(onepath.trim())) {
	                    if (!ftpClient.changeWorkingDirectory(onepath)) { // 如果切换失败，说明文件夹不存在
	                    	if (makeDirectory) {
	                            // The makeDirectory result is not used; success is judged by the
	                            // second change.
	                            ftpClient.makeDirectory(onepath);
	                            if (!ftpClient.changeWorkingDirectory(onepath)) {
	                            	// A failure partway leaves the working directory at the
	                            	// deepest level reached.
	                            	return isChangeWorkingDirectory;
	                            }
	                        }else{
	                        	return isChangeWorkingDirectory;
	                        }
	                    }
	                }
	            }
	            isChangeWorkingDirectory = true;
	        }
	        return isChangeWorkingDirectory;
	    }
	    
	    
	    
		/**
		 * Can be called with no client or an already closed one; disconnect errors are dropped.
		 */
		public void close(){
			if (null != ftpClient)
				try {
					if(ftpClient.isConnected()){
						ftpClient.disconnect();
					}
				} catch (IOException e) {
					
				}
		}
	
}
