/*
 * Mutable holder for form data sent back by the REST layer: the item list, dictionary entries for
 * drop-downs, an item count, a hint message and a parent id. items and dicts start as empty lists,
 * so they are non-null until a setter replaces them.
 */
package com.evtevia.uap.rest.support;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单提交时，封装Rest返回值类
 *
 * @param <T>
 */
public class FormRequestObject<T> {
	/**
	 * 存放T的表单项列表数据
	 */
	private List<T> items = new ArrayList<T>();
	/**
	 * 存放1，n下拉时数据字典码表
	 */
	private List<? extends Object> dicts = new ArrayList<Object>();
	/**
	 * 表单内容计数
	 */
	private int itemCount = 0;
	/**
	 * 提示信息，在操作是否成功的情况下有提示作用
	 */
	private String resultHint;
	private String parentID;

	public int getItemCount() {
		return itemCount;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getResultHint() {
		return resultHint;
	}

	public void setResultHint(String resultHint) {
		this.resultHint = resultHint;
	}

	/**
	 * itemCount is stored as given and is not kept in step with the size of items.
	 */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public List<? extends Object> getDicts() {
		return dicts;
	}

	public void setDicts(List<? extends Object> dicts) {
		this.dicts = dicts;
	}
}
