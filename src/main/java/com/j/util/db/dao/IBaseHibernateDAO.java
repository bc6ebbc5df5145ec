/*
 * Contract for DAOs to obtain a Hibernate session, either plain or in DOM4J entity mode.
 */
package com.j.util.db.dao;

import org.hibernate.Session;

public interface IBaseHibernateDAO {
	public Session getSession();
	public Session getD4JSess();
}
