/*
 * Collects the string keys the tag library uses to store and look up values in requests, sessions
 * and the global.properties configuration, plus a few default values. Most keys are compile-time
 * constants, either written out or built by appending a suffix to PACKAGE. Six are read through
 * Global when the class is initialized, so they stay fixed afterwards and are null when the
 * property is absent. A group of public static fields is not final and can be reassigned by any
 * code.
 */
package com.evtevia.uap.mxframework.taglib.freemarker.utils.configs;

/**
 * 常量类 定义常用的常量
 * 
 * 
 */
public class Constants {

	/**
	 * A bare key with no package prefix, so it shares a namespace with any other attribute named
	 * isclear.
	 */
	public final static String ISCLEAR = "isclear";
	
	/** 包路径 */
	public static final String PACKAGE = "com.evtevia.uap.web.taglib.util";

	/**
	 * The stored value is spelled PARANTID, which differs from the constant's name, so code that
	 * reads the attribute by a literal string must use that spelling.
	 */
	public static final String PARENTID_KEY = "PARANTID";

	/** List的存储key */
	public static final String BEAN_KEY = Global.getString("html.data");

	/**
	 * Like BEAN_KEY, this is read from the html.child property at class initialization, so the key
	 * is whatever the configuration supplies rather than a fixed name.
	 */
	public static final String BEAN_CHILD_KEY = Global.getString("html.child");

	/** List的存储key */
	public static final String LIST_KEY = Global.getString("list.data");

	/** String的key */
	public static final String STR_KEY = PACKAGE + ".STR";

	/** 基本树的key */
	public static final String BASETREE_KEY = PACKAGE + ".BASETREE";

	/** 选择树向导的key */
	public static final String SELTREE_KEY = PACKAGE + ".SELTREE";

	/** Select标签的key */
	public static final String SELECT_KEY = PACKAGE + ".SELECTTAG";

	/**
	 * Every PACKAGE-based key resolves under "com.evtevia.uap.web.taglib.util", not this class's
	 * package. Changing PACKAGE renames all of these keys at once.
	 */
	public static final String GRID_LENGTH_KEY = PACKAGE + ".GRIDLENGTH";

	/**
	 * Written out in full instead of built from PACKAGE, so a change to PACKAGE leaves it
	 * untouched. The PACKAGE-based keys are compile-time constants whose values are copied into
	 * the classes that use them, so those classes must be recompiled for a PACKAGE change to reach
	 * them.
	 */
	public static final String PAGETOPAGE_KEY = "com.evtevia.uap.web.taglib.util.PAGETOPAGE";

	/**
	 * The image keys below are short unprefixed names. Lookups are case-sensitive, and
	 * LIMITMOVELEFTIMAGE's value has a lowercase l in left, unlike its siblings.
	 */
	public static final String ONEIMAGE = "oneImg";

	public static final String MULTIPLEIMAGE = "multiImg";

	public static final String LIMITMOVERIGHTIMAGE = "limitMoveRight";

	public static final String LIMITMOVELEFTIMAGE = "limitMoveleft";

	public static final String LIMITMOVEUPIMAGE = "limitMoveUp";

	public static final String LIMITMOVEDOWNIMAGE = "limitMoveDown";
	
	/** TAB标签KEY */
	public static final String TABTAG_KEY = PACKAGE + ".TABTAG";
	
	/** 表单标签KEY */
	public static final String FORM_KEY = PACKAGE + ".FORM";
	
	/** query标签KEY */
	public static final String SEARCH_KEY = PACKAGE + ".SEARCH";
		
	/** basegrid标签KEY */
	public static final String BASEGRIDTAG_KEY = PACKAGE+".BASEGRIDTAG";
	
	/** MULTIHEADCOL标签KEY */
	public static final String MULTIHEADCOL_KEY = PACKAGE+".MULTYHEADCOL";
	
	/** pagepolit组件id KEY */
	public static final String PAGEPOLIT_ID_KEY = PACKAGE+".PAGEPOLITID";
	
	/** pagefast组件id KEY */
	public static final String PAGEFAST_ID_KEY = PACKAGE+".PAGEFASTID";
	
	/** pagefast组件pagerowcount KEY */
	public static final String PAGEFAST_PAGEROWCOUNT_KEY = PACKAGE+".PAGEROWCOUNT";
	
	/** gridinfo组件columns KEY */
	public static final String GRIDINFO_COLUMNS_KEY = PACKAGE+".GRIDINFOCOLUMNS";

	/** searchInfo组件columns KEY */
	public static final String SEARCHINFO_COLUMNS_KEY = PACKAGE+".SEARCHINFOCOLUMNS";
	
	/** searchInfo组件columns Json KEY */
	public static final String SEARCHINFO_COLUMNS_JSON = PACKAGE + ".SEARCHINFO";
	
	/**在进行新的查询时，重置分页信息*/
	public static final String SEARCHINFO_RESETPAGEINDEX_KEY = PACKAGE + ".RESETPAGEINDEX";
	
	/** pagepolit组件pageSize KEY */
	public static final String PAGEPOLIT_PAGESIZE_KEY = PACKAGE+".PAGEPOLITPAGESIZE";
	
	/** pagefast组件pageSize KEY */
	public static final String PAGEFAST_PAGESIZE_KEY = PACKAGE+".PAGEFASTPAGESIZE";
	
	/** pagepolit组件currentPageIndex KEY */
	public static final String PAGEPOLIT_CURRENTPAGEINDEX_KEY = PACKAGE+".PAGEPOLITCURRENTPAGEINDEX";
	
	/** pagefast组件currentPageIndex KEY */
	public static final String PAGEFAST_CURRENTPAGEINDEX_KEY = PACKAGE+".PAGEFASTCURRENTPAGEINDEX";
	
	/** pagepolit组件previousPage KEY */
	public static final String PAGEPOLIT_PREVIOUSPAGE_FLAG = PACKAGE+".PAGEPOLITPREVIOUSPAGEFLAG";
	
	/** pagefast组件previousPage KEY */
	public static final String PAGEFAST_PREVIOUSPAGE_FLAG = PACKAGE+".PAGEFASTPREVIOUSPAGEFLAG";
	
	/** pagepolit组件是否选上currentPage复选框KEY */
	public static final String PAGEPOLIT_ISSAVECURRENTPAGECHECKBOX_KEY = PACKAGE+".ISSAVECURRENTPAGECHECKBOX";
	
	/** pagepolit组件是否用currentPage KEY */
	public static final String PAGEPOLIT_ISSAVECURRENTPAGE_KEY = PACKAGE+".ISSAVECURRENTPAGE";
		
	/** gridinfo组件sortType KEY */
	public static final String GRIDINFO_SORTTYPE_KEY = PACKAGE+".GRIDINFOSORTTYPE";

	/** gridinfo组件sortName KEY */
	public static final String GRIDINFO_SORTNAME_KEY = PACKAGE+".GRIDINFOSORTNAME";
	
	/** gridinfo组件sortsInfo KEY */
	public static final String GRIDINFO_SORTSINFO_KEY = PACKAGE+".GRIDINFOSORTSINFO";
	
	/** gridinfo组件primaryKey KEY */
	public static final String GRIDINFO_PRIMARY_KEY = PACKAGE+".GRIDINFOPRIMARY";	
	
	/**
	 * The jframe.web keys form a namespace separate from PACKAGE and are unaffected by changing
	 * it.
	 */
	public static final String PAGEPOLIT_KEY = "jframe.web.PagePolit";
	public static final String PAGEFAST_KEY = "jframe.web.PageFast";
	/** searchinfo key search标签访问后台返回的searchinfo对象，此对象里包含了标签的属性内容values, BaseGrid用此对象来库管其grid的columininfo */
	public static final String SEARCHINFO_KEY = "jframe.web.SearchInfo";
	public static final String GRIDINFO_KEY = "jframe.web.GridInfo";
	/**
	 * Read from flexgrid.unique when the class initializes. Because it is not a compile-time
	 * constant, reading it triggers that initialization and therefore the first load of
	 * global.properties if none has happened yet.
	 */
	public static final String FLEXGRIDUNIQUE = Global.getString("flexgrid.unique");
	/**
	 * A literal key, unlike its two neighbours, which are read from configuration.
	 */
	public static final String CONTAINER_KEY ="jframe.web.Container";
	/**
	 * Read from flexgrid.join under the same rules as FLEXGRIDUNIQUE.
	 */
	public static final String FLEXGRIDJOIN =  Global.getString("flexgrid.join");
	/**
	 * This and the next two hold the property names themselves, not the configured values, unlike
	 * FLEXGRIDUNIQUE and FLEXGRIDJOIN.
	 */
	public static final String FLEXGRIDMEDIA = "flexgrid.MediaType";//导出media Type
	public static final String FLEXGRIDEXPORTTYPE = "flexgrid.exportType";//导出文件类型
	public static final String FLEXGRIDROWCOUNT = "flexgrid.rowCount";//导出文件最大行数
	/**
	 * Its value sits under web.taglib.flexgrid, a different prefix from the three keys above.
	 */
	public static final String FLEXGRIDISEXPORTED = "web.taglib.flexgrid.excel";
	
	/** Property标签属性的key */
	public static final String PROP = "prop";

	/** 按照ognl的key */
	public static final String OGNL = "ognl";

	/**
	 * The configured symbol from web.taglib.property.symbol, fixed at class initialization and
	 * null if the property is missing.
	 */
	public static final String SYMBOL = Global.getString("web.taglib.property.symbol");

	/** Locale存储的key */
	public static final String LOCALE = "com.evtevia.uap.web.taglib.util.locale";
	
	/** Xhtml的key */
	public static final String XHTML_KEY = "com.evtevia.uap.web.taglib.util.xhtml_key";
	
	/** Token的key */
	public static final String TRANSACTION_TOKEN_KEY = "com.evtevia.uap.web.taglib.util.token";

    /** multipart 类配置的key */
    public static String MULTIPART_KEY = "jframe.multipartClass";
    /** 上传文件大小配置的key 最大 */
    public static String UPLOAD_SIZEMAX = "upload.sizeMax";
    /** 上传文件大小配置的key 临界值 */
    public static String UPLOAD_SIZETHREADSHOLD = "upload.sizeThreadshold";
    /** 上传文件大小配置的key 临时文件夹 */
    public static String UPLOAD_TEMPDIR = "upload.tempDir";
    /** 上传文件大小配置的key  缓冲区 */
    public static String UPLOAD_BUFFERSIZE = "upload.bufferSize";
    
    /**标签配置的上传导入default*/
    public static String DATE_DEFAULTFORMAT = "date.defaultformat";
    /**
     * Like the rest of this group, these fields are not final, so an assignment anywhere changes
     * them for every later reader. Callers read the current value at run time rather than a copy
     * fixed at compile time.
     */
    public static String DATETIME_DEFAULTFORMAT = "datetime.defaultformat";
    public static String DATETIMESECOND_DEFAULTFORMAT = "datetimesecond.defaultformat";

    /**
     * Key names for the logo and loading images, also non-final.
     */
    public static String LOADING_LOGO = "loading.images.logo";
    public static String LOADING_LOADING = "loading.images.loading";
    
    /** multipart 处理器 */
    public static final String MULTIPART_REQUEST_HANDLE = "multipart_request_handle";

    /** 配置的token的存放的key */
    public static final String TOKEN_KEY_SESSION = "token_key_session";

    /** fromNum key */
    public static final String PAGE_FROM = "com.evtevia.uap.web.taglib.util.PAGEFROM";
	
	/** toNum key */
	public static final String PAGE_TO = "com.evtevia.uap.web.taglib.util.PAGETO";
	
	/**默认保存之后返回的action*/
	public static final String EDIT_FLEXGRD_DEFAULT_ACTION = "saveAndContinue.so";
	
	/**页面提交的按钮类型*/
	public static final String EDIT_FLEXGRD_SAVE_TYPE = "save_type";	
	
	/**编辑表格是否选中翻页控件的复选框checkbox的选中状态参数名称*/
	public static final String EDIT_FLEXGRD_CHECKBOX_CHEXKED = "web.taglib.pagepolit.checkbox.checked";
	
	/** PagePolit regionType */
	public static final String MultiFather_KEY = ".MULTIBUTTON";

	/** is select key */
	public static final String IS_SELECT_FLAG = PACKAGE+".IS_SELECT";
		
	/** is select key */
	public static final String DYNAMIC_PAGE_SIZE = PACKAGE+".dynamicPageSize";	
	
	/** is select key */
	public static final String SELECT_PAGE_SIZE = "web.taglib.pagepolit.dynamicPageSize";
	
	/**结果集是否加载在session中*/
	public static final String IS_GRID_FILTER = "web.taglib.editgrid.filter";
	
	/** fastgrid is select key */
	public static final String FLEXGRID_FILTER = "web.taglib.flexgrid.filter";
	
	
	/** pagefast组件是否进行安全性检查验证 key */
	public static final String SEARCH_SAFE_VALIDATE = "web.taglib.flexgrid.search.safeValidate";
	
	/** pagefast组件进行过滤的字符 key */
	public static final String SEARCH_SAFE_VALIDATE_FILTER_STRING = "web.taglib.flexgrid.search.safeValidate.filterString";
	
	/** pagefast组件进行过滤的字符 default */
	public static final String SEARCH_SAFE_VALIDATE_FILTER_STRING_DEFAULT = "\' + ; -- < > and or";
	
	/** pagefast组件是否进行去空格 key */
	public static final String SEARCH_IS_TRIM = "web.taglib.flexgrid.search.isTrim";
	
	/**
	 * 已定制查询方案标识
	 */
	public static final String CUSTOM_SEARCH_KEY = "customSearchInfo";

}
