package com.evtevia.uap.rest.annotation.attribute;

import java.io.Serializable;

/**
 * 元数据属性的编辑器类型
 *
 */
public enum EditorType implements Serializable{

	/**
	 * 数字编辑器
	 */
	NumberEditor,

	/**
	 * 下拉编辑器
	 */
	DropDownEditor,

	/**
	 * 日期编辑器。
	 */
	DateTimeEditor,

	/**
	 * 超链接 编辑器.
	 */
	LinkEditor, 

	/**
	 * 文本/字符串编辑器
	 */
	TextEditor, 

	/**
	 * 富文本编辑器
	 */
	RichTextEditor, 

	/**
	 * 复选框编辑器
	 */
	CheckEditor,

	/**
	 * 自动完成编辑器。
	 */
	ComboEditor, 

	/**
	 * 时间编辑器。
	 */
	TimeEditor, 

	/**
	 * 图片编辑器。
	 */
	PictureEditor, 

	

	/**
	 * Java serialization writes enum constants by name, so renaming any constant breaks values
	 * serialized earlier.
	 */
	CheckListEditor,
	FileEditor, // 文件上传
	DropDownTreeEditor,
	
	KeyidEditor,
	
	ConditionFilterEditor;
}
