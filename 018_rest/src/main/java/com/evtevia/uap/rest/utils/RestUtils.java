/*
 * Builds query results and query filters for the REST layer and copies data between beans and
 * maps. transferFilter splits a filter string on '&' and hands each piece to getQueryFilter, which
 * cuts it at the given operator. When a class is given, setDataType then records the Java type of
 * the named field, following dotted paths through field types. populateBean and populateMap
 * convert with Commons BeanUtils and wrap any failure in IllegalTransferToBeanException.
 */
package com.evtevia.uap.rest.utils;

import com.evtevia.uap.rest.exception.IllegalTransferToBeanException;
import com.evtevia.uap.rest.exception.RestInvalidQueryFilterPatternException;
import com.evtevia.uap.rest.support.QueryFilter;
import com.evtevia.uap.rest.support.QueryResultObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class RestUtils {
    public static QueryResultObject wrappQueryResult(List list, int recordCount) {
        QueryResultObject queryResult = new QueryResultObject();
        queryResult.setItemCount(recordCount);
        queryResult.setItems(list);
        return queryResult;
    }

    /**
     * The item count is set to 0 here, not to list.size().
     */
    public static QueryResultObject wrappQueryResult(List list) {
        return wrappQueryResult(list, 0);
    }

    /**
     * A null object gives an empty item list rather than a list holding null.
     */
    public static QueryResultObject wrappQueryResult(Object obj) {
        List list = new ArrayList();

        if (obj != null) {
            list.add(obj);
        }

        return wrappQueryResult(list, 0);
    }

    public static List<QueryFilter> transferFilter(String filter, String operation) {
        return transferFilter(filter, operation, null);
    }

    // filter的格式
    // jobId^编号&jobName^职位名称&jobType=5&jobRank=3&group.id=dskf&jobLevel<3&jobLevel>1&jobType<>1&jobIntro^&^id

    public static List<QueryFilter> transferFilter(String filter, String operation, Class<?> clazz) {
        List<QueryFilter> list = new ArrayList<QueryFilter>();
        // An empty filter string yields null, not an empty list.
        if ("".equals(filter)) {
            return null;
        }
        QueryFilter queryFilter = null;
        // For example "jobType=5&jobRank=3" with operation "=" gives the pieces "jobType=5" and
        // "jobRank=3", hence two filters.
        String[] filters = filter.split("&");
        for (String value : filters) {
            queryFilter = getQueryFilter(value, operation, clazz);
            // One piece without the operator makes the whole result null, so callers get either
            // every filter or none.
            if (queryFilter == null) {
                return null;
            }
            list.add(queryFilter);
        }
        return list;
    }

    public static QueryFilter getQueryFilter(String value, String operation, Class<?> clazz) {
        QueryFilter queryFilter = null;
        if ("".equals(value)) {
            return null;
        }
        // Only the first occurrence of the operator counts: "jobLevel<3" with "<" gives field
        // "jobLevel" and value "3", both trimmed.
        int index = value.indexOf(operation);
        if (index != -1) {
            queryFilter = new QueryFilter();
            String fieldName = value.substring(0, index).trim();
            queryFilter.setFieldName(fieldName);
            queryFilter.setOperator(operation);
            queryFilter.setValue(value.substring(index + operation.length()).trim());
            setDataType(clazz, queryFilter, fieldName);
            return queryFilter;
        } else {
            return null;
        }
    }

    public static void setDataType(Class<?> clazz, QueryFilter queryFilter, String fieldName) {
        if (clazz != null) {
            Field field = null;
            try {
                // A dotted name such as "group.id" is resolved step by step: field "group" on
                // clazz, then field "id" on the type of group.
                String[] fieldNames = fieldName.split("\\.");
                int length = fieldNames.length;
                Class classField = clazz;
                if (fieldNames.length > 1) {
                    // group.id的情况
                    for (int i = 0; i < length - 1; i++) {
                        // getDeclaredField sees only fields declared by that exact class, not
                        // inherited ones, so a field from a superclass fails here.
                        field = classField.getDeclaredField(fieldNames[i]);
                        classField = field.getType();
                    }
                    field = classField.getDeclaredField(fieldNames[length - 1]);
                } else {
                    field = classField.getDeclaredField(fieldName);
                }
            } catch (Exception e) {
                // Any lookup failure, including a bad path segment, is reported as an invalid
                // filter pattern naming the full dotted field name.
                throw new RestInvalidQueryFilterPatternException("No such field named " + fieldName + ".", e);
            }
            // The stored data type is the field's class name, for example "java.lang.String" or
            // "int" for a primitive.
            String type = field.getType().getName();
            queryFilter.setDataType(type);
        }
    }

    public static void populateBean(Object obj, Map map) {
        try {
            // Null entries are dropped first, so properties whose map value is null are not set at
            // all.
            BeanUtils.populate(obj, removeNullValue(map));
        } catch (Exception e) {
            throw new IllegalTransferToBeanException("转换对象" + obj.getClass().getName() + "出错！", e);
        }
    }

    public static Map populateMap(Object obj) {
        Map map = null;
        try {
            map = PropertyUtils.describe(obj);
        } catch (Exception e) {
            throw new IllegalTransferToBeanException("转换map对象出错！", e);
        }
        // PropertyUtils.describe includes a "class" entry from getClass(), which is removed so the
        // map holds only bean properties.
        map.remove("class");
        return map;
    }

    public static boolean contains(List<String> list, String t) {
        for (String tt : list) {
            if (tt.equals(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any list element is found in the array, as decided by StringArrayUtils.contains;
     * an empty list gives false.
     */
    public static boolean contains(List<String> list, String[] t) {
        for (String tt : list) {
            if (StringArrayUtils.contains(t, tt)) {
                return true;
            }
        }
        return false;
    }

    public static Map removeNullValue(Map map) {
        // Builds a new HashMap and leaves the caller's map unchanged.
        Map newMap = new HashMap();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry.getValue() != null) {
                newMap.put(entry.getKey(), entry.getValue());
            }
        }
        return newMap;
    }

}
