/*
 * Provides shared helpers for upload servlets. A start call writes the caller's session id to the
 * response and stores a progress value of "0" under the session key "FileUpload.Progress." plus
 * that id. A progress call reads that key back using the sessionId parameter, so the start call
 * must come first. getUploadFolder turns the optional filePath parameter into a directory under
 * the configured upload root, and POST requests go to doGet so subclasses serve both verbs from
 * one method.
 */
package com.evtevia.uap.mxframework.fileupload;

import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.mxframework.taglib.utils.StringUtils;
import com.evtevia.uap.mxframework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseHttpServlet extends HttpServlet {
	private static final Log log = LogFactory.getLog(BaseHttpServlet.class);
	private static final long serialVersionUID = -1665870123538108177L;

	/**
	 * Acts only when option is "startUpload"; any other value leaves the response and session
	 * untouched.
	 */
	protected void startUpload(String option, HttpServletRequest request, HttpServletResponse response) throws IOException {
		if ("startUpload".equals(option)) {
			String id = request.getSession().getId();
			response.getWriter().println(id);
			request.getSession().setAttribute("FileUpload.Progress." + id, "0");
        }
	}
	
	protected void getProgress(String option, HttpServletRequest request, HttpServletResponse response) throws IOException {
		if ("getProgress".equals(option))
        {  
            // If no start call stored the key, PrintWriter prints the text "null"; a missing
            // sessionId parameter makes trim throw.
            response.getWriter().println(request.getSession().getAttribute("FileUpload.Progress." + request.getParameter("sessionId").trim()));
        }
	}

    /**
     * 文件上传路径
     * @param request
     * @param isMkDir
     * @return
     * @throws Exception 
     */
    protected String getUploadFolder(HttpServletRequest request, boolean isMkDir) throws Exception {
    	String uploadFolder = request.getParameter("filePath");
    	String globalUploadPath = PlatformConfigUtil.getString("MX_UPLOAD_FILEPATH");
    	// The literal text "null" from the request or the config is treated as absent.
    	if ("null".equals(uploadFolder)) {
    		uploadFolder = null;
    	}
    	if ("null".equals(globalUploadPath)) {
    		globalUploadPath = null;
    	}
    	if (StringUtils.isBlank(globalUploadPath)) {
    		globalUploadPath = System.getProperty("user.home");
        }
    	if (!StringUtils.isNullOrEmpty(uploadFolder)) {
    		// Decoding runs before the ".." check, so encoded dots are also caught; a doubly
    		// encoded plus such as "%252B" decodes to "%2B" and is then turned into "+".
    		uploadFolder = URLDecoder.decode(uploadFolder, "UTF-8").replaceAll("%2B", "+");
    		if (uploadFolder.indexOf("..") != -1) {
    			throw new Exception("file path contains illegal characters '..'");
    		}
    	}
    	
    	if (!StringUtils.isNullOrEmpty(globalUploadPath) && !StringUtils.isNullOrEmpty(uploadFolder)) {
    		String basePath = globalUploadPath;
    		if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
    		
    		// Example: root "/data/up" and filePath "/a/b" give "/data/up/" plus "a/b", which
    		// becomes "/data/up/a/b/" once the trailing separator is added.
    		if (uploadFolder.startsWith(File.separator)) {
                uploadFolder = uploadFolder.substring(File.separator.length());
            }
    		uploadFolder = basePath + uploadFolder;
    	}
    	
    	// With no filePath, root "/data/up" yields "/data/up/mxuploadpath/".
    	if (StringUtils.isNullOrEmpty(uploadFolder)) {
    		uploadFolder = (globalUploadPath.endsWith(File.separator) ? globalUploadPath : globalUploadPath + File.separator)
                    + "mxuploadpath" + File.separator;
    	}
    		
        if (!uploadFolder.endsWith(File.separator)) {
            uploadFolder += File.separator;
        }
        
        log.debug(this.getClass().getSimpleName() +" upload path [" + uploadFolder + "]");
        // 如果目录路径不存在,则先创建
        if (isMkDir && FileUtils.isValidFilePath(uploadFolder)) {
            File dir = new File(uploadFolder);
            if (!dir.exists() && !dir.mkdirs()) {
            	 if(log.isErrorEnabled()){
            		 log.error("MXFRAMEWORK创建默认上传路径失败。");
    	         }
            }
        }
    
        return uploadFolder;
    }
    
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        this.doGet(request, response);
    }
}
