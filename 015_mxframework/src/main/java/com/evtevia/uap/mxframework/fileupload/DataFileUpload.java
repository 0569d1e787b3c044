/*
 * Serves attachment upload, listing, download, deletion and key renaming over HTTP GET, choosing
 * the action from the "option" request parameter. Files are kept in one of four modes chosen by
 * "uploadMode": a disk folder laid out as tableName/pkVal/colName/, a byte array in the attachment
 * record ("blob"), the UDS file service, or an FTP server under the same layout. Each stored file
 * also gets an attachment record saved, queried and removed through the "fileuploadBizc" bean,
 * keyed by tableName, pkVal, colName and attName. Unless the request is virtual, upload and delete
 * then rewrite the owner table's column with a semicolon list of the remaining file names. The
 * per-request isVirtual value is set first in doGet and read later by the handlers, and results go
 * back as plain-text codes or JSON in the response body.
 */
package com.evtevia.uap.mxframework.fileupload;

import com.scand.fileupload.ProgressMonitorFileItemFactory;
import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.integrate.uds.api.IFilesService;
import com.evtevia.uap.integrate.uds.factory.UDSServiceManagerFactory;
import com.evtevia.uap.mxframework.fileupload.bizc.IFileuploadBizc;
import com.evtevia.uap.mxframework.fileupload.po.Attachment;
import com.evtevia.uap.mxframework.fileupload.vo.AttachmentVO;
import com.evtevia.uap.mxframework.taglib.utils.StringUtils;
import com.evtevia.uap.mxframework.utils.FileUtils;
import com.evtevia.uap.mxframework.utils.FtpUtils;
import com.evtevia.uap.mxframework.utils.SqlUtils;
import com.evtevia.uap.persistence.IHibernateDao;
import com.evtevia.uap.rest.support.IDRequestObject;
import com.evtevia.uap.rest.support.QueryResultObject;
import com.evtevia.uap.rest.support.RequestCondition;
import com.evtevia.uap.utils.ComponentFactory;
import com.evtevia.uap.utils.JsonUtils;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* 文件上传、下载、删除服务
 */
public class DataFileUpload extends BaseHttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(DataFileUpload.class);

    /**
     * Compared with the "success" strings in UDS result maps and, ignoring case, with the
     * isVirtual request parameter.
     */
    private static final String TRUE = "true";

    /**
     * Default comma-separated list of refused extensions, used only when the MX_UPLOAD_LIMIT_TYPES
     * setting is empty; matching wraps the list in commas, so only whole tokens match.
     */
    private static String LIMIT_TYPES = "exe,bat";// 禁止上传的文件类型

    /**
     * A null allow list makes isAllowedFile accept every extension unless MX_UPLOAD_AllOW_TYPES is
     * configured.
     */
    private static final String ALLOW_TYPES = null;// 允许上传的文件类型

    // 每个请求各自的isVirtual参数，servlet实例被所有请求共用
    private final ThreadLocal<String> isVirtual = new ThreadLocal<String>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) {
        // Every exception from validation or a handler ends in the catch below, where it is only
        // logged; this method writes nothing more to the response after a failure.
        try {
            // The download handler calls response.reset(), which clears this content type and
            // replaces it with its own.
            response.setContentType("text/html; charset=UTF-8");
            String option = request.getParameter("option");
            // A request without option is rejected before any handler runs or any state is set.
            if(StringUtils.isNullOrEmpty(option)) {
                throw new Exception("option parameters can not be null");
            }
            // Must be set before the handlers, because upload and delete read it through
            // isVirtual() when deciding whether to rewrite the owner column.
            isVirtual.set(request.getParameter("isVirtual"));
            // 控制获得上传进度方法
            startUpload(option, request, response);
            // Each handler defined in this class returns at once unless option equals its own
            // name, so calling them all in this order acts as a dispatch.
            getProgress(option, request, response);
            // 上传文件
            upload(option, request, response);
            getFile(option, request, response);
            // 下载文件
            download(option, request, response);
            // 删除文件
            delete(option, request, response);
            // 重新设置文件表数据主键
            refreshPk(option, request, response);
        }
        catch (Exception e) {
            String message = "文件编辑器服务请求处理失败";
            if(log.isErrorEnabled()) {
                log.error("MXFRAMEWORK" + message, e);
            }
        }

    }

    /**
     * 上传
     */
    @SuppressWarnings("unchecked")
    private void upload(String option, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Reads control values with getParameter, parses the multipart body and saves one record
        // per file part; the outcome is written both to the response and to the session key
        // "FileUpload.Progress." plus sessionId.
        if("upload".equals(option)) {
            String fileId = "";
            if(request.getParameter("sessionId") != null) {
                // The trimmed sessionId becomes the suffix of the session progress key and is also
                // handed to the item factory, so the client must send the same id it later uses to
                // poll.
                fileId = request.getParameter("sessionId").trim();
            }
            long maxFileSize = 0l;
            try {
                // A missing value (parseLong(null)) or a non-numeric one throws
                // NumberFormatException and leaves 0, which turns the size check below off.
                maxFileSize = Long.parseLong(request.getParameter("maxFileSize"));
            }
            catch (NumberFormatException e) {
                maxFileSize = 0l;
            }
            // Taken before the try so the catch block can store the error code under the progress
            // key.
            HttpSession session = request.getSession();
            try {
                String uploadMode = request.getParameter("uploadMode");
                String tableName = request.getParameter("tableName");
                String primaryKey = request.getParameter("primaryKey");
                String pkVal = request.getParameter("pkVal");
                String colName = request.getParameter("colName");
                // 验证参数有效性
                validateParams(uploadMode, tableName, primaryKey, pkVal, colName);

                FileItemFactory factory = new ProgressMonitorFileItemFactory(request, fileId);
                ServletFileUpload upload = new ServletFileUpload(factory);
                upload.setHeaderEncoding("utf-8");
                upload.setProgressListener(new ProgressListener() {
                    public void update(long bytesRead, long contentLength, int itemIndex) {
                        // 上传进度
                    }
                });
                // Reads the whole body; form-field parts are skipped by the loop, so every control
                // value has to come through getParameter above.
                List<FileItem> list = upload.parseRequest(request);
                Iterator<FileItem> iter = list.iterator();
                List<Map> saveList = new ArrayList<Map>();
                while (iter.hasNext()) {
                    FileItem item = iter.next();
                    if(!item.isFormField()) {
                        String fileName = item.getName();
                        // Some browsers send the full client path; both the platform separator and
                        // a backslash are stripped, e.g. "C:\docs\a.txt" becomes "a.txt".
                        int index = fileName.lastIndexOf(File.separator);
                        if(index > -1) {
                            // 获取文件名
                            fileName = fileName.substring(index + 1);
                        }
                        index = fileName.lastIndexOf("\\");
                        if(index > -1) {
                            // firfox获取文件名
                            fileName = fileName.substring(index + 1);
                        }
                        // The extension is the text after the last dot, lowercased, e.g.
                        // "Report.PDF" gives "pdf"; a name with no dot skips both type checks.
                        index = fileName.lastIndexOf(".");
                        //判断文件类型不能上传exe,bat的文件
                        if(index > -1) {
                            String fileExt = fileName.substring(index + 1).toLowerCase();
                            // Wrapping both sides in commas matches whole entries only:
                            // ",exe,bat," contains ",exe," but not ",xe,".
                            String limitTypes = "," + getLimitTypes() + ",";
                            if(limitTypes.indexOf("," + fileExt + ",") > -1) {
                                // These exception messages are codes that the catch block turns
                                // into "-3:", "-4:" and "-5:" replies.
                                throw new Exception("-3");
                            }
                            if(!isAllowedFile(fileExt)) {
                                throw new Exception("-4");
                            }
                        }
                        // 判断大小
                        if(maxFileSize > 0l && item.getSize() > maxFileSize) {
                            throw new Exception("-5");
                        }
                        // 在持久化信息时完成操作
                        Map<String, Object> saveMap = new HashMap<String, Object>();
                        saveMap.put("attSize", item.getSize());
                        saveMap.put("tableName", tableName);
                        saveMap.put("pkVal", pkVal);
                        saveMap.put("colName", colName);
                        saveMap.put("attName", fileName);
                        if("file".equals(uploadMode)) {
                            // Files go to upload folder + tableName/pkVal/colName/, e.g. folder +
                            // "orders/42/photo/" for table orders, key 42 and column photo.
                            String uploadFolder = getUploadFolder(request, true);
                            // tableName下文件存放位置
                            uploadFolder = uploadFolder + tableName + File.separator + pkVal + File.separator + colName
                                    + File.separator;
                            // 防止任意文件上传
                            if(FileUtils.isValidFilePath(uploadFolder)) {
                                File dirs = new File(uploadFolder);
                                if(!dirs.exists()) {
                                    dirs.mkdirs();
                                }
                                // 防止任意的文件上传漏洞
                                if(FileUtils.isValidFilePath(dirs + fileName)) {
                                    File uploadedFile = new File(dirs, fileName);
                                    // Only after a successful write is attPath recorded, so the
                                    // record points at the folder holding the file.
                                    item.write(uploadedFile);
                                    saveMap.put("attPath", uploadFolder);
                                }
                                else {
                                    throw new Exception("Illegal file path : " + dirs + fileName);
                                }
                            }
                        }
                        else if("uds".equals(uploadMode)) {
                            // The list is emptied so each UDS file is saved on its own; the
                            // size()==1 check below relies on exactly this one record coming back.
                            saveList.clear();
                            // 解析非结构化存储参数
                            String udsParam = request.getParameter("udsParam");
                            Map<String, Object> udsParams = new HashMap<String, Object>();
                            // The literal "undefined" is treated like an absent value; a value
                            // that fails to decode or parse is ignored and leaves the map empty.
                            if(udsParam != null && udsParam.trim().length() > 0 && !udsParam.equals("undefined")) {
                                try {
                                    // After URL decoding, any literal "%2B" or "%23" still left in
                                    // the text becomes "+" or "#".
                                    udsParam = URLDecoder.decode(udsParam, "UTF-8").replaceAll("%2B", "+").replaceAll(
                                            "%23", "#");
                                    udsParams = (Map<String, Object>) JsonUtils.getMap(udsParam);
                                }
                                catch (Exception e) {
                                }
                            }
                            String udsFileId = "";
                            // Splits at the last dot, e.g. "report.v2.pdf" gives name "report.v2"
                            // and type "pdf".
                            String strFileName = fileName.substring(0, fileName.lastIndexOf("."));
                            String strFileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                            // 调用非结构化接口，传输数据
                            IFilesService fileService = new UDSServiceManagerFactory().getFilesServiceManager();
                            // One-element arrays carry this single file; the reply map holds
                            // "success" as the string "true" and the new id under "fileid".
                            Map udsMsg = fileService.uploadFileObject(new InputStream[] { item.getInputStream() },
                                    new String[] { strFileName }, null, new String[] { strFileType }, null, udsParams);
                            if(TRUE.equals(udsMsg.get("success"))) {
                                udsFileId = (String) udsMsg.get("fileid");
                                saveList.add(saveMap);
                                // 保存文件相关信息
                                List<AttachmentVO> attachmentVOs = getContextBean().saveOrUpdate(saveList);
                                if(attachmentVOs.size() == 1) {
                                    // 文件主键对应到pk.
                                    resetAttPK(attachmentVOs.get(0).getAttachmentId(), udsFileId);
                                }
                            }
                            else {
                                if(log.isErrorEnabled()) {
                                    log.error("非结构化上传失败：" + udsMsg.get("message"));
                                }
                                // A failed UDS transfer saves no record and replies "-2".
                                throw new Exception("-2");
                            }
                        }
                        else if("blob".equals(uploadMode)) {
                            // The size goes through a String into an int, so a part larger than
                            // Integer.MAX_VALUE makes Integer.valueOf throw and the reply is "-2".
                            int length = Integer.valueOf(String.valueOf(item.getSize()));
                            InputStream bis = item.getInputStream();
                            byte[] byteData = new byte[length];
                            bis.read(byteData, 0, length);
                            // In blob mode the bytes travel inside the record itself and no
                            // attPath is set.
                            saveMap.put("attFile", byteData);
                            if(bis != null) {
                                bis.close();
                            }
                        }
                        // FTP上传
                        else if("ftp".equals(uploadMode.toLowerCase())) {
                            String path = request.getParameter("filePath");
                            // The FTP root comes URL-encoded from the client and gets a trailing
                            // separator, so the folder joins as root/tableName/pkVal/colName/.
                            path = URLDecoder.decode(path, "UTF-8");
                            if(!path.endsWith(File.separator)) {
                                path = path + File.separator;
                            }
                            String ftpUploadFolder = path + tableName + File.separator + pkVal + File.separator+ colName
                                    + File.separator;
                            if(!FileUtils.isValidFilePath(ftpUploadFolder + fileName)) {
                                throw new Exception("Illegal file path : " + ftpUploadFolder + fileName);
                            }
                            FtpUtils ftp = new FtpUtils();
                            // The connection is opened with the ftpSecurity parameter and closed
                            // before the result is checked, so a failed upload still closes it.
                            ftp.connectFTP(request.getParameter("ftpSecurity"));
                            boolean success = ftp.uploadFile(ftpUploadFolder, fileName, item.getInputStream());
                            ftp.closeFTP();
                            if(!success) {
                                throw new Exception("-2");
                            }
                            saveMap.put("attPath", ftpUploadFolder);
                        }
                        // UDS records were already saved inside the loop, so they are kept out of
                        // the batch.
                        if(!"uds".equals(uploadMode)) {
                            saveList.add(saveMap);
                        }
                    }
                }
                // The batch save runs only after every part passed; a failure mid-loop skips it,
                // while files already written in file or ftp mode stay in place.
                if(!"uds".equals(uploadMode)) {
                    // 保存文件相关信息
                    getContextBean().saveOrUpdate(saveList);
                }
                // 如果不是虚文件根据数据信息更新文件列的数据
                if(!isVirtual()) {
                    resetFileNames(tableName, colName, primaryKey, pkVal);
                }
                // "-1" is the success code, stored for progress polling and written as the reply
                // body.
                session.setAttribute("FileUpload.Progress." + fileId, "-1");
                response.getWriter().println("-1");
            }
            catch (Exception e) {
                // 根据错误码返回提示信息
                if(e.getMessage() != null && "-3".endsWith(e.getMessage())) {
                    String msg = "-3:" + this.getLimitTypes();// 禁止上传的文件类型
                    session.setAttribute("FileUpload.Progress." + fileId, msg);
                    response.getWriter().println(msg);
                    response.getWriter().flush();
                }
                else if(e.getMessage() != null && "-4".endsWith(e.getMessage())) {
                    // "-4" is thrown only when an allow list is configured, so this reply lists
                    // those allowed extensions.
                    String msg = "-4:" + getAllowTypes();// 允许上传的文件类型
                    session.setAttribute("FileUpload.Progress." + fileId, msg);
                    response.getWriter().println(msg);
                    response.getWriter().flush();
                }
                else if(e.getMessage() != null && "-5".endsWith(e.getMessage())) {
                    // Reports the limit in bytes, e.g. "-5:1048576".
                    String msg = "-5:" + maxFileSize;// 上传文件超过最大尺寸
                    session.setAttribute("FileUpload.Progress." + fileId, msg);
                    response.getWriter().println(msg);
                    response.getWriter().flush();
                }
                else {
                    // Validation errors, UDS or FTP failures and all other exceptions are logged
                    // and reported as the generic "-2".
                    if(log.isErrorEnabled()) {
                        log.error("上传失败！", e);
                    }
                    session.setAttribute("FileUpload.Progress." + fileId, "-2");
                    response.getWriter().println("-2");
                }
            }
        }
    }

    /**
     * 获取文件列表
     */
    private void getFile(String option, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Writes a JSON array of the records for one table, key and column; uploadMode must be
        // present to pass validation although listing does not use it.
        if("getFile".equals(option)) {
            String uploadMode = request.getParameter("uploadMode");
            String tableName = request.getParameter("tableName");
            String pkVal = request.getParameter("pkVal");
            String colName = request.getParameter("colName");
            // 验证参数有效性
            validateParams(uploadMode, tableName, null, pkVal, colName);
            // Example body: [{"attName":"a.txt","attSize":"12","fileId":"f1"}], or [] when nothing
            // matches.
            response.getWriter().println(queryFileNames(tableName, pkVal, colName));
        }
    }

    /**
     * 下载
     */
    private void download(String option, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Streams one named file back as an attachment, reading from disk, the record's bytes, UDS
        // or FTP according to uploadMode.
        if("download".equals(option)) {
            String uploadMode = request.getParameter("uploadMode");
            String tableName = request.getParameter("tableName");
            String pkVal = request.getParameter("pkVal");
            String colName = request.getParameter("colName");
            // 验证参数有效性
            validateParams(uploadMode, tableName, null, pkVal, colName);
            // Uses the same tableName/pkVal/colName/ layout as upload, so a file is found where
            // upload placed it.
            String uploadFolder = getUploadFolder(request, false);
            // tableId下文件存放位置
            uploadFolder = uploadFolder + tableName + File.separator + pkVal + File.separator + colName + File.separator;
            // 处理中文名乱码
            String fileName = request.getParameter("fileName");
            if(null != fileName) {
                fileName = fileName.trim();
            }
            // Decoded the same way as udsParam in upload, including the leftover "%2B" and "%23"
            // replacements.
            fileName = URLDecoder.decode(fileName, "UTF-8").replaceAll("%2B", "+").replaceAll("%23", "#");
            // 防止任意文件下载
            validateFileName(fileName);
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            File file = null;
            try {
                // Clears buffered output and headers so only the download headers below are sent.
                response.reset();
                String ua = request.getHeader("User-Agent").toUpperCase();
                // 防止乱码问题
                String codedName;
                // Firefox receives an RFC 2047 encoded word of the UTF-8 bytes, e.g. "a.txt"
                // becomes "=?UTF-8?B?YS50eHQ=?=".
                if(ua.indexOf("FIREFOX") > -1) {
                    codedName = "=?UTF-8?B?" + (new String(Base64.encodeBase64(fileName.getBytes("UTF-8")))) + "?=";
                }
                else if(ua.indexOf("CHROME") > -1) {
                    // For Chrome the UTF-8 bytes are re-read as ISO-8859-1 characters, so the
                    // container writes the raw UTF-8 bytes into the header.
                    codedName = new String(fileName.getBytes("UTF-8"), "iso8859-1");
                }
                else {
                    // Other browsers get URL encoding, where URLEncoder turns spaces into "+".
                    codedName = URLEncoder.encode(fileName, "UTF8");
                }
                response.addHeader("Content-Disposition", "attachment;filename=\"" + codedName + "\"");
                response.setContentType("application/x-download; charset=UTF-8");
                response.setCharacterEncoding("UTF-8");
                // On disk the length is known before streaming, so Content-Length is set before
                // the body is copied in 1 MB chunks.
                if("file".equals(uploadMode)) {
                    // 防止任意的文件下载
                    if(FileUtils.isValidFilePath(uploadFolder + fileName)) {
                        file = new File(uploadFolder + fileName);
                        bis = new BufferedInputStream(new FileInputStream(file));
                        response.addHeader("Content-Length", "" + file.length());
                        response.setContentLength((int) file.length());
                        bos = new BufferedOutputStream(response.getOutputStream());
                        byte[] buff = new byte[1024 * 1024];
                        int len = 0;
                        while ((len = bis.read(buff, 0, buff.length)) != -1)
                            bos.write(buff, 0, len);
                    }
                    else {
                        throw new Exception("Illegal file path : " + uploadFolder + fileName);
                    }
                }
                // 数据库下载
                else if("blob".equals(uploadMode)) {
                    // Blob mode sends the whole byte array stored on the first matching record.
                    Attachment downAtt = querySingleFile(tableName, pkVal, colName, fileName);
                    response.addHeader("Content-Length", "" + downAtt.getAttFile().length);
                    response.setContentLength(downAtt.getAttFile().length);
                    bos = new BufferedOutputStream(response.getOutputStream());
                    byte[] buff = downAtt.getAttFile();
                    bos.write(buff, 0, buff.length);
                }
                else if("uds".equals(uploadMode)) {
                    // 调用非结构化接口，传输数据
                    Attachment downAtt = querySingleFile(tableName, pkVal, colName, fileName);
                    IFilesService fileService = new UDSServiceManagerFactory().getFilesServiceManager();
                    // attachmentId is the UDS id because upload replaced the generated key through
                    // resetAttPK.
                    Map downLoadMsg = fileService.download(downAtt.getAttachmentId(), null, null);
                    if(downLoadMsg.get("success").equals(TRUE)) {
                        InputStream inputStream = (InputStream) downLoadMsg.get("datahandler");
                        bis = new BufferedInputStream(inputStream);
                        bos = new BufferedOutputStream(response.getOutputStream());
                        byte[] buff = new byte[1024 * 1024];
                        int len = 0;
                        long size = 0;
                        while ((len = bis.read(buff, 0, buff.length)) != -1) {
                            bos.write(buff, 0, len);
                            size += len;
                        }
                        // available()不是文件的总长度，长度按读出的字节数设置
                        response.addHeader("Content-Length", "" + size);
                        response.setContentLength((int) size);
                    }
                    else {
                        // A failed UDS download is only logged; the response carries the headers
                        // set above and no body.
                        if(log.isErrorEnabled()) {
                            log.error("非结构化下载失败：" + downLoadMsg.get("message"));
                        }
                    }
                }
                else if("ftp".equals(uploadMode)) {
                    // Builds the same root/tableName/pkVal/colName/ folder as the FTP upload
                    // branch.
                    String path = request.getParameter("filePath");
                    path = URLDecoder.decode(path, "UTF-8");
                    if(!path.endsWith(File.separator)) {
                        path = path + File.separator;
                    }
                    uploadFolder = path + tableName + File.separator + pkVal + File.separator + colName
                            + File.separator;
                    // 防止任意的文件下载
                    if(FileUtils.isValidFilePath(uploadFolder + fileName)) {
                        FtpUtils ftp = new FtpUtils();
                        ftp.connectFTP(request.getParameter("ftpSecurity"));
                        // A null stream writes no body, and the connection is still closed below.
                        InputStream inputStream = ftp.getFileInputStream(uploadFolder, fileName);
                        if(inputStream != null) {
                            bis = new BufferedInputStream(inputStream);
                            bos = new BufferedOutputStream(response.getOutputStream());
                            byte[] buff = new byte[1024 * 1024];
                            int len = 0;
                            long size = 0;
                            while ((len = bis.read(buff, 0, buff.length)) != -1) {
                                bos.write(buff, 0, len);
                                size += len;
                            }
                            response.addHeader("Content-Length", "" + size);
                            response.setContentLength((int) size);
                        }
                        ftp.closeFTP();
                    }
                    else {
                        throw new Exception("Illegal file path : " + path + fileName);
                    }
                }
            }
            catch (FileNotFoundException e) {
                String message = "找不到指定的文件：" + uploadFolder + fileName;
                if(log.isErrorEnabled()) {
                    log.error(message, e);
                }
            }
            catch (UnsupportedEncodingException e) {
                String message = "字符集转换出错";
                if(log.isErrorEnabled()) {
                    log.error(message, e);
                }
            }
            catch (IOException e) {
                String message = "下载文件失败： " + uploadFolder + fileName;
                if(log.isErrorEnabled()) {
                    log.error(message, e);
                }
            }
            finally {
                // The output stream is flushed and closed before the input so buffered bytes reach
                // the client; a close failure is logged, not rethrown.
                try {
                    if(null != bos) {
                        bos.flush();
                        bos.close();
                    }
                    if(null != bis) {
                        bis.close();
                    }
                }
                catch (IOException e) {
                    String message = "关闭文件流失败";
                    if(log.isErrorEnabled()) {
                        log.error("MXFRAMEWORK" + message, e);
                    }
                }
            }
        }
    }

    /**
     * 删除
     */
    private void delete(String option, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // 删除磁盘内的文件
        if("delete".equals(option)) {
            // "delete" removes one named file and its record; "deleteAll" below removes every file
            // under the table, key and column.
            String uploadMode = request.getParameter("uploadMode");
            String uploadFolder = getUploadFolder(request, false);
            String tableName = request.getParameter("tableName");
            String primaryKey = request.getParameter("primaryKey");
            String pkVal = request.getParameter("pkVal");
            String colName = request.getParameter("colName");
            String fileName = request.getParameter("fileName");
            // 验证参数有效性
            validateParams(uploadMode, tableName, primaryKey, pkVal, colName);
            // Disk mode deletes the file only if it exists and is a regular file, so a missing
            // file is not an error.
            if("file".equals(uploadMode)) {
                String filePath = uploadFolder + tableName + File.separator + pkVal + File.separator + colName
                        + File.separator;
                // 防止文件被删除
                if(FileUtils.isValidFilePath(filePath + fileName)) {
                    File file = new File(filePath + fileName);
                    // 判断文件是否存在
                    if(file.exists() && file.isFile()) {
                        // 文件删除
                        if(!file.delete()) {
                            if(log.isErrorEnabled()) {
                                log.error("MXFRAMEWORK" + "删除磁盘文件失败。");
                            }
                        }
                    }
                }
                else {
                    throw new Exception("Illegal file path : " + filePath + fileName);
                }
            }
            else if("ftp".equals(uploadMode)) {
                // The FTP root is used as sent and given a trailing separator, then joined with
                // tableName/pkVal/colName/.
                String path = request.getParameter("filePath");
                if(!path.endsWith(File.separator)) {
                    path = path + File.separator;
                }
                String filePath = path + tableName + File.separator + pkVal + File.separator + colName
                        + File.separator;
                if(!FileUtils.isValidFilePath(filePath + fileName)) {
                    throw new Exception("Illegal file path : " + filePath + fileName);
                }
                FtpUtils ftp = new FtpUtils();
                ftp.connectFTP(request.getParameter("ftpSecurity"));
                // A false result is logged only; the record lookup and removal below still run.
                boolean success = ftp.deleteFile(filePath, fileName);
                if(!success) {
                    if(log.isErrorEnabled()) {
                        log.error("MXFRAMEWORK" + "删除FTP文件失败。");
                    }
                }
                ftp.closeFTP();
            }
            // The record is found by name in every mode; blob and UDS modes have no storage step
            // above, since blob bytes live in the record and UDS files are removed just below.
            Attachment delAtt = querySingleFile(tableName, pkVal, colName, fileName);
            if(delAtt != null) {
                // 删除文件相关信息
                IDRequestObject iro = new IDRequestObject();
                String[] ids = new String[] { delAtt.getAttachmentId() };
                // The UDS file is deleted by attachmentId, which holds the UDS id, before the
                // record is removed.
                if("uds".equals(uploadMode)) {
                    List<String> delIDs = new ArrayList<String>();
                    delIDs.add(delAtt.getAttachmentId());
                    delUdsFile(delIDs);
                }
                iro.setIds(ids);
                getContextBean().remove(iro);
            }
            // 根据数据信息更新文件列的数据
            if(!isVirtual()) {
                resetFileNames(tableName, colName, primaryKey, pkVal);
            }
            // "success" is written whenever no exception was thrown, including when no record
            // matched.
            response.getWriter().println("success");
        }
        else if("deleteAll".equals(option)) {
            String uploadMode = request.getParameter("uploadMode");
            String uploadFolder = getUploadFolder(request, false);
            String tableName = request.getParameter("tableName");
            String primaryKey = request.getParameter("primaryKey");
            String pkVal = request.getParameter("pkVal");
            String colName = request.getParameter("colName");
            validateParams(uploadMode, tableName, primaryKey, pkVal, colName);
            // Only regular files directly inside the folder are deleted; subfolders and the folder
            // itself stay.
            if("file".equals(uploadMode)) {
                String filePath = uploadFolder + tableName + File.separator + pkVal + File.separator + colName
                        + File.separator;
                if(FileUtils.isValidFilePath(filePath)) {
                    File file = new File(filePath);
                    // 判断目录或文件是否存在
                    if(file.exists() && file.isDirectory()) {
                        String[] tempList = file.list();
                        File temp;
                        for (int i = 0; i < tempList.length; i++) {
                            // 删除当前文件
                            if(!filePath.endsWith(File.separator)) {
                                filePath = filePath + File.separator;
                            }
                            temp = new File(filePath + tempList[i]);
                            if(temp.isFile()) {
                                if(!temp.delete()) {
                                    if(log.isErrorEnabled()) {
                                        log.error("MXFRAMEWORK" + "删除磁盘文件失败："
                                                + temp.getName());
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    throw new Exception("Illegal file path : " + filePath);
                }
            }
            else if("ftp".equals(uploadMode)) {
                String path = request.getParameter("filePath");
                if(!path.endsWith(File.separator)) {
                    path = path + File.separator;
                }
                String filePath = path + tableName + File.separator + pkVal + File.separator + colName
                        + File.separator;
                // The FTP folder is checked before connecting, and deleteAllFile receives the
                // whole folder path.
                if(FileUtils.isValidFilePath(filePath)) {
                    FtpUtils ftp = new FtpUtils();
                    ftp.connectFTP(request.getParameter("ftpSecurity"));
                    ftp.deleteAllFile(filePath);
                    ftp.closeFTP();
                }
                else {
                    throw new Exception("Illegal file path : " + filePath);
                }
            }

            // Records are fetched after storage cleanup; their ids drive both UDS deletion and one
            // batch record removal.
            List<Attachment> result = queryFile(tableName, pkVal, colName);
            List<String> fileIds = new ArrayList<String>();
            for (int i = 0; i < result.size(); i++) {
                fileIds.add(result.get(i).getAttachmentId());
            }
            // With no matching records neither UDS nor the bean is called.
            if(fileIds.size() > 0) {
                if("uds".equals(uploadMode)) {
                    delUdsFile(fileIds);
                }
                // 删除文件相关信息
                IDRequestObject iro = new IDRequestObject();
                String[] idArray = new String[fileIds.size()];
                fileIds.toArray(idArray);
                iro.setIds(idArray);
                getContextBean().remove(iro);
            }
            // 根据数据信息更新文件列的数据
            if(!isVirtual()) {
                resetFileNames(tableName, colName, primaryKey, pkVal);
            }
            response.getWriter().println("success");
        }
    }

    /**
     * 用于主键变动后重新设置文件表数据主键 对tableid下的所有记录，根据attPK编码重新重命名文件。
     */
    private void refreshPk(String option, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Moves attachments from temporary keys to real ones: storage folders are renamed and each
        // record's pk_val and att_path are updated with bound SQL values.
        if("refreshPk".equals(option)) {
            String strSql = "update t_mx_attachment set pk_val = ? , att_path = ? where attachment_id = ?";
            String uploadFolder = getUploadFolder(request, false);
            String tableName = request.getParameter("tableName");
            String uploadMode = request.getParameter("uploadMode");
            validateParams(tableName);
            // Format is "old:new" pairs separated by semicolons, e.g. "tmp1:1001;tmp2:1002".
            String replaceValues = request.getParameter("replaceValues");
            if(replaceValues != null && !replaceValues.equals("")) {
                String[] replaceArray = replaceValues.split(";");
                for (int i = 0; i < replaceArray.length; i++) {
                    String rpVal = replaceArray[i];
                    // Empty pieces, such as the one after a trailing ";", are skipped.
                    if(rpVal != null && !rpVal.equals("")) {
                        // Each non-empty piece must contain a colon; otherwise split(":")[1]
                        // throws and the request fails with only a log entry in doGet.
                        String mxId = rpVal.split(":")[0];
                        String newId = rpVal.split(":")[1];
                        // Both ids are checked as path segments because they become folder names
                        // below.
                        if(FileUtils.isValidFilePath(mxId) && FileUtils.isValidFilePath(newId)) {
                            // 重命名磁盘文件目录
                            if("ftp".equals(uploadMode)) {
                                String path = request.getParameter("filePath");
                                if(!path.endsWith(File.separator)) {
                                    path = path + File.separator;
                                }
                                if(!FileUtils.isValidFilePath(path + tableName)) {
                                    throw new Exception("Illegal file path : " + path + tableName);
                                }
                                FtpUtils ftp = new FtpUtils();
                                ftp.connectFTP(request.getParameter("ftpSecurity"));
                                ftp.rename(path + tableName, mxId, newId);
                                ftp.closeFTP();
                            }
                            else {
                                // Renaming uploadFolder/tableName/mxId/ to newId moves every
                                // column subfolder at once; a missing folder is skipped and a
                                // failed rename is only logged.
                                File resFile = new File(uploadFolder + tableName + File.separator + mxId
                                        + File.separator);
                                if(resFile.isDirectory()) {
                                    File newFile = new File(uploadFolder + tableName + File.separator + newId
                                            + File.separator);

                                    if(!resFile.renameTo(newFile)) {
                                        if(log.isErrorEnabled()) {
                                            log.error("MXFRAMEWORK文件重命名失败。");
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            throw new Exception("parameter replaceValues contains illegal characters. replaceValues="
                                    + replaceValues);
                        }

                        // 根据mxId，查询数据库返回文件记录信息
                        List<Attachment> result = queryFileForData(tableName, mxId);
                        for (int j = 0; j < result.size(); j++) {
                            // 根据newId，更新文件记录的pkVal、attPath
                            String oldPath = result.get(j).getAttPath();
                            if(oldPath != null && !oldPath.equals("")) {
                                // Every occurrence of mxId in the stored path is replaced, e.g.
                                // "orders/tmp1/photo/" with "tmp1:1001" becomes
                                // "orders/1001/photo/".
                                oldPath = oldPath.replaceAll(mxId, newId);
                            }

                            getHibernateDao().updateWithSql(strSql,
                                    new Object[] { newId, oldPath, result.get(j).getAttachmentId() });
                        }
                    }
                }
            }
            response.getWriter().println("success");
        }
    }

    /**
     * Case-insensitive, so "TRUE" counts; a missing parameter gives false.
     */
    private boolean isVirtual() {
        return TRUE.equalsIgnoreCase(isVirtual.get());
    }

    /**
     * The configured list replaces the default entirely and is lowercased, matching the lowercased
     * extension in upload.
     */
    private String getLimitTypes() {
        String result = LIMIT_TYPES;
        String limitType = PlatformConfigUtil.getString("MX_UPLOAD_LIMIT_TYPES");
        if(limitType != null && !"".equals(limitType)) {
            limitType = limitType.toLowerCase();
            result = limitType;
        }
        return result;
    }

    private String getAllowTypes() {
        // The setting key is read with this exact spelling; an empty or missing value falls back
        // to ALLOW_TYPES.
        String allowType = PlatformConfigUtil.getString("MX_UPLOAD_AllOW_TYPES");
        if(!StringUtils.isNullOrEmpty(allowType)) {
            allowType = allowType.toLowerCase();
            return allowType;
        }
        return ALLOW_TYPES;
    }

    /**
     * 判断所上传文件的扩展名是否是允许上传的文件类型
     * 
     * @return TRUE 允许上传 FALSE 不允许上传
     */
    private boolean isAllowedFile(String fileExt) {
        // With "jpg,png" configured, "png" passes but "pn" does not, because only whole
        // comma-wrapped tokens match.
        String allowTypes = getAllowTypes();
        if(StringUtils.isNullOrEmpty(allowTypes)) {
            // 如果不做配置表示不做限制
            return true;
        }
        String allowType = "," + allowTypes + ",";
        return allowType.indexOf("," + fileExt + ",") > -1;
    }
    
    /**
     * 验证参数有效性，防止sql注入和不安全的文件路径
     * @param uploadMode
     * @param tableName
     * @param primaryKey
     * @param pkVal
     * @param colName
     * @throws Exception
     */
    private void validateParams(String uploadMode, String tableName, String primaryKey, String pkVal, String  colName) throws Exception {
        // Table, key value and column are checked both for SQL injection and as path segments,
        // since they are joined into SQL text and into folder paths; primaryKey is only used in
        // SQL, so it gets only the injection check.
        if(StringUtils.isNullOrEmpty(uploadMode)) {
            throw new Exception("uploadMode parameters can not be null");
        }
        if(isIllegalName(tableName)) {
            throw new Exception("Illegal table name =" + tableName);
        }
        if(isIllegalName(pkVal)) {
            throw new Exception("Illegal pkVal =" + pkVal);
        }
        if(SqlUtils.sqlInj(primaryKey)) {
            throw new Exception("Illegal primaryKey =" + primaryKey);
        }
        if(isIllegalName(colName)) {
            throw new Exception("Illegal colName =" + colName);
        }
    }

    private boolean isIllegalName(String value) {
        // A null value skips the path check, so whether null is rejected depends only on
        // SqlUtils.sqlInj.
        return SqlUtils.sqlInj(value) || (value != null && !FileUtils.isValidFilePath(value));
    }

    /**
     * 验证表名有效性，防止sql注入和不安全的文件路径
     * @param tableName
     * @throws Exception
     */
    private void validateParams(String tableName) throws Exception {
        // Used by refreshPk, which takes only a table name from the request for its paths.
        if(isIllegalName(tableName)) {
            throw new Exception("Illegal table name =" + tableName);
        }
        
    }

    /**
     * 验证文件名，防止任意文件下载、文件删除
     * @param fileName
     * @throws Exception
     */
    private void validateFileName(String fileName) throws Exception {
        // Only the file name is checked here; the full path is checked again where a file is
        // opened.
        if(!FileUtils.isValidFileName(fileName)) {
            throw new Exception("Illegal file name =" + fileName);
        }
    }

    /**
     * 根据数据信息更新文件列的数据
     */
    private void resetFileNames(String tableName, String colName, String primaryKey, String pkVal) {
        // Table, column and key names cannot be bound as parameters, so they are joined into the
        // SQL text after validateParams; the name list and key value are bound.
        StringBuffer sbNewFile = new StringBuffer("update " + tableName + " set " + colName + "=? where "
                + primaryKey + "=?");
        // 查询出主表中原附件字段的值，生成新值重置。
        StringBuffer sbName = new StringBuffer();
        // Each name is followed by ";", e.g. records a.txt and b.png give "a.txt;b.png;", and no
        // records give an empty string.
        List<Attachment> result = queryFile(tableName, pkVal, colName);
        for (int i = 0; i < result.size(); i++) {
            sbName.append(result.get(i).getAttName()).append(";");
        }
        getHibernateDao().updateWithSql(sbNewFile.toString(), new Object[] { sbName.toString(), pkVal });
    }

    /**
     * 非结构化上传成功后，获取非结构化的pk值（放在fileId中）， 根据t_mx_attachment返回的attachmentId更新文件表的attachmentId值，将文件主键对应到pk.
     */
    private void resetAttPK(String oldPK, String newPK) {
        // Both ids are checked before the update; a failure throws an unchecked exception, which
        // upload turns into "-2".
        if(SqlUtils.sqlInj(oldPK) || SqlUtils.sqlInj(newPK)) {
            throw new RuntimeException("resetAttPK parameter illegal,oldPK=" + oldPK + " newPK=" + newPK);
        }
        String strSql = "update t_mx_attachment set attachment_id = ? where attachment_id = ?";
        // Replaces the record's generated key with the UDS id so later lookups by attachmentId
        // reach the UDS file.
        getHibernateDao().updateWithSql(strSql, new Object[] { newPK, oldPK });
    }

    /**
     * 删除非结构化文件
     */
    private boolean delUdsFile(List<String> ids) {
        // Deletes one id at a time and stops at the first failure, returning false without trying
        // the remaining ids.
        IFilesService fileService = new UDSServiceManagerFactory().getFilesServiceManager();
        for (int i = 0; i < ids.size(); i++) {
            @SuppressWarnings("rawtypes")
            Map<?, ?> delMsg = fileService.delete(ids.get(i), null, null);
            if(!TRUE.equals(delMsg.get("success"))) {
                String message = (String) delMsg.get("message");
                log.error("非结构化信息：" + message);
                return false;
            }
        }
        return true;
    }

    /**
     * 获取上下文容器
     * 
     * @return 标识符为fileuploadBizc的对象
     */
    private IFileuploadBizc getContextBean() {
        // The bean is looked up from ComponentFactory on every call; nothing is cached in the
        // servlet.
        return (IFileuploadBizc) ComponentFactory.getBean("fileuploadBizc");
    }

    /**
     * 获取上下文容器
     * 
     * @return 标识符为hibernateDao的对象
     */
    private IHibernateDao getHibernateDao() {
        return (IHibernateDao) ComponentFactory.getBean("hibernateDao");
    }

    /**
     * 取回某表的文件信息，拼成JSON数组字符串
     * 
     * @return 文件名、大小、文件标识组成的JSON数组
     */
    private String queryFileNames(String tableName, String pkVal, String colName) {
        // The JSON is built by hand; only attName is escaped, size and id are written as they
        // stand.
        StringBuffer sbName = new StringBuffer("[");
        List<Attachment> result = queryFile(tableName, pkVal, colName);
        for (int i = 0; i < result.size(); i++) {
            Attachment attpo = result.get(i);
            // 文件名按JSON字符串转义
            sbName.append("{\"attName\":\"").append(StringUtils.escapeJson(attpo.getAttName()))
                    .append("\",\"attSize\":\"").append(attpo.getAttSize())
                    .append("\",\"fileId\":\"").append(attpo.getAttachmentId())
                    .append("\"},");
        }
        // The trailing comma after the last object becomes "]"; with no records "[" has no comma
        // and "]" is appended, giving "[]".
        if(sbName.lastIndexOf(",") == sbName.length() - 1) {
            sbName.replace(sbName.lastIndexOf(","), sbName.length(), "]");
        }
        else {
            sbName.append("]");
        }
        return sbName.toString();
    }

    /**
     * 根据表名和主键值查询相关的文件信息
     * 
     * @return 文件记录列表
     */
    private List<Attachment> queryFileForData(String tableName, String pkVal) {
        RequestCondition queryCondition = new RequestCondition();
        // Matches every column of the table, e.g. filter "tableName=orders&pkVal=tmp1".
        queryCondition.setFilter("tableName=" + tableName + "&pkVal=" + pkVal);
        QueryResultObject queryResult = getContextBean().query(queryCondition);
        return queryResult.getItems();
    }

    /**
     * 根据数据项信息查询相关的文件信息
     * 
     * @return 文件记录列表
     */
    private List<Attachment> queryFile(String tableName, String pkVal, String colName) {
        // Parts are joined with "&" only when present, e.g. an empty tableName with colName
        // "photo" and pkVal "42" gives "colName=photo&pkVal=42"; pkVal is always appended.
        RequestCondition queryCondition = new RequestCondition();
        //删除文件时colName可能为null
        String filter = null;
        if(! StringUtils.isNullOrEmpty(tableName)) {
            filter = "tableName=" + tableName;  
        }
        if(! StringUtils.isNullOrEmpty(colName)) {
            filter = filter != null ? (filter + "&colName=") : "colName=";  
            filter = filter + colName;
        }
        filter = filter != null ? (filter + "&pkVal=") : "pkVal=";  
        filter = filter + pkVal;
        queryCondition.setFilter(filter);
        QueryResultObject queryResult = getContextBean().query(queryCondition);
        return queryResult.getItems();
    }

    /**
     * 根据数据项信息和文件名查询单个文件信息
     * 
     * @return 第一条匹配的文件记录，没有时返回null
     */
    private Attachment querySingleFile(String tableName, String pkVal, String colName, String fileName) {
        RequestCondition queryCondition = new RequestCondition();
        // All four fields must match, e.g.
        // "tableName=orders&pkVal=42&colName=photo&attName=a.txt"; only the first match is used.
        queryCondition.setFilter("tableName=" + tableName + "&pkVal=" + pkVal + "&colName=" + colName + "&attName="
                + fileName);
        QueryResultObject queryResult = getContextBean().query(queryCondition);
        List<Attachment> items = queryResult.getItems();
        if(items != null && items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

}
