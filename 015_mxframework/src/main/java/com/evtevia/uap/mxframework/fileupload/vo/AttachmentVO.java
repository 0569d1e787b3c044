/*
 * Carries one attachment's properties between request maps and FileuploadBizc, which fills it with
 * BeanUtils.populate and converts it with AttachmentTransfer. Each field has a @ViewAttribute
 * giving its name, caption, length, editor and nullability. Its non-static declared fields also
 * serve as the list FileuploadBizc checks sort names against, so adding a field here makes it
 * sortable.
 */
package com.evtevia.uap.mxframework.fileupload.vo;

import com.evtevia.uap.rest.annotation.attribute.EditorType;
import com.evtevia.uap.rest.annotation.attribute.ViewAttribute;

import java.io.Serializable;
import java.math.BigDecimal;

/**
* 附件信息值对象类
*/	
public class AttachmentVO implements Serializable {
	/**
	 * Static, so it is never accepted as a sort property.
	 */
	private static final long serialVersionUID = 1L;

	@ViewAttribute(name = "attachmentId", caption = "主键", length = 32, editor = EditorType.TextEditor, nullable = false, readOnly = false, type = "string")
	private String attachmentId;

	@ViewAttribute(name = "tableName", caption = "表名", length = 32, editor = EditorType.TextEditor, nullable = true, readOnly = false, type = "string")
	private String tableName;

	@ViewAttribute(name = "pkVal", caption = "业务主键", length = 32, editor = EditorType.TextEditor, nullable = true, readOnly = false, type = "string")
	private String pkVal;

	@ViewAttribute(name = "attName", caption = "附件名称", length = 256, editor = EditorType.TextEditor, nullable = true, readOnly = false, type = "string")
	private String attName;

	@ViewAttribute(name = "attPath", caption = "附件路径", length = 256, editor = EditorType.TextEditor, nullable = true, readOnly = false, type = "string")
	private String attPath;

	@ViewAttribute(name = "colName", caption = "列名", length = 128, editor = EditorType.TextEditor, nullable = true, readOnly = false, type = "string")
	private String colName;

	@ViewAttribute(name = "attSize", caption = "附件大小", length = 16, editor = EditorType.TextEditor, nullable = true, readOnly = false, type = "bigdecimal")
	private BigDecimal attSize;

	/**
	 * Starts as an empty array, so the JDBC write can take its length when no file was sent.
	 */
	@ViewAttribute(name = "attFile", caption = "二进制文件", length = 32, editor = EditorType.TextEditor, nullable = true, readOnly = false, type = "byte[]")
	private byte[] attFile = new byte[0];

	/**
	 * Used by FileuploadBizc before BeanUtils.populate fills the fields.
	 */
	public AttachmentVO() {
	}
	/**
	 * Assigns directly, bypassing the blank-to-null rule in setAttachmentId.
	 */
	public AttachmentVO( String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public final String getAttachmentId() {
		return attachmentId;
	}

	/**
	 * Blank or whitespace-only ids are stored as null; null and non-blank values are kept
	 * unchanged and untrimmed.
	 */
	public final void setAttachmentId(String attachmentId) {
		if (attachmentId != null && attachmentId.trim().length() == 0) {
			this.attachmentId = null;
		} else {
			this.attachmentId = attachmentId;
		}
	}

	public final String getTableName() {
		return tableName;
	}

	public final void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public final String getPkVal() {
		return pkVal;
	}

	public final void setPkVal(String pkVal) {
		this.pkVal = pkVal;
	}

	public final String getAttName() {
		return attName;
	}

	public final void setAttName(String attName) {
		this.attName = attName;
	}

	public final String getAttPath() {
		return attPath;
	}

	public final void setAttPath(String attPath) {
		this.attPath = attPath;
	}

	public final String getColName() {
		return colName;
	}

	public final void setColName(String colName) {
		this.colName = colName;
	}

	public BigDecimal getAttSize() {
		return this.attSize;
	}

	public void setAttSize(BigDecimal attSize) {
		this.attSize = attSize;
	}

	public final byte[] getAttFile() {
		return attFile;
	}

	public final void setAttFile(byte[] attFile) {
		this.attFile = attFile;
	}

	/**
	 * Leaves out attFile, so file bytes never appear; entries are joined with no separator, e.g.
	 * "attachmentId:abctableName:null...".
	 */
	@Override
	public final String toString() {
		StringBuffer str = new StringBuffer();
			str.append("attachmentId:" + this.getAttachmentId());
			str.append("tableName:" + this.getTableName());
			str.append("pkVal:" + this.getPkVal());
			str.append("attName:" + this.getAttName());
			str.append("attPath:" + this.getAttPath());
			str.append("colName:" + this.getColName());
			str.append("attSize:" + this.getAttSize());
		return str.toString();
	}

}
