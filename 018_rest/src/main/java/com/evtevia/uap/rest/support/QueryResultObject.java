/*
 * Holds a page of query items and the total count. An untouched instance serializes as an empty
 * list and zero.
 */
package com.evtevia.uap.rest.support;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询时，封装Rest返回值类
 */
public class QueryResultObject {
	/**
	 * 查询结果列表数据
	 */
	private List items = new ArrayList();
	/**
	 * 记录总数
	 */
	private int itemCount = 0;

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
}
