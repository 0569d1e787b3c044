/*
 * Holds the column attribute data returned to a request. The constructor and setColumns keep the
 * caller's list itself, so later changes to that list show through getColumns.
 */
package com.evtevia.uap.rest.support;

import com.evtevia.uap.rest.annotation.attribute.ViewAttributeData;

import java.util.List;

/**
 * 用于请求返回值的封装类
 *
 */
public class ViewMetaData {

	private List<ViewAttributeData> columns;
	public ViewMetaData(List<ViewAttributeData> viewAttributeDatas){
		this.columns=viewAttributeDatas;
	}
	public List<ViewAttributeData> getColumns() {
		return columns;
	}
	public void setColumns(List<ViewAttributeData> columns) {
		this.columns = columns;
	}
	
}
