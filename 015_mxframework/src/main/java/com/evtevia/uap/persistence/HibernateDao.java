/*
 * Data access over a HibernateTemplate that exists only after setSessionFactory, so that call must
 * come first. Each query method runs inside a HibernateCallback, where bind sets positional
 * parameters and page limits the rows. Counting reuses the listing's query string and parameters,
 * so page counts match the listing.
 */
package com.evtevia.uap.persistence;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.evtevia.uap.persistence.criterion.QueryCriteria;

/**
 * IHibernateDao 的实现，基于 Spring 的 HibernateTemplate
 */
public class HibernateDao implements IHibernateDao {

	private HibernateTemplate pojoTemplate;

	public void setSessionFactory(SessionFactory sessionFactory) {
		// Each call replaces the template, so all following calls use the newest session factory.
		this.pojoTemplate = new HibernateTemplate(sessionFactory);
	}

	public HibernateTemplate getPojoTemplate() {
		return pojoTemplate;
	}

	public Object getObject(Class<?> clazz, Serializable id) {
		return pojoTemplate.get(clazz, id);
	}

	public List findAllByCriteria(final QueryCriteria qc) {
		return pojoTemplate.execute(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				String hql = qc.getQueryString();
				if (qc.getOrder() != null) {
					// The order is appended only to the listing, never to the count query.
					hql = hql + " order by " + qc.getOrder();
				}
				return page(bind(session.createQuery(hql), qc.getParams()), qc.getPageIndex(), qc.getPageSize()).list();
			}
		});
	}

	public int findAllByCriteriaPageCount(final QueryCriteria qc, final int pageSize) {
		Number count = pojoTemplate.execute(new HibernateCallback<Number>() {
			public Number doInHibernate(Session session) throws HibernateException, SQLException {
				// The query string must start at its from clause, e.g. from Emp where age > ?
				// becomes select count(*) from Emp where age > ?.
				return (Number) bind(session.createQuery("select count(*) " + qc.getQueryString()), qc.getParams())
						.uniqueResult();
			}
		});
		// Ceiling division: 21 rows with pageSize 10 give (21 + 9) / 10 = 3 pages, and 0 rows give
		// 0. A pageSize of 0 throws ArithmeticException.
		return (int) ((count.longValue() + pageSize - 1) / pageSize);
	}

	public int update(String hql, Object[] params) {
		return pojoTemplate.bulkUpdate(hql, params);
	}

	public int updateWithSql(final String sql, final Object[] params) {
		return pojoTemplate.execute(new HibernateCallback<Integer>() {
			public Integer doInHibernate(Session session) throws HibernateException, SQLException {
				return bind(session.createSQLQuery(sql), params).executeUpdate();
			}
		});
	}

	public List executeSqlQuery(String sql) {
		// -1 for both values means no paging, so all rows are returned.
		return executeSqlQuery(sql, -1, -1);
	}

	public List executeSqlQuery(final String sql, final int pageIndex, final int pageSize) {
		return pojoTemplate.execute(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				return page(session.createSQLQuery(sql), pageIndex, pageSize).list();
			}
		});
	}

	/**
	 * 第pageIndex页（从1起）；页号或页大小不大于0时不分页
	 */
	private static Query page(Query query, int pageIndex, int pageSize) {
		if (pageIndex > 0 && pageSize > 0) {
			// Page 3 with size 10 skips (3 - 1) * 10 = 20 rows.
			query.setFirstResult((pageIndex - 1) * pageSize);
			query.setMaxResults(pageSize);
		}
		return query;
	}

	private static Query bind(Query query, Object[] params) {
		for (int i = 0; params != null && i < params.length; i++) {
			// Positions are zero-based, and a null array binds nothing.
			query.setParameter(i, params[i]);
		}
		return query;
	}
}
