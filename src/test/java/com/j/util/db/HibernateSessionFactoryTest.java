/*
 * Exercises the per-thread session holder, commit and rollback through OrmTxStore, the dom4j
 * session mode, and rebuilding the factory from another config file. Tests write TimeDayDim rows
 * for 1991 only, and removeRows deletes that year after the class and before each test that saves,
 * so reruns do not collide on the same day. Sessions opened by the tests are closed only where a
 * test needs a new one.
 */
package com.j.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.j.util.ComUtil;
import com.j.util.db.dao.BaseHibernateDAO;
import com.j.util.db.dim.TimeDayDim;
import com.j.util.db.orm.store.OrmTxStore;

import java.util.GregorianCalendar;
import java.util.List;

import org.dom4j.Element;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.Test;

public class HibernateSessionFactoryTest {
	/**
	 * Both days fall in 1991, so the delete by year removes whatever either test leaves behind.
	 */
	private static final java.util.Date KEPT = new GregorianCalendar(1991, 0, 1).getTime();
	private static final java.util.Date DROPPED = new GregorianCalendar(1991, 0, 2).getTime();

	private static TimeDayDim load(java.util.Date id) {
		// Closing first makes the lookup run in a new session with an empty cache, so an object
		// saved and then rolled back in the old session cannot be returned from memory.
		HibernateSessionFactory.closeSession();
		return (TimeDayDim) HibernateSessionFactory.getSession().get(TimeDayDim.class, id);
	}

	private static void save(java.util.Date day) {
		HibernateSessionFactory.getSession().save(ComUtil.mapDate2TimeDayDim(day));
	}

	@AfterClass
	public static void removeRows() {
		OrmTxStore store = new OrmTxStore(true);
		HibernateSessionFactory.getSession().createQuery("delete TimeDayDim where year = 1991").executeUpdate();
		store.finalizeTx();
	}

	@Test
	public void oneSessionPerThreadUntilClosed() throws Exception {
		BaseHibernateDAO dao = new BaseHibernateDAO();
		Session s = dao.getSession();
		assertSame(s, dao.getSession());
		Session[] other = new Session[1];
		// The one-element array lets the lambda hand the other thread's session back; it must
		// differ from this thread's, because sessions are held per thread.
		Thread t = new Thread(() -> other[0] = HibernateSessionFactory.getSession());
		t.start();
		t.join();
		assertNotNull(other[0]);
		assertNotSame(s, other[0]);
		HibernateSessionFactory.closeSession();
		assertNotSame(s, dao.getSession());
	}

	@Test
	public void finalizeCommitsAndRollbackDiscards() {
		// The row is keyed by its date, so a KEPT row left by another test would clash with this
		// save.
		removeRows();
		OrmTxStore store = new OrmTxStore(true);
		save(KEPT);
		store.finalizeTx();
		store = new OrmTxStore(true);
		save(DROPPED);
		store.rollbackTx();
		assertEquals("January", load(KEPT).getMonthName());
		assertNull(load(DROPPED));
	}

	@Test
	public void d4jSessionGivesElements() {
		removeRows();
		OrmTxStore store = new OrmTxStore(true);
		save(KEPT);
		store.finalizeTx();
		List rows = new BaseHibernateDAO().getD4JSess().createQuery("from TimeDayDim where year = 1991").list();
		assertEquals(1, rows.size());
		assertEquals("January", ((Element) rows.get(0)).elementText("monthName"));
	}

	@Test
	public void setConfigFileRebuildsFromThatFile() {
		SessionFactory before = HibernateSessionFactory.getSessionFactory();
		HibernateSessionFactory.closeSession();
		// A config file that does not exist leaves getSession returning null; pointing back at the
		// real file builds a new factory, which is why the final instance differs from the one
		// taken at the start.
		HibernateSessionFactory.setConfigFile("/missing.cfg.xml");
		assertNull(HibernateSessionFactory.getSession());
		HibernateSessionFactory.setConfigFile("/hibernate.cfg.xml");
		assertNotNull(HibernateSessionFactory.getSession());
		assertNotSame(before, HibernateSessionFactory.getSessionFactory());
	}
}
