/*
 * Stores, deletes and looks up attachment records, each holding a file's bytes plus the table, key
 * and column it belongs to. saveOrUpdate turns each incoming map into an AttachmentVO, then into
 * an Attachment, and writes it with a hand-bound JDBC statement through executeUpdateSql, which
 * also assigns new keys. Deletes and lookups go through the injected hibernateDao instead. query
 * builds one QueryCriteria in steps: filters and checked sort order first, then the total count,
 * then paging, so the count covers every match rather than one page.
 */
package com.evtevia.uap.mxframework.fileupload.bizc;

import com.evtevia.uap.mxframework.fileupload.po.Attachment;
import com.evtevia.uap.mxframework.fileupload.vo.AttachmentTransfer;
import com.evtevia.uap.mxframework.fileupload.vo.AttachmentVO;
import com.evtevia.uap.persistence.IHibernateDao;
import com.evtevia.uap.persistence.criterion.QueryCriteria;
import com.evtevia.uap.rest.support.IDRequestObject;
import com.evtevia.uap.rest.support.QueryFilter;
import com.evtevia.uap.rest.support.QueryResultObject;
import com.evtevia.uap.rest.support.RequestCondition;
import com.evtevia.uap.rest.utils.CrudUtils;
import com.evtevia.uap.rest.utils.RestUtils;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.hibernate.SessionFactory;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.UUIDHexGenerator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 附件业务处理实现类
 */
public class FileuploadBizc implements IFileuploadBizc {
	/**
	 * Used for HQL deletes and criteria queries, and as the source of the session factory whose
	 * current session and data source the JDBC writes use.
	 */
	@Autowired
	private IHibernateDao hibernateDao;

	/**
	 * One transaction covers the whole list. A map goes to update when it has an "attachmentId"
	 * key, whatever its value, and to save otherwise; results come back in input order.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public List<AttachmentVO> saveOrUpdate(List<Map> list) throws IllegalAccessException, InvocationTargetException {
		List<AttachmentVO> VOlist = null;
		VOlist = new ArrayList<AttachmentVO>();
		for (int i = 0; i < list.size(); i++) {
			Map map = list.get(i);
			String poName = Attachment.class.getName();
			if (map.containsKey("attachmentId")) { 
				String id = (String) map.get("attachmentId");
				AttachmentVO vo = update(map, poName, id);				
				VOlist.add(vo);
			} else { 
				AttachmentVO attachmentVO = save(map);
				VOlist.add(attachmentVO);
			}
		}
		return VOlist;
	}
	/**
	 * BeanUtils.populate copies map entries onto the VO properties of the same name, converting
	 * types. The key is set on the attachment inside executeUpdateSql, so toVO runs after it and
	 * the returned VO carries the new id.
	 */
	private  AttachmentVO save( Map map)
			throws IllegalAccessException, InvocationTargetException {
		AttachmentVO attachmentVo = new AttachmentVO();
		BeanUtils.populate(attachmentVo, map);
		Attachment attachment = AttachmentTransfer.toPO(attachmentVo);
		// Placeholder order must match the binding order in executeUpdateSql: seven data columns,
		// then attachment_id eighth, just as in the update statement's where clause.
		String sql = "insert into t_mx_attachment (table_name, pk_val, att_name, att_path, col_name, att_size, att_file, attachment_id)"+
		" values (?, ?, ?, ?, ?, ?, ?, ?)";
		executeUpdateSql(sql,attachment,false);
		return AttachmentTransfer.toVO(attachment);
	}	
	private AttachmentVO update( Map<String,?> map, String poName, String id)
			throws IllegalAccessException, InvocationTargetException {
		AttachmentVO attachmentVo = new AttachmentVO();
		BeanUtils.populate(attachmentVo, map);
		Attachment attachment = AttachmentTransfer.toPO(attachmentVo);
		String sql= "update t_mx_attachment set table_name = ?, pk_val = ?, att_name = ?, att_path = ?, col_name = ?, att_size = ?, att_file = ?"+
		" where attachment_id = ?";
		// The key bound in the where clause is the attachment's own id, taken from the map's
		// "attachmentId" entry.
		executeUpdateSql(sql, attachment,true);
		return attachmentVo;
	}
	/**
	 * One HQL delete per id, naming the entity by its class name; an empty id array deletes
	 * nothing.
	 */
	@Override
	public void remove(IDRequestObject idObject) {
		String[] ids = idObject.getIds();
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i];
			hibernateDao.update("delete from " + Attachment.class.getName() + " where attachmentId = ?", new Object[]{id});
		}
	}

	@Override
	public QueryResultObject query(RequestCondition queryCondition) {
		QueryCriteria qc = new QueryCriteria();
		List<Attachment> result = null;
		int count = 0;
		qc.addFrom(Attachment.class);
		// With no condition, the whole table is loaded unfiltered, unsorted and unpaged.
		if(queryCondition!=null){
		qc = this.wrapQuery(queryCondition, qc);
		// Counted before wrapPage adds paging, so the total is of all filtered rows.
		count = this.getRecordCount(qc);
		qc = this.wrapPage(queryCondition, qc);
		result = hibernateDao.findAllByCriteria(qc);
		}else{
			result = hibernateDao.findAllByCriteria(qc);
			count = this.getRecordCount(qc);
		}
		return RestUtils.wrappQueryResult(result, count);
	}
	
	private QueryCriteria wrapQuery(RequestCondition queryCondition,QueryCriteria qc){
		List<QueryFilter> wheres = queryCondition.getQueryFilter();
		if(wheres!=null&&wheres.size()>0){
			CrudUtils.addQCWhere(qc, wheres, Attachment.class.getName());
		}
		String orders = queryCondition.getSorter();
		if (orders != null) {
			String checkedOrders = checkOrders(orders);
			if (checkedOrders.length() > 0) {
				qc.addOrder(checkedOrders);
			}
		}
		return qc;
	}

	/**
	 * Rebuilds the sort string from "&"-separated items, keeping an item only if it is a field
	 * name with at most one asc/desc word. Example: " attName  desc&serialVersionUID&foo
	 * asc&pkVal" gives "attName desc,pkVal", since serialVersionUID is static and foo is not a
	 * field.
	 */
	private String checkOrders(String orders) {
		StringBuilder sb = new StringBuilder();
		for (String item : orders.split("&")) {
			String[] parts = item.trim().split("\\s+");
			if (parts.length == 0 || parts.length > 2 || !isAttachmentProperty(parts[0])) {
				continue;
			}
			if (parts.length == 2 && !"asc".equalsIgnoreCase(parts[1]) && !"desc".equalsIgnoreCase(parts[1])) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(parts[0]);
			if (parts.length == 2) {
				sb.append(" ").append(parts[1]);
			}
		}
		return sb.toString();
	}

	/**
	 * getDeclaredField sees only fields declared on AttachmentVO itself, private ones included; an
	 * empty or unknown name throws NoSuchFieldException and yields false.
	 */
	private boolean isAttachmentProperty(String name) {
		try {
			Field field = AttachmentVO.class.getDeclaredField(name);
			return !Modifier.isStatic(field.getModifiers());
		} catch (NoSuchFieldException e) {
			return false;
		}
	}
	
	/**
	 * Paging is added only when both page index and size are given; otherwise the criteria stays
	 * unpaged.
	 */
	private QueryCriteria wrapPage(RequestCondition queryCondition,QueryCriteria qc){
		int pageIndex = 1;
		int pageSize = 1;
		if(queryCondition.getPageIndex()!=null&&queryCondition.getPageSize()!=null){
			pageIndex = queryCondition.getPageIndex();
			pageSize = queryCondition.getPageSize();
			qc.addPage(pageIndex,pageSize);
		}
		return qc;
	}	

	@Override
	public QueryResultObject queryById(String id) {
		// An unknown id leaves vo null, which is wrapped as is.
		Attachment attachment = (Attachment)hibernateDao.getObject(Attachment.class, id);
		AttachmentVO vo = null;
		if(attachment!=null)
			vo = AttachmentTransfer.toVO(attachment);
		
		return RestUtils.wrappQueryResult(vo);
	}
	private int getRecordCount(QueryCriteria qc){
		return hibernateDao.findAllByCriteriaPageCount(qc, 1);	
	}	

	private void executeUpdateSql(String sql, Attachment attachment,boolean isUpdate) {
		SessionFactory sessionFactory = hibernateDao.getPojoTemplate()
				.getSessionFactory();
		String id = "";
		if (isUpdate) {
			id = attachment.getAttachmentId();
		} else {
			// 生成32位主键
			UUIDHexGenerator uuid = new UUIDHexGenerator();
			// UUIDHexGenerator yields a 32-character hex string; getCurrentSession needs a session
			// bound to the running transaction.
			Serializable serializable = uuid.generate((SessionImplementor) sessionFactory.getCurrentSession(), attachment);
			id = serializable.toString();
			attachment.setAttachmentId(id);
		}
		Connection conn = null;
		try {
			// The transaction's own connection, so a failed entry rolls back the whole saveOrUpdate.
			conn = DataSourceUtils.getConnection(SessionFactoryUtils.getDataSource(sessionFactory));
			PreparedStatement stat = conn.prepareStatement(sql);
			stat.setString(1, attachment.getTableName());
			stat.setString(2, attachment.getPkVal());
			stat.setString(3, attachment.getAttName());
			stat.setString(4, attachment.getAttPath());
			stat.setString(5, attachment.getColName());
			stat.setBigDecimal(6, attachment.getAttSize());
			// When the map had no attFile entry, the VO's empty default array carries through
			// here, so a zero-length stream is bound.
			stat.setBinaryStream(7, new ByteArrayInputStream(attachment.getAttFile()),attachment.getAttFile().length);
			stat.setString(8, id);
			stat.executeUpdate();
		} catch (SQLException e) {
			// Wrapping in a RuntimeException lets Spring's default rule roll back the surrounding
			// transaction.
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				// Released through DataSourceUtils rather than closed, so a connection bound to
				// the transaction stays open for later statements.
				DataSourceUtils.releaseConnection(conn, SessionFactoryUtils.getDataSource(sessionFactory));
			}
		}

	}
	public void setHibernateDao(IHibernateDao hibernateDao) {
		this.hibernateDao = hibernateDao;
	}	

}
