/*
 * Contract for attachment handling: batch insert-or-update from property maps, delete by ids,
 * filtered and paged listing, and lookup by key, with query results wrapped in a
 * QueryResultObject.
 */
package com.evtevia.uap.mxframework.fileupload.bizc;

import com.evtevia.uap.mxframework.fileupload.vo.AttachmentVO;
import com.evtevia.uap.rest.support.IDRequestObject;
import com.evtevia.uap.rest.support.QueryResultObject;
import com.evtevia.uap.rest.support.RequestCondition;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

/**
* 附件信息业务处理接口
*/	
public interface IFileuploadBizc {
	List<AttachmentVO> saveOrUpdate(List<Map> list) throws IllegalAccessException, InvocationTargetException;

	void remove(IDRequestObject idObject);

	QueryResultObject query(RequestCondition queryCondition);

	QueryResultObject queryById(String id);
}
