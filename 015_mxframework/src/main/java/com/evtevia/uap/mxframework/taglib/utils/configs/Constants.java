/*
 * Holds the string keys and property names shared by the tag library. Most request and session
 * keys are built by appending a suffix to PACKAGE, so they share one prefix. Six values (BEAN_KEY,
 * BEAN_CHILD_KEY, LIST_KEY, FLEXGRIDUNIQUE, FLEXGRIDJOIN and SYMBOL) are read from
 * global.properties through Global.getString when this class is first initialized, so that file is
 * loaded at that moment. Final fields set from string literals are compile-time constants and are
 * copied into the classes that use them, so changing one means recompiling those classes; the
 * values read through Global are not copied this way.
 */
package com.evtevia.uap.mxframework.taglib.utils.configs;

/**    
 * All constans 
 * 
 */
public class Constants {

	/** The package name for application */
	public static final String PACKAGE = "com.evtevia.uap.web.taglib.util";

	/**
	 * Keys are matched by exact text wherever they are used, so this literal can only change if
	 * every reader and writer of the attribute changes with it.
	 */
	public static final String PARENTID_KEY = "PARANTID";

	/**
	 * Resolved once, during class initialization, from the html.data property. If
	 * global.properties has no such key, Properties.getProperty returns null and this field stays
	 * null. If the file cannot be found, Global throws a RuntimeException and this class fails to
	 * initialize.
	 */
	public static final String BEAN_KEY = Global.getString("html.data");

	/**
	 * Read from html.child in the same way, so a missing property leaves this field null.
	 */
	public static final String BEAN_CHILD_KEY = Global.getString("html.child");

	/** List key name in request ,session attribute and so on */
	public static final String LIST_KEY = Global.getString("list.data");

	/** String key name in request ,session attribute and so on */
	public static final String STR_KEY = Constants.PACKAGE + ".STR";

	/**
	 * Shows the prefix rule: this value is com.evtevia.uap.web.taglib.util.BASETREE. Joining two
	 * constant strings with + still gives a compile-time constant.
	 */
	public static final String BASETREE_KEY = Constants.PACKAGE+ ".BASETREE";

	public static final String SELTREE_KEY = Constants.PACKAGE+ ".SELTREE";

	public static final String SELECT_KEY = Constants.PACKAGE+ ".SELECTTAG";

	public static final String GRID_LENGTH_KEY = Constants.PACKAGE+ ".GRIDLENGTH";

	public static final String PAGETOPAGE_KEY = Constants.PACKAGE+ ".PAGETOPAGE";

	/**
	 * The image names from here down to LIMITMOVEDOWNIMAGE are bare literals with no PACKAGE
	 * prefix, so they carry no namespace of their own.
	 */
	public static final String ONEIMAGE = "oneImg";

	public static final String MULTIPLEIMAGE = "multiImg";

	public static final String LIMITMOVERIGHTIMAGE = "limitMoveRight";

	public static final String LIMITMOVELEFTIMAGE = "limitMoveleft";

	public static final String LIMITMOVEUPIMAGE = "limitMoveUp";

	public static final String LIMITMOVEDOWNIMAGE = "limitMoveDown";

	public static final String TABTAG_KEY = Constants.PACKAGE+ ".TABTAG";

	public static final String FORM_KEY = Constants.PACKAGE+ ".FORM";

	public static final String SEARCH_KEY = Constants.PACKAGE+ ".SEARCH";

	public static final String BASEGRIDTAG_KEY = Constants.PACKAGE
			+ ".BASEGRIDTAG";

	public static final String ISCLEAR = "isclear";

	/**
	 * Resolves to com.evtevia.uap.web.taglib.util.MULTYHEADCOL, and code reading the attribute
	 * must use that exact suffix.
	 */
	public static final String MULTIHEADCOL_KEY = Constants.PACKAGE
			+ ".MULTYHEADCOL";

	public static final String PAGEPOLIT_ID_KEY = Constants.PACKAGE
			+ ".PAGEPOLITID";

	public static final String PAGEFAST_ID_KEY = Constants.PACKAGE
			+ ".PAGEFASTID";

	/**
	 * The suffix here is only .PAGEROWCOUNT, with no PAGEFAST part, so the full key is
	 * com.evtevia.uap.web.taglib.util.PAGEROWCOUNT.
	 */
	public static final String PAGEFAST_PAGEROWCOUNT_KEY = Constants.PACKAGE
	+ ".PAGEROWCOUNT";

	public static final String GRIDINFO_COLUMNS_KEY = Constants.PACKAGE
			+ ".GRIDINFOCOLUMNS";

	public static final String SEARCHINFO_COLUMNS_KEY = Constants.PACKAGE
	+ ".SEARCHINFOCOLUMNS";

	public static final String SEARCHINFO_COLUMNS_JSON = Constants.PACKAGE
	+ ".SEARCHINFO";

	public static final String SEARCHINFO_RESETPAGEINDEX_KEY = Constants.PACKAGE+ ".RESETPAGEINDEX";

	public static final String PAGEPOLIT_PAGESIZE_KEY = Constants.PACKAGE
			+ ".PAGEPOLITPAGESIZE";

	public static final String PAGEFAST_PAGESIZE_KEY = Constants.PACKAGE
			+ ".PAGEFASTPAGESIZE";

	public static final String PAGEPOLIT_CURRENTPAGEINDEX_KEY = Constants.PACKAGE
			+ ".PAGEPOLITCURRENTPAGEINDEX";

	public static final String PAGEFAST_CURRENTPAGEINDEX_KEY = Constants.PACKAGE
			+ ".PAGEFASTCURRENTPAGEINDEX";

	public static final String PAGEPOLIT_PREVIOUSPAGE_FLAG = Constants.PACKAGE
			+ ".PAGEPOLITPREVIOUSPAGEFLAG";

	public static final String PAGEFAST_PREVIOUSPAGE_FLAG = Constants.PACKAGE
			+ ".PAGEFASTPREVIOUSPAGEFLAG";

	/**
	 * The suffix has no PAGEPOLIT part, so the key is
	 * com.evtevia.uap.web.taglib.util.ISSAVECURRENTPAGECHECKBOX.
	 */
	public static final String PAGEPOLIT_ISSAVECURRENTPAGECHECKBOX_KEY = Constants.PACKAGE
			+ ".ISSAVECURRENTPAGECHECKBOX";
	
	public static final String PAGEPOLIT_ISSAVECURRENTPAGE_KEY = Constants.PACKAGE
			+ ".ISSAVECURRENTPAGE";

	public static final String GRIDINFO_SORTTYPE_KEY = Constants.PACKAGE
			+ ".GRIDINFOSORTTYPE";

	public static final String GRIDINFO_SORTNAME_KEY = Constants.PACKAGE
			+ ".GRIDINFOSORTNAME";

	public static final String GRIDINFO_SORTSINFO_KEY = Constants.PACKAGE
	+ ".GRIDINFOSORTSINFO";

	public static final String GRIDINFO_PRIMARY_KEY = Constants.PACKAGE
	+ ".GRIDINFOPRIMARY";

	/**
	 * The four jframe.web keys below are fixed literals and do not use the PACKAGE prefix.
	 */
	public static final String PAGEPOLIT_KEY = "jframe.web.PagePolit";

	public static final String PAGEFAST_KEY = "jframe.web.PageFast";

	public static final String SEARCHINFO_KEY = "jframe.web.SearchInfo";

	public static final String GRIDINFO_KEY = "jframe.web.GridInfo";

	/**
	 * Loaded from the flexgrid.unique property at class initialization, and null if that property
	 * is absent.
	 */
	public static final String FLEXGRIDUNIQUE = Global
			.getString("flexgrid.unique");

	public static final String CONTAINER_KEY = "jframe.web.Container";

	public static final String FLEXGRIDJOIN = Global.getString("flexgrid.join");

	/**
	 * Unlike FLEXGRIDUNIQUE and FLEXGRIDJOIN, this text is the key itself and is not looked up in
	 * global.properties.
	 */
	public static final String FLEXGRIDMEDIA = "flexgrid.MediaType";

	public static final String FLEXGRIDEXPORTTYPE = "flexgrid.exportType";

	public static final String FLEXGRIDROWCOUNT = "flexgrid.rowCount";

	public static final String FLEXGRIDISEXPORTED = "web.taglib.flexgrid.excel";

	public static final String PROP = "prop";

	public static final String OGNL = "ognl";

	public static final String SYMBOL = Global
			.getString("web.taglib.property.symbol");

	/**
	 * Written out in full rather than built from PACKAGE, so it keeps this value if PACKAGE is
	 * ever changed. The same holds for XHTML_KEY, TRANSACTION_TOKEN_KEY, PAGE_FROM and PAGE_TO.
	 */
	public static final String LOCALE = "com.evtevia.uap.web.taglib.util.locale";

	public static final String XHTML_KEY = "com.evtevia.uap.web.taglib.util.xhtml_key";
	
	public static final String TRANSACTION_TOKEN_KEY = "com.evtevia.uap.web.taglib.util.token";

	/**
	 * Global Configs with global.properties file Just for Web
	 */
	public static String MULTIPART_KEY = "jframe.multipartClass";

	/**
	 * The fields from MULTIPART_KEY to LOADING_LOADING are not final, so any code may reassign
	 * them at run time. They are read at each use instead of being copied into callers.
	 */
	public static String UPLOAD_SIZEMAX = "upload.sizeMax";

	public static String UPLOAD_SIZETHREADSHOLD = "upload.sizeThreadshold";

	public static String UPLOAD_TEMPDIR = "upload.tempDir";

	public static String UPLOAD_BUFFERSIZE = "upload.bufferSize";

	public static String DATE_DEFAULTFORMAT = "date.defaultformat";

	public static String DATETIME_DEFAULTFORMAT = "datetime.defaultformat";
	
	public static String DATETIMESECOND_DEFAULTFORMAT = "datetimesecond.defaultformat";

	public static String LOADING_LOGO = "loading.images.logo";

	public static String LOADING_LOADING = "loading.images.loading";
	
	/**
	 * Final and unprefixed, so it is a plain attribute name shared across the application.
	 */
	public static final String MULTIPART_REQUEST_HANDLE = "multipart_request_handle";
	
	/**
	 * 针对token防止提交重复
	 */
	public static final String TOKEN_KEY_SESSION = "token_key_session";

	// 记录翻页前后在当前页中的数据状态
	public static final String PAGE_FROM = "com.evtevia.uap.web.taglib.util.PAGEFROM";

	public static final String PAGE_TO = "com.evtevia.uap.web.taglib.util.PAGETO";
	
	/** editFlexGrid 标签常量定义 ****************************************************************************************************************************************************************************************************/
	
	/**
	 * editflexgrid默认的保存action
	 */
	public static final String EDIT_FLEXGRD_DEFAULT_ACTION = "saveAndContinue.so";
	
	/**
	 * editFlexGrid保存类型  
	 * 如果是page的保存方式页面的header中value值为 page 
	 */
	public static final String EDIT_FLEXGRD_SAVE_TYPE = "save_type";
	
	/**
	 * A dotted property-style name used as a literal. It is not read through Global here.
	 */
	public static final String EDIT_FLEXGRD_CHECKBOX_CHEXKED = "web.taglib.pagepolit.checkbox.checked";
	
	/**
	 * 复合按钮的父亲与孩子的关系映射 key
	 */
	public static final String MultiFather_KEY = ".MULTIBUTTON";

	/** pagepolit 标签常量定义 ****************************************************************************************************************************************************************************************************/
	
	/**
	 * 标记是否为选择按钮(返回为一条信息)
	 */
	public static final String IS_SELECT_FLAG = "com.evtevia.uap.web.taglib.util.IS_SELECT";
	
	/**
	 * 用于flexgrid快速翻页时动态查询的pageSize
	 */
	public static final String DYNAMIC_PAGE_SIZE = "com.evtevia.uap.web.taglib.util.dynamicPageSize";
	
	/**
	 * 用于标记动态的pageSize 
	 */
	public static final String SELECT_PAGE_SIZE = "web.taglib.pagepolit.dynamicPageSize";
	
	
	
	
	/** 安全校验配置项 *****************************************************************************************************************************************************************************************************/
		
	/**
	 * editgrid的过滤配置 值为on or off 配置此值不在web.xml中的过滤器过滤的url
	 */
	public static final String IS_GRID_FILTER = "web.taglib.editgrid.filter";
	
	/**
	 * flexgrid的过滤配置 值为on or off 配置此值不在web.xml中的过滤器过滤的url
	 */
	public static final String FLEXGRID_FILTER = "web.taglib.flexgrid.filter";
	
	/**
	 * flexgrid的查询是否进行SQL注入处理
	 */
	public static final String SEARCH_SAFE_VALIDATE = "web.taglib.flexgrid.search.safeValidate";
	
	/**
	 * flexgrid的查询进行SQL注入处理的过滤字符串配置项
	 */
	public static final String SEARCH_SAFE_VALIDATE_FILTER_STRING = "web.taglib.flexgrid.search.safeValidate.filterString";
	
	/**
	 * flexgrid的查询进行SQL注入处理的默认正则
	 */
	public static final String SEARCH_SAFE_VALIDATE_FILTER_STRING_DEFAULT = "' + ; -- < > and or";
	
	/**
	 * flexgrid的查询控制是否进行首尾空校验
	 */
	public static final String SEARCH_IS_TRIM = "web.taglib.flexgrid.search.isTrim";


	/**
	 * 定制查询key
	 */
	public static final String CUSTOM_SEARCH_KEY = "customSearchInfo";
}
