/*
 * Holds one table cell as a raw string value plus an optional display form; formattedValue stays
 * null unless set by the two-argument constructor or its setter.
 */
package com.evtevia.uap.rest.support.datatable;

public class TableCell  {
	private String value;
	private String formattedValue = null;

	public String getFormattedValue() {
		return formattedValue;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setFormattedValue(String formattedValue) {
		this.formattedValue = formattedValue;
	}

	public TableCell(String value, String formattedValue) {
		this.value = value;
		this.formattedValue = formattedValue;
	}
	
	public TableCell(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
