/*
 * Implements the session contract by delegating to HibernateSessionFactory, which keeps one
 * session per thread and reopens it once closed.
 */
package com.j.util.db.dao;

import com.j.util.db.HibernateSessionFactory;

import org.hibernate.Session;

public class BaseHibernateDAO implements IBaseHibernateDAO {

	@Override
	public Session getSession() {
		return HibernateSessionFactory.getSession();
	}

	public Session getD4JSess() {
		return HibernateSessionFactory.getD4JSession();
	}
}
