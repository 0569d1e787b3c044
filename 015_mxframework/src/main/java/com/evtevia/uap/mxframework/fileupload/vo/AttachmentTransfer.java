/*
 * Copies the eight attachment properties one by one between the view object and the persistent
 * Attachment, in both directions.
 */
package com.evtevia.uap.mxframework.fileupload.vo;

import com.evtevia.uap.mxframework.fileupload.po.Attachment;

public class AttachmentTransfer {
	/**
	 * A null vo throws NullPointerException; the id is passed through as-is, null included.
	 */
	public static Attachment toPO(AttachmentVO vo) {
		
		Attachment attachment=new Attachment();
		   attachment.setAttachmentId(vo.getAttachmentId());
		   attachment.setTableName(vo.getTableName());
		   attachment.setPkVal(vo.getPkVal());
		   attachment.setAttName(vo.getAttName());
		   attachment.setAttPath(vo.getAttPath());
		   attachment.setColName(vo.getColName());
		   attachment.setAttSize(vo.getAttSize());
		   attachment.setAttFile(vo.getAttFile());
		return attachment;
	}
	  
	/**
	 * The id goes back through the VO setter, so a blank id comes out as null.
	 */
	public static AttachmentVO toVO(Attachment po) {		
		 AttachmentVO attachmentVO=new AttachmentVO();
		   attachmentVO.setAttachmentId(po.getAttachmentId());
		   attachmentVO.setTableName(po.getTableName());
		   attachmentVO.setPkVal(po.getPkVal());
		   attachmentVO.setAttName(po.getAttName());
		   attachmentVO.setAttPath(po.getAttPath());
		   attachmentVO.setColName(po.getColName());
		   attachmentVO.setAttSize(po.getAttSize());
		   attachmentVO.setAttFile(po.getAttFile());
		return attachmentVO;
	}	 

}
