/*
 * Holds the filter text, sorter and paging of a query request, and turns the filter into
 * QueryFilter objects on demand. Unknown JSON keys are ignored when binding. getQueryFilter parses
 * the filter again on every call: it splits on "&", picks one operator per part, then has
 * RestUtils build each filter.
 */
package com.evtevia.uap.rest.support;

import com.evtevia.uap.rest.exception.RestInvalidQueryFilterPatternException;
import com.evtevia.uap.rest.utils.OperConstant;
import com.evtevia.uap.rest.utils.RestUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 查询请求的条件，由@QueryRequestParam从JSON参数得到，如
 * {"filter":"jobType=5&jobLevel<3","sorter":"jobName desc","pageIndex":1,"pageSize":20}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestCondition {
	/**
	 * Order matters here: when two operators start at the same index, the entry listed earlier
	 * wins, because the search below only replaces its choice on a strictly smaller index.
	 */
	private static final String[] OPERATIONS = { OperConstant.NOT_EQUAL, OperConstant.GREATE_EQUAL,
			OperConstant.LESS_EQUAL, OperConstant.EQUAL, OperConstant.LIKE, OperConstant.RIGHT_LIKE,
			OperConstant.GREATE, OperConstant.LESS };

	private String filter;
	private String sorter;
	private Integer pageIndex;
	private Integer pageSize;

	/**
	 * 把filter按"&"分成多个条件，每个条件取最靠前的操作符（同一位置取最长的，如"<>"）
	 */
	public List<QueryFilter> getQueryFilter() {
		// An absent or empty filter gives null, not an empty list.
		if (filter == null || "".equals(filter)) {
			return null;
		}
		List<QueryFilter> list = new ArrayList<QueryFilter>();
		// split drops trailing empty parts, so "a=1&" yields one condition. An empty middle part,
		// as in "a=1&&b=2", has no operator and is rejected below.
		for (String value : filter.split("&")) {
			String operation = null;
			int index = -1;
			for (String op : OPERATIONS) {
				int i = value.indexOf(op);
				// Keeps the leftmost match. In "x=1^2", "=" is found at index 1 and "^" at index
				// 3, so the operator is "=".
				if (i != -1 && (index == -1 || i < index)) {
					index = i;
					operation = op;
				}
			}
			// A part with no operator, or one RestUtils returns null for, aborts the whole filter
			// with an exception naming that part.
			QueryFilter queryFilter = operation == null ? null : RestUtils.getQueryFilter(value, operation, null);
			if (queryFilter == null) {
				throw new RestInvalidQueryFilterPatternException("Invalid query filter: " + value);
			}
			list.add(queryFilter);
		}
		return list;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getSorter() {
		return sorter;
	}

	public void setSorter(String sorter) {
		this.sorter = sorter;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
