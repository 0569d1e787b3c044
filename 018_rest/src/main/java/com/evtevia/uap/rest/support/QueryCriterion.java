/*
 * Holds one group of query conditions: a braces marker, two junction strings and a list of
 * QueryFilter entries. All four are set and read through plain getters and setters, with no checks
 * or defaults.
 */
package com.evtevia.uap.rest.support;

import java.util.List;

/**
 * 查询条件类
 * 
 */
public class QueryCriterion {
	
	// 大括号
	private String braces;
    // 竖直条件
    private String junction;
    // 水平条件
    private String columnJunction;
    // 内部条件
    private List<QueryFilter> criterions;

    public String getJunction() {
        return junction;
    }

    public void setJunction(String junction) {
        this.junction = junction;
    }

    public String getColumnJunction() {
        return columnJunction;
    }

    public void setColumnJunction(String columnJunction) {
        this.columnJunction = columnJunction;
    }

    public List<QueryFilter> getCriterions() {
        return criterions;
    }

    public void setCriterions(List<QueryFilter> criterions) {
        this.criterions = criterions;
    }
    
 	public String getBraces() {
		return braces;
	}

	public void setBraces(String braces) {
		this.braces = braces;
	}

	/**
	 * Leaves out braces and criterions, so unset junctions print as "junction =
	 * null;columnJunction = null;".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("junction = " + junction + ";");
		sb.append("columnJunction = " + columnJunction + ";");
		
		return sb.toString();
	}
    
}
