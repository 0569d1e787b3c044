/*
 * Collects the parts of one HQL query: the entity class, where fragments joined by "and" with
 * their positional parameters, an order string and page settings. getQueryString builds only the
 * "from ... where ..." text. getParams returns the parameters in the same order as the "?"
 * placeholders, because addWhere appends them in call order. The order string and the page
 * settings are kept separately for the caller to apply.
 */
package com.evtevia.uap.persistence.criterion;

import java.util.ArrayList;
import java.util.List;

/**
 * HQL查询条件：查询的实体、where条件（带参数）、排序和分页
 */
public class QueryCriteria {

	/**
	 * Must be set by addFrom before getQueryString is called, because that method reads
	 * from.getName().
	 */
	private Class<?> from;

	private final List<String> wheres = new ArrayList<String>();

	private final List<Object> params = new ArrayList<Object>();

	private String order;

	/**
	 * Stays -1, with pageSize also -1, until addPage is called.
	 */
	private int pageIndex = -1;

	private int pageSize = -1;

	public void addFrom(Class<?> clazz) {
		this.from = clazz;
	}

	/**
	 * 添加一个where条件，多个条件之间为and
	 * @param where HQL条件，如 "name = ?"
	 * @param values 条件中"?"对应的参数
	 */
	public void addWhere(String where, Object... values) {
		wheres.add(where);
		// Values are appended to one flat list. The parameters of all fragments therefore line up
		// with the "?" marks in the order the addWhere calls were made.
		for (Object value : values) {
			params.add(value);
		}
	}

	/**
	 * @param order 如 "attName desc,attSize"
	 */
	public void addOrder(String order) {
		this.order = order;
	}

	/**
	 * @param pageIndex 从1开始的页号
	 * @param pageSize 每页记录数
	 */
	public void addPage(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	/**
	 * @return "from 实体 where ... "，不含排序
	 */
	public String getQueryString() {
		StringBuilder sb = new StringBuilder("from ").append(from.getName());
		for (int i = 0; i < wheres.size(); i++) {
			// For example, the fragments "name = ?" and "size > ?" give "from a.B where (name = ?)
			// and (size > ?)". Wrapping each fragment in parentheses keeps an "or" inside it from
			// binding with the fragments next to it.
			sb.append(i == 0 ? " where (" : " and (").append(wheres.get(i)).append(")");
		}
		return sb.toString();
	}

	public String getOrder() {
		return order;
	}

	public Object[] getParams() {
		return params.toArray();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}
}
