package com.evtevia.uap.mxframework.excel;

/***************************************************************************
 * Excel导入导出权限控制接口
 **************************************************************************/
public interface IExcelIoPermission {

	/**
	 * 
	 * <pre>
	 * 验证Excel导出权限
	 * @param p_tableName	:表名
	 * @param p_columnNames	:对应字段
	 * @param p_filter		:过滤条件
	 * @return true 表示无权限
	 * </pre>
	 */
	public boolean validateExcelExport(String p_tableName, String p_columnNames,String p_filter) ;
	
	/**
	 * 
	 * <pre>
	 * 验证Excel导入权限
	 * @param p_tableName	:表名
	 * @param p_columnNames	:对应字段
	 * @param p_filter		:过滤条件
	 * @return true 表示无权限
	 * </pre>
	 */
	public boolean validateExcelImport(String p_tableName, String p_columnNames,String p_filter);
}
