package com.evtevia.uap.mxframework.fileupload.vo;

import com.evtevia.uap.mxframework.fileupload.po.Attachment;

/**
 * Both directions copy the same eight fields. A field added to Attachment or AttachmentVO must be
 * added to both methods here.
 */
public class AttachmentTransfer {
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
	  
	public static AttachmentVO toVO(Attachment po) {		
		 AttachmentVO attachmentlistVO=new AttachmentVO();
		   attachmentlistVO.setAttachmentId(po.getAttachmentId());
		   attachmentlistVO.setTableName(po.getTableName());
		   attachmentlistVO.setPkVal(po.getPkVal());
		   attachmentlistVO.setAttName(po.getAttName());
		   attachmentlistVO.setAttPath(po.getAttPath());
		   attachmentlistVO.setColName(po.getColName());
		   attachmentlistVO.setAttSize(po.getAttSize());
		   attachmentlistVO.setAttFile(po.getAttFile());
		return attachmentlistVO;
	}	 

}
