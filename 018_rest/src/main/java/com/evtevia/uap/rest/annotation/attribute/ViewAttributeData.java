/*
 * Copies each of the twelve elements of a ViewAttribute annotation into fields when constructed,
 * and exposes them through getters only, so the values stay as read from the annotation.
 * Annotation elements are never null in Java, so the constructor needs no null checks, but a null
 * annotation argument fails at its first read.
 */
package com.evtevia.uap.rest.annotation.attribute;

/**
 * 字段上@ViewAttribute注解的值，作为列信息返回给前台
 */
public class ViewAttributeData {
	private String name;
	private String caption;
	private boolean nullable;
	private int maxLength;
	private int precision;
	private boolean readOnly;
	private EditorType editor;
	private String type;
	private String textMode;
	private String formatString;
	private boolean locked;
	private boolean visible;

	public ViewAttributeData(ViewAttribute viewAttribute) {
		this.name = viewAttribute.name();
		this.caption = viewAttribute.caption();
		this.nullable = viewAttribute.nullable();
		this.maxLength = viewAttribute.maxLength();
		this.precision = viewAttribute.precision();
		this.readOnly = viewAttribute.readOnly();
		this.editor = viewAttribute.editor();
		this.type = viewAttribute.type();
		this.textMode = viewAttribute.textMode();
		this.formatString = viewAttribute.formatString();
		this.locked = viewAttribute.locked();
		this.visible = viewAttribute.visible();
	}

	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}

	public boolean isNullable() {
		return nullable;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getPrecision() {
		return precision;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public EditorType getEditor() {
		return editor;
	}

	public String getType() {
		return type;
	}

	public String getTextMode() {
		return textMode;
	}

	public String getFormatString() {
		return formatString;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isVisible() {
		return visible;
	}
}
