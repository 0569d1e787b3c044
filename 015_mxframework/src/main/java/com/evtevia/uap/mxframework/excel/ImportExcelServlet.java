/*
 * Accepts a multipart upload and replies with the spreadsheet's content as a JSON string produced
 * by ExcelImportUtil. It reads column names, captions and up to six integer options from the
 * request parameters and decodes them. It then parses the multipart body and converts the part
 * named "file". The reply stays a fixed unsuccessful empty result when no such part exists or
 * conversion fails.
 */
package com.evtevia.uap.mxframework.excel;

import com.scand.fileupload.ProgressMonitorFileItemFactory;
import com.evtevia.uap.utils.ExcelImportUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 导入Excel的Servlet
 */
public class ImportExcelServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(ImportExcelServlet.class);
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		doPost(request, response);
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException  {
		
		// 列对应的表字段, 列标题
		String columnNames = request.getParameter("columnNames");
		String columnCaptions = request.getParameter("columnCaptions");
		// Defaults for each position. impOptions overrides them by index: extra entries are
		// ignored and non-numeric ones keep their default, e.g. "0,1" gives {0,1,1,0,1,0}.
		int[] importExcelOptions = {1, 0, 1, 0, 1, 0};
		String impOptionsStr = request.getParameter("impOptions");
		if(impOptionsStr != null) {
			// The one-argument decode uses the platform default encoding, while the decodes below
			// use UTF-8.
			impOptionsStr = URLDecoder.decode(impOptionsStr);
			String[] impOptions = impOptionsStr.split(",");
			for(int i=0; i<impOptions.length && i<importExcelOptions.length; i++) {
				try {
					importExcelOptions[i] = Integer.parseInt(impOptions[i]);
				}
				catch(NumberFormatException nfe) {
					log.error(nfe);
				}
			}
		}
		
		try {
			columnNames = columnNames==null? "" : URLDecoder.decode(columnNames, "UTF-8");
			columnCaptions = columnCaptions==null ? "" : URLDecoder.decode(columnCaptions, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			if (log.isErrorEnabled()){
				log.error(e);
			}
		}
		FileItemFactory factory = new ProgressMonitorFileItemFactory(request, null);

		ServletFileUpload upload = new ServletFileUpload(factory);
		List<FileItem> fileItems = null;
		// 获取Excel文件数据流
		InputStream fileIS = null;
		// JSON格式返回信息
		String result = "{ \"successful\":\"false\", \"resultValue\":{ \"items\":[] } }";
		
		try {
			fileItems = upload.parseRequest(request);
			for(FileItem fileItem : fileItems) {
				// If several parts are named "file", each one is converted and the last result is
				// the one returned.
				if(fileItem.getFieldName().equals("file")) {
					fileIS = fileItem.getInputStream();
					// 准备处理Excel文件数据流
					result = ExcelImportUtil.parseExcel2JsonStr(fileIS, columnNames, columnCaptions, importExcelOptions);
				}
			}
		}
		catch (Exception e) {
			if (log.isErrorEnabled()){
				log.error(e);
			}
		}
		finally {
			// Closing in finally releases the upload stream even when conversion throws.
			if(fileIS != null) {
				try {
					fileIS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fileIS = null;
			}
		}
		try {
			// The JSON text is sent with an HTML content type in UTF-8.
			response.setContentType("text/html;charset=UTF-8");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(result);
			response.flushBuffer();
		}
		catch (IOException e) {
			if (log.isErrorEnabled()){
				log.error(e);
			}
		}
	}
}
