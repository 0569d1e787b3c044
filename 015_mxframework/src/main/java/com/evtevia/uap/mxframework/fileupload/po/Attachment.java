/*
 * JPA entity for one attachment row: a string key, text columns, a size and the file contents as a
 * LOB. Fields are reached only through plain accessor pairs. No id generator is declared, so
 * attachmentId must be set before the entity is saved.
 */
package com.evtevia.uap.mxframework.fileupload.po;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * 附件信息持久化类，对应表 t_mx_attachment
 */
@Entity
@Table(name = "t_mx_attachment")
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "attachment_id", length = 64)
	private String attachmentId;

	@Column(name = "table_name")
	private String tableName;

	@Column(name = "pk_val")
	private String pkVal;

	@Column(name = "att_name")
	private String attName;

	@Column(name = "att_path")
	private String attPath;

	@Column(name = "col_name")
	private String colName;

	/**
	 * BigDecimal lets the size column hold values of any magnitude and scale the database allows.
	 */
	@Column(name = "att_size")
	private BigDecimal attSize;

	/**
	 * The whole file is held in this byte array, so loading the entity brings its full contents
	 * into memory.
	 */
	@Lob
	@Column(name = "att_file")
	private byte[] attFile;

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getPkVal() {
		return pkVal;
	}

	public void setPkVal(String pkVal) {
		this.pkVal = pkVal;
	}

	public String getAttName() {
		return attName;
	}

	public void setAttName(String attName) {
		this.attName = attName;
	}

	public String getAttPath() {
		return attPath;
	}

	public void setAttPath(String attPath) {
		this.attPath = attPath;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public BigDecimal getAttSize() {
		return attSize;
	}

	public void setAttSize(BigDecimal attSize) {
		this.attSize = attSize;
	}

	/**
	 * Returns the stored array itself, so changing its bytes changes the entity.
	 */
	public byte[] getAttFile() {
		return attFile;
	}

	/**
	 * Stores the caller's array without copying it.
	 */
	public void setAttFile(byte[] attFile) {
		this.attFile = attFile;
	}
}
