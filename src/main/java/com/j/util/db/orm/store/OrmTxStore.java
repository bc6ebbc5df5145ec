/*
 * Holds one Hibernate session taken from the shared session factory at construction, and begins a
 * transaction on it when auto-transaction mode is set. Callers end it with finalizeTx, which
 * commits, or rollbackTx, which rolls back. Both clear the session reference and close the factory
 * session, so later calls commit or roll back nothing.
 */
package com.j.util.db.orm.store;

import com.j.util.JLogging;
import com.j.util.db.HibernateSessionFactory;

import java.util.Calendar;

import org.hibernate.Session;

public class OrmTxStore implements IOrmStore {

	private boolean isAutoTx = true;

	private Session sess = null;

	private long initTick = 0;

	public OrmTxStore(boolean isAutoTx) {
		JLogging.instance().log(120,
				"################# Start OrmTxStore #######################");
		initTick = Calendar.getInstance().getTimeInMillis();
		this.isAutoTx = isAutoTx;
		sess = HibernateSessionFactory.getSession();
		if (this.isAutoTx) {
			sess.beginTransaction();
		}
	}

	public boolean isAutoTx() {
		return this.isAutoTx;
	}

	/**
	 * Only decides whether finalizeTx and rollbackTx touch the transaction; the transaction itself
	 * is begun solely in the constructor.
	 */
	public void setAutoTx(boolean isAutoTx) {
		this.isAutoTx = isAutoTx;
	}

	public void rollbackTx() {
		try {
			if (sess != null) {
				if (isAutoTx) {
					sess.getTransaction().rollback();
				}
			}
		} catch (Exception ex) {
			JLogging.instance().error(100, ex);
		} finally {
			if (sess != null) {
				sess = null;
				try {
					HibernateSessionFactory.closeSession();
				} catch (Exception ex2) {
				}
			}
		}
	}

	public void finalizeTx() {
		try {
			if (sess != null) {
				if (isAutoTx) {
					sess.getTransaction().commit();
				}
			}
		} catch (Exception ex) {
			JLogging.instance().error(100, ex);
			if (sess != null) {
				if (isAutoTx) {
					sess.getTransaction().rollback();
				}
			}
			// A failed commit is rolled back and rethrown unchecked with only the message, and the
			// finally block still closes the session and logs the elapsed milliseconds.
			throw new RuntimeException(ex.getMessage());
		} finally {
			sess = null;
			try {
				HibernateSessionFactory.closeSession();
			} catch (Exception ex2) {
			}
			long endTick = Calendar.getInstance().getTimeInMillis();
			JLogging.instance().log(
					120,
					"################# End OrmTxStore Millis Used="
							+ (endTick - initTick));
		}
	}
}
