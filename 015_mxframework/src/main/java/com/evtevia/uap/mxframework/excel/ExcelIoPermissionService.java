/*
 * Holds one class-wide, static export/import permission check that callers may replace at runtime.
 * When no handler has been set, getExcelIoPermissionHanlder falls back to the default, which lets
 * every request through.
 */
package com.evtevia.uap.mxframework.excel;

/***************************************************************************
 * ExcelExport权限控制服务
 **************************************************************************/
public class ExcelIoPermissionService {
	
	/**
	 * <pre>
	 * 默认的实现
	 * 特点：不拦截任何Excel导入导出操作
	 * 未配置权限处理器时生效
	 * </pre>
	 */
	private static IExcelIoPermission excelIoDefaultPermissionImpl = new ExcelIoPermissionDefaultImpl();
	
	/**
	 * <pre>
	 * Excel导入导出权限接口
	 * 用户自己的实现
	 * </pre>
	 */
	private static IExcelIoPermission excelIoPermissionHandler = null ;

	/**
	 * return the excelIoPermissionHandler
	 */
	public static IExcelIoPermission getExcelIoPermissionHandler() {
		// Returns the raw field, which may be null, unlike getExcelIoPermissionHanlder below,
		// which never returns null.
		return excelIoPermissionHandler;
	}

	/**
	 * @param excelIoPermissionHandler the excelIoPermissionHandler to set
	 */
	public static void setExcelIoPermissionHandler(IExcelIoPermission excelIoPermissionHandler) {
		ExcelIoPermissionService.excelIoPermissionHandler = excelIoPermissionHandler;
	}

	/**
	 * 
	 * <pre>
	 * 获取Excel导入导出权限接口，未配置时返回默认实现
	 * </pre>
	 */
	public static IExcelIoPermission getExcelIoPermissionHanlder()
	{
		// A null handler means none has been configured, so the permissive default is used.
		if (null == excelIoPermissionHandler)
		{
			return excelIoDefaultPermissionImpl;
		} else {
			return excelIoPermissionHandler ;
		}
	}
}
