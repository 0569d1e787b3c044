/*
 * Checks ExcelImportUtil.parseExcel2JsonStr against workbooks built in memory with Apache POI, in
 * both the .xls (HSSF) and .xlsx (XSSF) formats. The workbook helper fills a sheet and serialises
 * it to bytes. The parse helper feeds those bytes back with column keys, title captions and an int
 * settings array. Each test compares the whole JSON text that comes back, and the last test gives
 * bytes that are no workbook and expects a UtilsRuntimeException.
 */
package com.evtevia.uap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evtevia.uap.utils.exception.UtilsRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelImportUtilTest {

	/**
	 * Items list fields in the order of the requested keys, not the sheet's column order. 张三 loses
	 * its trailing space, 30 reads as "30" and the dated cell as "1990-01-02 00:00:00". 李四's
	 * missing cells give "", its boolean gives "true", and DEPT repeats the merged 研发. itemCount
	 * is a string.
	 */
	private static final String EXPECTED = "{\"successful\":true,\"resultValue\":{\"items\":["
			+ "{\"USER_NAME\":\"张三\",\"AGE\":\"30\",\"SCORE\":\"1.5\",\"BIRTHDAY\":\"1990-01-02 00:00:00\",\"DEPT\":\"研发\"},"
			+ "{\"USER_NAME\":\"李四\",\"AGE\":\"\",\"SCORE\":\"true\",\"BIRTHDAY\":\"\",\"DEPT\":\"研发\"}"
			+ "],\"itemCount\":\"2\"},\"resultHint\":\"\"}";

	/** title row 1, one blank row between title and data, DEPT merged over both data rows, a column not asked for */
	private static byte[] workbook(Workbook wb) throws Exception {
		Sheet sheet = wb.createSheet("data");
		Row title = sheet.createRow(0);
		String[] captions = { "姓名", "备注", "年龄", "得分", "生日", "部门" };
		for (int i = 0; i < captions.length; i++) {
			title.createCell(i).setCellValue(captions[i]);
		}
		// Row 1 exists but has no cells, and EXPECTED holds no item for it. With settings ending
		// in 1 the empty row is dropped, while missingRowAndQuotes, whose settings end in 0, gets
		// an empty item for its absent row.
		sheet.createRow(1);
		Row r1 = sheet.createRow(2);
		r1.createCell(0).setCellValue("张三 ");
		r1.createCell(1).setCellValue("skip");
		r1.createCell(2).setCellValue(30);
		r1.createCell(3).setCellValue(1.5);
		CellStyle date = wb.createCellStyle();
		date.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field first, so the date is exactly midnight as EXPECTED prints it;
		// without it the current time of day would leak into the cell.
		c.clear();
		c.set(1990, 0, 2);
		r1.createCell(4).setCellValue(c.getTime());
		r1.getCell(4).setCellStyle(date);
		r1.createCell(5).setCellValue("研发");
		Row r2 = sheet.createRow(3);
		r2.createCell(0).setCellValue("李四");
		r2.createCell(3).setCellValue(true);
		// Only r1 holds the DEPT value, so 李四 showing 研发 proves the merged region's value is read
		// for every row it covers.
		sheet.addMergedRegion(new CellRangeAddress(2, 3, 5, 5));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	private static String parse(byte[] excel) {
		// Five keys pair with five captions; the sheet's 备注 column is not asked for and is left
		// out of every item.
		return ExcelImportUtil.parseExcel2JsonStr(new ByteArrayInputStream(excel),
				"USER_NAME,AGE,SCORE,BIRTHDAY,DEPT", "姓名,年龄,得分,生日,部门", new int[] { 1, 0, 1, 0, 1, 1 });
	}

	@Test
	public void parsesXlsAndXlsx() throws Exception {
		assertEquals(EXPECTED, parse(workbook(new HSSFWorkbook())));
		assertEquals(EXPECTED, parse(workbook(new XSSFWorkbook())));
	}

	@Test
	public void missingRowAndQuotes() throws Exception {
		// no row at all between the title and the data row; a value with a quote and a backslash
		Workbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet("data");
		sheet.createRow(0).createCell(0).setCellValue("姓名");
		sheet.createRow(2).createCell(0).setCellValue("say \"hi\" \\");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		// The expected text shows the quote and the backslash escaped in the JSON, and the absent
		// row still yielding an item with an empty value.
		assertEquals("{\"successful\":true,\"resultValue\":{\"items\":[{\"USER_NAME\":\"\"},"
				+ "{\"USER_NAME\":\"say \\\"hi\\\" \\\\\"}],\"itemCount\":\"2\"},\"resultHint\":\"\"}",
				ExcelImportUtil.parseExcel2JsonStr(new ByteArrayInputStream(out.toByteArray()), "USER_NAME", "姓名",
						new int[] { 1, 0, 1, 0, 1, 0 }));
	}

	@Test
	public void notAnExcelFileThrows() {
		try {
			parse("plain text".getBytes());
			fail();
		} catch (UtilsRuntimeException e) {
			// expected
		}
	}
}
