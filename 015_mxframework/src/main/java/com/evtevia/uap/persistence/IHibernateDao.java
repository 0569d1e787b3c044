package com.evtevia.uap.persistence;

import java.io.Serializable;
import java.util.List;

import org.springframework.orm.hibernate3.HibernateTemplate;

import com.evtevia.uap.persistence.criterion.QueryCriteria;

/**
 * Hibernate数据访问接口
 */
public interface IHibernateDao {

	/** @return 使用的HibernateTemplate */
	HibernateTemplate getPojoTemplate();

	/** 按主键取得实体，不存在时为null */
	Object getObject(Class<?> clazz, Serializable id);

	/** 按条件查询实体（有分页时只取该页） */
	List findAllByCriteria(QueryCriteria qc);

	/** @return 按条件的记录数分成每页pageSize条后的页数；pageSize为1时即记录数 */
	int findAllByCriteriaPageCount(QueryCriteria qc, int pageSize);

	/** 执行HQL的update/delete，返回影响的行数 */
	int update(String hql, Object[] params);

	/** 执行SQL的update/delete，返回影响的行数 */
	int updateWithSql(String sql, Object[] params);

	/** 执行SQL查询 */
	List executeSqlQuery(String sql);

	/** 执行SQL查询，取第pageIndex页（从1开始），每页pageSize条 */
	List executeSqlQuery(String sql, int pageIndex, int pageSize);
}
