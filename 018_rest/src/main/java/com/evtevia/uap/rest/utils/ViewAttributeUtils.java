/*
 * Turns the ViewAttribute annotations on a value class's declared fields into ViewAttributeData
 * objects and reads the item type from a class-level TreeViewType annotation.
 */
package com.evtevia.uap.rest.utils;

import com.evtevia.uap.rest.annotation.TreeViewType;
import com.evtevia.uap.rest.annotation.attribute.ViewAttribute;
import com.evtevia.uap.rest.annotation.attribute.ViewAttributeData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ViewAttributeUtils {

	private static Log log = LogFactory.getLog(ViewAttributeUtils.class);

	/**
	 * Results follow the order returned by getDeclaredFields, not the order of the requested
	 * names.
	 */
	public static List<ViewAttributeData> getViewAttributes(String[] fields, Class voClazz) {
		Field[] allFields = voClazz.getDeclaredFields();
		List<ViewAttributeData> viewAttributeDatas = new ArrayList<ViewAttributeData>();
		for (Field field : allFields) {
			// With requested names, only matching fields are kept; a name with no matching field
			// is ignored.
			if (fields != null&&fields.length>0) {
				if (StringArrayUtils.contains(fields, field.getName())) {
					ViewAttribute viewAttribute = field.getAnnotation(ViewAttribute.class);
					ViewAttributeData viewAttributeData = new ViewAttributeData(viewAttribute);
					viewAttributeDatas.add(viewAttributeData);
				}
			} else {//fields为null或者[]，直接取表格所有字段
			    // serialVersionUID is skipped only in this all-fields branch; the annotation is
			    // passed on even when the field has none.
			    if(!"serialVersionUID".equals(field.getName())){
				ViewAttribute viewAttribute = field.getAnnotation(ViewAttribute.class);
                ViewAttributeData viewAttributeData = new ViewAttributeData(viewAttribute);
                viewAttributeDatas.add(viewAttributeData);
				}
				// Inside the loop, so this message is logged once per declared field.
				if (log.isDebugEnabled()) {
					log.debug("The column that transmits from the URL is null or [],so we'll get all fields of the table!");
				}
			}
		}
		return viewAttributeDatas;
	}
	
	/**
	 * The class must carry TreeViewType; otherwise the cast yields null and calling itemType
	 * throws NullPointerException.
	 */
	public static String getTreeNodeItemType(Class clazz){
		TreeViewType treeViewType = (TreeViewType)clazz.getAnnotation(TreeViewType.class);
		return treeViewType.itemType();
	}
}
