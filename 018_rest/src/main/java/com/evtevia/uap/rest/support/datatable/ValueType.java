/*
 * Seven value-type constants, with no fields or behaviour of their own.
 */
package com.evtevia.uap.rest.support.datatable;

public enum ValueType {
	/** Value type. */
	BOOLEAN, NUMBER, TEXT, DATE, TIMEOFDAY, DATETIME, STRING
}
