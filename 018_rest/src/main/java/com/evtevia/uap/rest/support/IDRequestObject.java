/*
 * Binds a request that names records by id and by primary key. Both arrays are null until the
 * binder sets them.
 */
package com.evtevia.uap.rest.support;

/**
 * 以ID列表为参数的请求，如 { "params": {"ids":["S000002", "S000003"],"primarykey":"S000001"}}
 */
public class IDRequestObject {
	private String[] ids;
	/**
	 * 主键值，每个值可能是多列组合成的
	 */
	private String[] primarykey;

	public String[] getIds() {
		return ids;
	}

	public void setIds(String[] ids) {
		this.ids = ids;
	}

	public String[] getPrimarykey() {
		return primarykey;
	}

	public void setPrimarykey(String[] primarykey) {
		this.primarykey = primarykey;
	}
}
