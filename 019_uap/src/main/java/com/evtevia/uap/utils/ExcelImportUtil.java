/*
 * Reads one sheet of an Excel workbook through Apache POI and turns a rectangular region of it
 * into JSON text with a success flag, an array of row objects and a row count. parseExcel2JsonStr
 * matches header cells against the captions in the map built by getColMap, and keeps the matched
 * column indexes and field names as comma-joined strings. It then walks the data rows and writes
 * each matched cell as a quoted JSON value. A cell inside a merged region takes the value of the
 * region's top-left cell through isMergedRegion and getMergedRegionValue; other cells are
 * converted by getColValue. The input stream is closed in a finally block, whether parsing
 * succeeds or fails.
 */
package com.evtevia.uap.utils;

import com.evtevia.uap.utils.exception.UtilsRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.util.JSONUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.NumberToTextConverter;

public class ExcelImportUtil {
	private static Log LOG = LogFactory.getLog(ExcelImportUtil.class);
	
	/**
	 * 解析Excel文档为json对象字符串
	 * @param in Excel文档输入流
	 * @param columns 列对应的数据库字段
	 * @param captions 需要的Excel列（标题）
	 * @param wbArgs 定位参数 行开始值，行结束值，列开始值，列结束值，工作表位置，行间隔
	 * @return json字符串
	 */
	public static String parseExcel2JsonStr(InputStream in ,String columns ,String captions,int[] wbArgs){
		// 定位参数,指定行开始值，行结束值，列开始值，列结束值，工作表位置
		int horizontalBegin = wbArgs[0];// Excel行开始
		// wbArgs must hold at least six entries. Row begin, column begin and sheet number are
		// 1-based, and an end value of 0 means the sheet's last row or the header row's last cell.
		int horizontalEnd = wbArgs[1];// Excel行结束
		int verticalBegin = wbArgs[2];// Excel列开始
		int verticalEnd = wbArgs[3];// Excel列结束
		int sheetNumber = wbArgs[4];//保存解析excel的工作表位置
		int intervalNum = wbArgs[5];//标题行与实际内容的间隔行数
		
		boolean successful = false;
		String exMessage = "";
		// 定义公共变量
		StringBuffer jsonStr = new StringBuffer();
		StringBuffer tempStr = new StringBuffer();
		Workbook wb = null ;
		try {
			successful = true;
			// 创建Excel对象(兼容Excel版本)wb
			wb = WorkbookFactory.create(in);
			// 获得要解析Excel文档的工作表
			Sheet sheet = wb.getSheetAt(sheetNumber>0?sheetNumber-1:0);
			// 获得要解析Excel文档的结束行（未指定时为表格最后一行+1）
			int rowNum = (horizontalEnd == 0) ? (sheet
					.getLastRowNum() + 1) : (horizontalEnd);// 行数
			// Gives the 0-based header row index: horizontalBegin 1 gives 0, and 0 or a negative
			// value also gives 0. rowNum is used later as an exclusive 0-based bound, so
			// horizontalEnd 10 reads up to index 9, which is the tenth row.
			int rowStart = (horizontalBegin - 1 >= 0) ? horizontalBegin - 1 : 0;// 起始行值
			// 获得要解析Excel文档的有效列数（表格列度-起始列（可指定的起始列，非下标0列））
			int colNum = (verticalEnd == 0) ? ((sheet.getRow(rowStart)
					.getLastCellNum()) - verticalBegin)
					: (verticalEnd - verticalBegin);
			// colNum counts columns from colStart inclusive. With verticalBegin 2 and verticalEnd
			// 5 it is 5-2+1 = 4, covering indexes 1 to 4. With verticalEnd 0 the header row must
			// exist, because its getLastCellNum (one past the last index) is read; lastCellNum 6
			// with verticalBegin 1 gives 6 columns, indexes 0 to 5.
			colNum = colNum + 1;
			// 获取需要的列
			Map<String,String> colMap = new HashMap<String,String>();
			// Without columns the map stays empty, so no header matches and every data row is
			// skipped, which leaves an empty items array.
			if(null!=columns && !"".equals(columns)){
				colMap = getColMap(columns,captions);
			}
			// 循环遍历每行，每行循环每列数据
			Row row = null;
			//拼装Json字符串
			jsonStr.append("\"resultValue\"").append(":").append("{\"items\"").append(":").append("[");
			if(colNum>0){//有列数据
				// 获取标题行
				row = sheet.getRow(rowStart);
				// 获取字段列下标
				// 列开始(指定列开始，非下标从零开始)
				int colStart = verticalBegin - 1;
				String colIndexes = "";//保存对应字段的下标
				String fieldNames = "";//保存对应字段名（数据库字段）
				// 字段与Excel列一一对应
				for (int i = colStart; i < (colNum + colStart); i++) {
					// Each header cell in range is compared, as trimmed string text, with every
					// caption, and the first match wins; a column whose header matches no caption
					// is left out.
					for(Map.Entry<String, String> entry:colMap.entrySet()){
						Cell cell = row.getCell(i, Row.CREATE_NULL_AS_BLANK);
						String header = cell.getStringCellValue().trim();
						if(header.equals(entry.getKey())){
							// colIndexes and fieldNames grow in step, so position k of one belongs
							// to position k of the other. For example, headers Name and Age at
							// indexes 0 and 2, with Name→name and Age→age, give "0,2" and
							// "name,age" once the trailing commas are stripped.
							colIndexes += i+",";
							fieldNames += entry.getValue()+",";
							break;
						}
					}
				}
				
				if(null!=colIndexes&&!"".equals(colIndexes)&&",".equals(colIndexes.substring(colIndexes.length()-1,colIndexes.length()))){
					colIndexes = colIndexes.substring(0,colIndexes.length()-1);
				}if(null!=fieldNames&&!"".equals(fieldNames)&&",".equals(fieldNames.substring(fieldNames.length()-1,fieldNames.length()))){
					fieldNames = fieldNames.substring(0,fieldNames.length()-1);
				}
				
				// Data begins intervalNum rows below the header: a header at index 0 with
				// intervalNum 1 starts at index 2.
				for (int j = rowStart+intervalNum+1; j < rowNum; j++) {//从内容行的第一行开始
					// 第j行json对象
					row = sheet.getRow(j);
					if (row == null) {// 整行空白时按空行处理
						// A missing row is created in the in-memory sheet, so its cells read as
						// blank and it still yields an object of empty strings.
						row = sheet.createRow(j);
					}
					// With no matched field, no object at all is written for the row.
					if (colIndexes == null || "".equals(colIndexes) || fieldNames == null || "".equals(fieldNames)) {
						//未获取到对应字段
						continue;
					}
					jsonStr.append("{");
					// 循环遍历数量及字段名称
					Cell cell = null;
					String key;
					for (int k = 0; k < colIndexes.split(",").length; k++) {
						// 获取每列字段对应的值
						key = fieldNames.split(",")[k];
						jsonStr.append(("\"" + key + "\"")).append(":");
						// 保存Excel字段值
						cell = row.getCell(Integer.valueOf(colIndexes.split(",")[k]),
								Row.CREATE_NULL_AS_BLANK);
						// The merged check comes first, so every cell of a merged block repeats
						// the block's top-left value.
						if (isMergedRegion(sheet, cell)){
							// 合并单元格
							jsonStr.append(JSONUtils.quote(getMergedRegionValue(sheet, cell)));
						} else {
							// 未合并单元格
							jsonStr.append(JSONUtils.quote(getColValue(cell)));
						}
						jsonStr.append(",");
					}
					if (jsonStr
							.substring(jsonStr.length() - 1, jsonStr.length())
							.toString().equals(",")) {
						// Drops the comma after the row's last field before closing the object.
						jsonStr.delete(jsonStr.length() - 1, jsonStr.length());
					}
					jsonStr.append("}").append(",");
				}
				// 清除最后一个","
				if (jsonStr.substring(jsonStr.length() - 1, jsonStr.length())
						.toString().equals(",")) {
					// When no row object was written, the last character is "[" and nothing is
					// removed here.
					jsonStr.delete(jsonStr.length() - 1, jsonStr.length());
				}
			}
			//需要入库的行数
			if(rowNum>0){
				// itemCount covers every row from the first data row up to rowNum, including blank
				// or skipped rows. With rowNum 10, rowStart 0 and intervalNum 0 it is 9, and it is
				// written as a quoted string.
				rowNum = rowNum - rowStart - 1 - intervalNum; 
			}
			jsonStr.append("]").append(",").append("\"itemCount\"")
					.append(":").append(("\"" + rowNum + "\"")).append("}");
		} catch (Exception e) {
			// The exception is rethrown wrapped in UtilsRuntimeException, so a caller receives an
			// exception rather than returned text.
			successful = false;
			jsonStr.setLength(0);
			jsonStr.append("{ \"successful\":\""
					+ successful
					+ "\", \"resultValue\":{ \"items\":[],\"itemCount\":\"0\" },"
					+ "\"resultHint\":\"" + e.getMessage() + "\" }");
			// 包装成自定义异常抛出
			throw new UtilsRuntimeException(e);
		} finally {
			// 关闭输入流
			try {
				in.close();
			} catch (IOException e) {
				if(LOG.isErrorEnabled()){
					LOG.error("关闭输入流出错！" + e.getMessage());
				}
			}
		}
		// 完善返回类型并转化为字符串
		jsonStr.append(",").append("\"resultHint\"").append(":")
				.append(("\"" + exMessage + "\""));
		
		// successful is written unquoted. A full result looks like
		// {"successful":true,"resultValue":{"items":[...],"itemCount":"9"},"resultHint":""}.
		tempStr.append("{").append("\"successful\"").append(":").append(successful)
		.append(",");
		
		jsonStr =  tempStr.append(jsonStr);
		
		jsonStr.append("}");
		
		return jsonStr.toString();
	}
	/**
	 * 解析Excel单元格的值
	 * 
	 * @param cell
	 * @return String
	 */
	private static String getColValue(Cell cell) { 
		// Turns a cell into display text by its type; every branch yields a non-null string.
		String colStr = ""; 
		switch (cell.getCellType()) { 
		case Cell.CELL_TYPE_NUMERIC: {// 数字、日期
			// Cells with a date format come out as "yyyy-MM-dd HH:mm:ss" text.
			if (DateUtil.isCellDateFormatted(cell)) {// 日期
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				colStr = String.valueOf(df.format(cell.getDateCellValue()));
			} else {// 数字
				// .xlsx的单元格转为字符串时整数也带".0"，故按.xls的方式转换
				String temp = NumberToTextConverter.toText(cell.getNumericCellValue()); 
				// 判断是否包含小数点，如果不含小数点，则以字符串读取，如果含小数点，则转换为Double类型的字符串 
				if (temp.indexOf(".") > -1) { 
					// A value containing a dot is reparsed and printed in Double's form, so 3.5
					// stays "3.5", but 12345678.5 becomes "1.23456785E7". An integral value such
					// as 42 keeps the converter's "42", with no ".0".
					colStr = String.valueOf(new Double(temp)).trim();
				} else { 
					colStr = temp.trim(); 
				} 
			}
			break; 
		} 
		case Cell.CELL_TYPE_STRING: { 
			colStr = cell.getStringCellValue().trim(); 
			break; 
		}
		case Cell.CELL_TYPE_FORMULA: { // 公式 
			// This changes the cell's type in the in-memory workbook so that its cached formula
			// result is read as text; the text "#N/A" is removed.
			cell.setCellType(Cell.CELL_TYPE_STRING); 
			if (cell.getStringCellValue() == null) { 
				break; 
			} 
			colStr = cell.getStringCellValue().replaceAll("#N/A", "").trim(); 
			break; 
		} 
		case Cell.CELL_TYPE_BLANK: { // 空 
			colStr = ""; 
			break; 
		} 
		case Cell.CELL_TYPE_BOOLEAN: { // 布尔值 
			colStr = Boolean.toString(cell.getBooleanCellValue()); 
			break; 
		} 
		// Error cells yield an empty string, just like blanks.
		case Cell.CELL_TYPE_ERROR: { // ERROR 
			colStr = ""; 
			break; 
		} 
		default: 
			colStr = ""; 
			break; 
		} 
		return colStr; 
	}
	/**
	 * 获取Excel标题与字段的对应关系（标题为键，字段为值）
	 * 
	 * @param columns
	 * @param captions
	 * @return Map
	 */
	private static Map<String,String> getColMap(String columns, String captions) {
		// Captions become keys and columns become values, paired by position. Columns "a,b,c" with
		// captions "A,B" give {A=a, B=b}; a column without a caption is dropped, and for a
		// repeated caption the last pairing wins.
		String[] cols = columns.split(",");
		String[] caps= captions.split(",");
		Map map = new HashMap();
		for(int i=0;i<cols.length;i++){
			if(caps.length>i){
				map.put(caps[i], cols[i]);
			}
		}
		return map;
	}
	/**
	 * 判断指定的单元格是否是合并单元格
	 * 
	 * @param sheet
	 * @param cell
	 *            单元格
	 * @return
	 */
	public static boolean isMergedRegion(Sheet sheet, Cell cell) {
		// Scans every merged region of the sheet and reports whether the cell's row and column
		// both fall inside one of them.
		int sheetmergerCount = sheet.getNumMergedRegions();
		for (int i = 0; i < sheetmergerCount; i++) {
			CellRangeAddress ca = sheet.getMergedRegion(i);
			int firstC = ca.getFirstColumn();
			int lastC = ca.getLastColumn();
			int firstR = ca.getFirstRow();
			int lastR = ca.getLastRow();
			// 返回包含制定单元格的合并单元格范围
			if (cell.getColumnIndex() <= lastC && cell.getColumnIndex() >= firstC) {
				if (cell.getRowIndex() <= lastR && cell.getRowIndex() >= firstR) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 获取合并单元格的值
	 * 
	 * @param sheet
	 * @param cell
	 *            单元格
	 * @return
	 */
	public static String getMergedRegionValue(Sheet sheet, Cell cell) {
		//记录合并单元个数
		int sheetmergeCount = sheet.getNumMergedRegions();
		//获取合并单元开始，结束行与列
		for (int i = 0; i < sheetmergeCount; i++) {
			// The region's top-left cell is fetched before the range test, so its row must exist
			// for every region that is scanned.
			CellRangeAddress ca = sheet.getMergedRegion(i);
			int firstC = ca.getFirstColumn();
			int lastC = ca.getLastColumn();
			int firstR = ca.getFirstRow();
			int lastR = ca.getLastRow();
			//获取合并单元格第一行第一列的值
			Cell firstCell = sheet.getRow(firstR).getCell(firstC);
			// 返回包含制定单元格的合并单元格范围,制定单元格位于合并范围之内
			if (cell.getColumnIndex() <= lastC && cell.getColumnIndex() >= firstC) {
				if (cell.getRowIndex() <= lastR && cell.getRowIndex() >= firstR) {
					// Returns the top-left cell's value for every cell in the region.
					return getColValue(firstCell);
				}
			}
		}
		// Cells outside all merged regions are converted directly.
		return getColValue(cell);
	}
}
