/*
 * Serves an Excel download of rows read either through a plain SQL query on a named table or
 * through a Hibernate-mapped entity class. doPost reads the request parameters and first asks the
 * permission handler, where true means denied. It then resolves the entity class when poName is
 * given and fills in defaults for columns, captions and file name. After URL-decoding and checking
 * those values against configured patterns, it calls one of the two _getData overloads and passes
 * the caption titles and rows to ExcelUtil. On the entity path, each row's properties are read
 * through cached bean getters into Object arrays.
 */
package com.evtevia.uap.mxframework.excel;

import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.mxframework.taglib.utils.StringUtils;
import com.evtevia.uap.mxframework.utils.FileUtils;
import com.evtevia.uap.mxframework.utils.SqlUtils;
import com.evtevia.uap.persistence.IHibernateDao;
import com.evtevia.uap.persistence.criterion.QueryCriteria;
import com.evtevia.uap.utils.ComponentFactory;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.EntityMode;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;

public class ExportExcelServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(ExportExcelServlet.class);

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET requests are handled exactly like POST.
        this.doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        try {
            String fileName = request.getParameter("fileName");
            String tableName = request.getParameter("tableName");
            String columnNames = request.getParameter("columnNames");
            String columnCaptions = request.getParameter("columnCaptions");
            String pageIndexStr = request.getParameter("pageIndex");
            String pageSizeStr = request.getParameter("pageSize");
            String filter = request.getParameter("filter");
            
            // A true result means the caller has no permission. The message is written and no file
            // is produced.
            if(ExcelIoPermissionService.getExcelIoPermissionHanlder().validateExcelExport(tableName,columnNames,filter))
            {
            	response.getWriter().println("No permission to Export or Import.");
            	return;
            }
            
            String poName = request.getParameter("poName");
            String poColumns = request.getParameter("poColumnNames");
            Class clazz = null;

            if (!StringUtils.isNullOrEmpty(poName)) {
                ClassMetadata cmd = null;
                try {
                    // Any failure in this lookup, for example a name with no mapping, is logged
                    // and the request ends without writing a response.
                    SessionFactory sf = (SessionFactory) ComponentFactory.getBean("sessionFactory");
                    cmd = sf.getClassMetadata(poName);
                    clazz = cmd.getMappedClass(EntityMode.POJO);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    log.error("load [" + poName + "]失败!", e);
                    return;
                }

                // Without explicit columns, the identifier followed by every mapped property
                // becomes both columns and captions, e.g. id "id" with properties name and age
                // gives "id,name,age".
                if (StringUtils.isNullOrEmpty(poColumns)) {
                    String[] pNames = cmd.getPropertyNames();
                    List<String> pNameList = new ArrayList<String>();
                    pNameList.add(cmd.getIdentifierPropertyName());
                    pNameList.addAll(Arrays.asList(pNames));
                    poColumns = columnCaptions = concat(pNameList);
                }
                // Captions fall back to the property names when only poColumnNames was given.
                if (StringUtils.isNullOrEmpty(columnCaptions)) {
                    columnCaptions = poColumns;
                }
            }

            // -1 marks an unpaged query. Paging applies only when both pageIndex and pageSize are
            // supplied; if only one is present, the query stays unpaged.
            int pageIndex = -1;
            int pageSize = -1;
            if (pageIndexStr != null && pageSizeStr != null) {
                try {
                    pageIndex = Integer.parseInt(pageIndexStr);
                    pageSize = Integer.parseInt(pageSizeStr);
                }
                catch (Exception e) {
                    if (log.isErrorEnabled()) {
                        log.error("转换 PageIndex 或者 PageSize 时出错", e);
                    }
                    // A non-numeric page value ends the request with no output.
                    return;
                }
            }
            // At least one source is required: a table name or a resolved entity class.
            if (StringUtils.isNullOrEmpty(tableName) && clazz == null) {
                log.info("export excel required parameter 'tableName' or 'poName'!");
                return;
            }
            if (StringUtils.isNullOrEmpty(columnNames)) {
                // "*" selects every column on the SQL path. The entity path reads poColumns
                // instead.
                columnNames = "*";
            }
            if (StringUtils.isNullOrEmpty(columnCaptions)) {
                columnCaptions = columnNames;
            }
            else {
                // Only supplied captions are decoded. Captions defaulted from columnNames are used
                // as they are.
                columnCaptions = java.net.URLDecoder.decode(columnCaptions, "UTF-8");
            }
            if (fileName == null) {
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                // The default name is a 17-digit timestamp down to milliseconds; ".xls" is
                // appended later.
                fileName = sdf.format(date);
            }
            else {
                fileName = java.net.URLDecoder.decode(fileName, "UTF-8");
            }
            if (filter != null) {
                filter = java.net.URLDecoder.decode(filter, "UTF-8");
            }
	        /* SQL INJ START  */
	        if(!FileUtils.isValidFileName(fileName)){
        		throw new Exception("Illegal file name");
        	}
	        // The checks run after decoding, so they see the same text that is later joined into
	        // the query. Each failure throws, and the outer catch turns it into a
	        // ServletException.
	        if(SqlUtils.sqlInjForTableName(tableName,PlatformConfigUtil.getString("MX_SQL_TABLENAME_PATTERN"))){
        		throw new Exception("Illegal table name");
        	}
	        if(SqlUtils.sqlInjForFieldName(columnNames,PlatformConfigUtil.getString("MX_SQL_FIELDNAME_PATTERN"))){
        		throw new Exception("Illegal table column names");
        	}
	        if(SqlUtils.sqlInjForWhere(filter,PlatformConfigUtil.getString("MX_SQL_WHERE_PATTERN"))){
        		throw new Exception("Illegal filter");
        	}
	        /* SQL INJ END */
	        
            String[] titles = columnCaptions.split(",");
            // Titles come from splitting captions on commas, so a caption that itself contains a
            // comma shifts every header after it.
            List data = null;
            if (clazz != null) {
                // A resolved entity class takes precedence, and tableName and columnNames are then
                // not used for the query.
                data = _getData(clazz, poColumns, pageIndex, pageSize, filter);
            }
            else {
                data = _getData(tableName, columnNames, pageIndex, pageSize, filter);
            }
            try {
                // An export failure is logged and swallowed, so the client gets whatever output
                // was written before the error.
                ExcelUtil.exportExcel(request, response, fileName + ".xls", titles, data);
            }
            catch (Exception e) {
                if (log.isErrorEnabled()) {
                    log.error("导出 Excel 时出错", e);
                }
            }
        }
        catch (Exception ex) {
            // Errors raised before the export, including the pattern checks above, are logged and
            // rethrown to the container.
            log.error("ExportExcelServlet", ex);
            throw new ServletException(ex);
        }
        return;
    }

    /**
     * Joins the items' string forms with commas, with no separator before the first item. An empty
     * collection gives "".
     */
    private String concat(Collection<?> col) {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Object o : col) {
            if (index > 0) {
                sb.append(",");
            }
            sb.append(o);
            index++;
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private List _getData(String p_tableName, String p_columnNames, int p_pageIndex, int p_pageSize, String p_filter) {
        List data = new ArrayList();
        try {
            String sql = "select " + p_columnNames + " from " + p_tableName;
            if (!"".equals(p_filter) && p_filter != null) {
                sql = sql + " where " + p_filter;
            }
            if (p_pageIndex != -1 && p_pageSize != -1) {
                data = _getHibernateDao().executeSqlQuery(sql, p_pageIndex, p_pageSize);
            }
            else {
                data = _getHibernateDao().executeSqlQuery(sql);
            }
        }
        catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("SQL 执行出错", e);
            }
        }
        return data;
    }

    /**
     * 导出POJO实体类数据
     * 
     * @param clazz
     * @param poColumns
     * @param p_pageIndex
     * @param p_pageSize
     * @param p_filter
     * @return
     */
    @SuppressWarnings("unchecked")
    private List _getData(Class clazz, String poColumns, int p_pageIndex, int p_pageSize, String p_filter) {
        List data = new ArrayList();
        try {
            QueryCriteria qc = new QueryCriteria();
            qc.addFrom(clazz);
            if (!StringUtils.isNullOrEmpty(p_filter)) {
                qc.addWhere(p_filter);
            }
            if (p_pageIndex != -1 && p_pageSize != -1) {
                qc.addPage(p_pageIndex, p_pageSize);
            }
            List datas = _getHibernateDao().findAllByCriteria(qc);

            // The superclass is the stop class, so properties declared only in the superclass are
            // not found, and those columns come out as empty strings.
            PropertyDescriptor[] pdArray = Introspector.getBeanInfo(clazz, clazz.getSuperclass()).getPropertyDescriptors();
            String[] poColumnAry = poColumns.split(",");
            // 缓存各属性对应的读方法
            Map<String, Method> propertyCache = new HashMap<String, Method>();
            // Maps each requested column to its getter. Names with no matching property get no
            // entry.
            for (String poColumn : poColumnAry) {
                for (PropertyDescriptor pd : pdArray) {
                    if (poColumn.equals(pd.getName())) {
                        propertyCache.put(poColumn, pd.getReadMethod());
                    }
                }
            }
            for (Object entityData : datas) {
                data.add(convertEntityToArray(propertyCache, poColumnAry, entityData));
            }

        }
        catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("SQL 执行出错", e);
            }
        }
        return data;
    }

    /**
     * Fills one slot per column in order. A slot stays "" when the column has no getter or the
     * getter throws.
     */
    private Object[] convertEntityToArray(Map<String, Method> propertyMethodCache, String[] columns, Object entity) {
        Object[] data = new Object[columns.length];

        for (int i = 0; i < columns.length; i++) {
            Method readMethod = propertyMethodCache.get(columns[i]);
            Object ret = "";
            if (readMethod != null) {
                try {
                    ret = readMethod.invoke(entity);

                }
                catch (Exception e) {
                    log.error(e.getMessage());
                }
            }
            data[i] = ret;
        }
        return data;
    }

    /**
     * Fetched lazily on first use and then reused. Being transient, it is left out of serialized
     * servlet state.
     */
    private transient IHibernateDao _hibernateDao = null;

    private IHibernateDao _getHibernateDao() {
        if (_hibernateDao == null) {
            _hibernateDao = (IHibernateDao) ComponentFactory.getBean("hibernateDao");
        }
        return _hibernateDao;
    }

}
