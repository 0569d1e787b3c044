/*
 * Permission check that never blocks anything: both methods return false, which the interface
 * reads as permission granted.
 */
package com.evtevia.uap.mxframework.excel;

public class ExcelIoPermissionDefaultImpl implements IExcelIoPermission {
	
	@Override
	public boolean validateExcelExport(String tableName, String columnNames,String filter) {
		
		return false;
	}
	
	@Override
	public boolean validateExcelImport(String tableName, String columnNames,String filter) {
		return false;
	}
	
}
