/*
 * Builds a one-sheet .xls workbook in memory and streams it to the response as an attachment.
 */
package com.evtevia.uap.mxframework.excel;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * 把数据写成 .xls 下载
 */
public class ExcelUtil {

	/**
	 * 第一行为标题，其后每行一条数据
	 * @param fileName 下载的文件名
	 * @param titles 列标题
	 * @param rows 每条数据为Object[]（多列）或一个值（单列）
	 */
	public static void exportExcel(HttpServletRequest request, HttpServletResponse response, String fileName,
			String[] titles, List rows) throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet();
		Row title = sheet.createRow(0);
		for (int i = 0; i < titles.length; i++) {
			title.createCell(i).setCellValue(titles[i]);
		}
		// A null list yields a sheet with only the title row.
		for (int r = 0; rows != null && r < rows.size(); r++) {
			Object data = rows.get(r);
			Object[] values = data instanceof Object[] ? (Object[]) data : new Object[] { data };
			Row row = sheet.createRow(r + 1);
			for (int i = 0; i < values.length; i++) {
				Object value = values[i];
				// Numbers become numeric cells through doubleValue, so longs beyond 2^53 lose
				// precision. Other values are written as text, and null as an empty cell.
				if (value instanceof Number) {
					row.createCell(i).setCellValue(((Number) value).doubleValue());
				} else {
					row.createCell(i).setCellValue(value == null ? "" : value.toString());
				}
			}
		}
		// reset discards any buffered output so the file is the only content; it throws if the
		// response is already committed.
		response.reset();
		response.setContentType("application/vnd.ms-excel");
		// URLEncoder turns spaces into +, which is rewritten to %20, e.g. my report.xls becomes
		// my%20report.xls.
		response.addHeader("Content-Disposition",
				"attachment;filename=\"" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20") + "\"");
		OutputStream out = response.getOutputStream();
		workbook.write(out);
		out.flush();
	}
}
