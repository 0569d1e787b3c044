/*
 * Exposes POST endpoints that delete every attachment tied to one table row. In "file" mode it
 * first confirms that tableName and pkVal resolve inside the configured upload root, then removes
 * the row's directory tree. In every mode it then queries attachment records by table and key and
 * removes them by id through the business component. In "ftp" mode it also deletes the stored
 * paths on the FTP server. The two-segment URL defaults to "file" mode.
 */
package com.evtevia.uap.mxframework.fileupload;

import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.mxframework.fileupload.bizc.IFileuploadBizc;
import com.evtevia.uap.mxframework.fileupload.po.Attachment;
import com.evtevia.uap.mxframework.utils.FtpUtils;
import com.evtevia.uap.rest.support.IDRequestObject;
import com.evtevia.uap.rest.support.QueryResultObject;
import com.evtevia.uap.rest.support.RequestCondition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/FileHandler")
public class FileHandlerService {
	private static final Log log = LogFactory.getLog(FileHandlerService.class);
	@Autowired
	private  IFileuploadBizc fileuploadBizc;
	
	@RequestMapping(method = RequestMethod.POST, value = "/deleteDataFile/{tableName}/{pkVal}/{uploadMode}")
	public
	@ResponseBody
    String getData(@PathVariable String tableName, @PathVariable String pkVal,
    		@PathVariable String uploadMode) throws Exception {
		String uploadFolder = getUploadFolder();    

	    if("file".equals(uploadMode)){
		    File tableFolder = new File(uploadFolder + tableName);
		    File dataFolder = new File(tableFolder, pkVal);
		    // Canonical paths resolve "..", so a tableName such as "../x" lands outside the root
		    // and the request fails before anything is deleted.
		    if (!isSubPath(new File(uploadFolder), tableFolder) || !isSubPath(tableFolder, dataFolder)) {
		    	throw new IllegalArgumentException("invalid tableName or pkVal");
		    }
		    String filePath = uploadFolder + tableName + File.separator + pkVal + File.separator;
		    deleteFolder(filePath);
	    }
    	    
	    //查询对应的附件、删除文件表
	    List<Attachment> result = queryFileForData(tableName, pkVal);
	    List<String> fileIds = new ArrayList<String>();
	    // paths is index-aligned with result and is captured before the records are removed,
	    // because the FTP step runs afterward and needs those paths; with no matching records the
	    // remove call is skipped.
	    String[] paths = new String[result.size()];
	    for(int i = 0 ; i < result.size(); i++){
	    	fileIds.add(result.get(i).getAttachmentId());
	    	paths[i] = result.get(i).getAttPath();
	    }
	    if(fileIds.size() > 0){
	    	//删除附件
	    	IDRequestObject iro = new IDRequestObject();
	    	String[] idArray = new String[fileIds.size()];
	    	fileIds.toArray(idArray);
	    	iro.setIds(idArray);
	        fileuploadBizc.remove(iro);
	    }
	    
	    
	    // Any mode other than "file" or "ftp" only removes the records.
	    if("ftp".equals(uploadMode)){
		    //删除服务器FTP文件夹中的所有文件
		    FtpUtils ftp = new FtpUtils();
		    ftp.connectFTP(null);
		    ftp.deleteFolderFiles(paths);
		    ftp.closeFTP();
	    }
	    
	    return "true";
    }
	
	@RequestMapping(method = RequestMethod.POST, value = "/deleteDataFile/{tableName}/{pkVal}")
    public @ResponseBody
	String getData(@PathVariable String tableName, @PathVariable String pkVal) throws Exception {
		return getData(tableName, pkVal, "file");
    }
	
	/**
	 * 文件上传路径--含文件分隔符
	 * @return
	 */
	private String getUploadFolder() {
		String uploadFolder = PlatformConfigUtil.getString("MX_UPLOAD_FILEPATH");
	    // Unlike the servlet helper, this has no fallback directory when the setting is blank.
	    if (!uploadFolder.endsWith(File.separator)) {
	        uploadFolder += File.separator;
	    }
	    return uploadFolder;
	}
	
	private boolean isSubPath(File parent, File child) throws IOException {
		String parentPath = parent.getCanonicalPath();
		// The trailing separator stops a sibling such as "/up/ab" from counting as inside "/up/a",
		// and it also rejects a child equal to the parent: for tableName "" the folder "/up/"
		// canonicalizes to "/up", which does not start with "/up/".
		if (!parentPath.endsWith(File.separator)) {
			parentPath += File.separator;
		}
		return child.getCanonicalPath().startsWith(parentPath);
	}
	
	
	/**
	 * 查询对应的附件
	 * @param tableName
	 * @param pkVal
	 * @return
	 */
	private List<Attachment> queryFileForData(String tableName, String pkVal) {
	    RequestCondition queryCondition = new RequestCondition();
	    // Values are joined into the filter text as given.
	    queryCondition.setFilter("tableName=" + tableName + "&pkVal=" + pkVal);
	    QueryResultObject queryResult = fileuploadBizc.query(queryCondition);
	    return queryResult.getItems();
	}
	
	private void deleteFolder(String filePath) {
		File file = new File(filePath);
		
		// A missing path or a plain file is left alone.
		if (file.isDirectory()) {
            String[] tempList = file.list();
            
            for (int i = 0; i < tempList.length; i++) {
                if (!filePath.endsWith(File.separator)) {
                    filePath = filePath + File.separator;
                }
                File temp = new File(filePath + tempList[i]);
                // Results of per-file deletes are ignored; only a failure to delete the directory
                // itself is logged, which happens when any entry remains.
                if (temp.isFile()) {
                    temp.delete();
                } 
                else if (temp.isDirectory()) {
                    deleteFolder(filePath + tempList[i]);
                }
            }
            if(!file.delete()){
            	if(log.isErrorEnabled()){
	  	             log.error("MXFRAMEWORK删除无关联文件失败。");
	  	          }
            }
        }
	}
}
