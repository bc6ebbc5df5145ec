/*
 * Checks JHibUtil's paged queries over HQL, native SQL and Criteria, plus its Blob, Clob and
 * stream conversions. The class seeds five TimeDayDim rows for 1–5 January 1990 in one transaction
 * and deletes that year before seeding and after all tests. Each paged call puts the count of all
 * matching rows into total[0], while the returned list holds only the requested slice.
 */
package com.j.util.orm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.j.util.ComUtil;
import com.j.util.db.HibernateSessionFactory;
import com.j.util.db.dim.TimeDayDim;
import com.j.util.db.orm.store.OrmTxStore;

import java.io.ByteArrayInputStream;
import java.util.GregorianCalendar;
import java.util.List;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.Type;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JHibUtilTest {
	/**
	 * YEAR and INT are passed together as the value and Hibernate type for the single ?
	 * placeholder.
	 */
	private static final Object[] YEAR = { Integer.valueOf(1990) };
	private static final Type[] INT = { Hibernate.INTEGER };

	@BeforeClass
	public static void fiveDays() {
		// Deleting before seeding clears rows left by a run that stopped before the AfterClass
		// step.
		removeRows();
		OrmTxStore store = new OrmTxStore(true);
		for (int day = 1; day <= 5; day++)
			HibernateSessionFactory.getSession().save(ComUtil.mapDate2TimeDayDim(new GregorianCalendar(1990, 0, day).getTime()));
		store.finalizeTx();
	}

	@AfterClass
	public static void removeRows() {
		OrmTxStore store = new OrmTxStore(true);
		HibernateSessionFactory.getSession().createQuery("delete TimeDayDim where year = 1990").executeUpdate();
		store.finalizeTx();
	}

	private Session sess() {
		return HibernateSessionFactory.getSession();
	}

	@Test
	public void pagedHql() {
		Integer[] total = new Integer[1];
		// Ordered by day descending, the rows are 5, 4, 3, 2, 1; the slice of 2 starting at offset
		// 1 is days 4 and 3, so the first is day 4.
		List page = JHibUtil.djPagedQueryByHql(total, sess(), "from TimeDayDim where year = ? order by dayNumYear desc", YEAR, INT, 1, 2);
		assertEquals(5, total[0].intValue());
		assertEquals(2, page.size());
		assertEquals(4, ((TimeDayDim) page.get(0)).getDayNumMonth().intValue());
	}

	@Test
	public void pagedSql() {
		Integer[] total = new Integer[1];
		List page = JHibUtil.djPagedQueryBySql(total, sess(), "select * from TIME_DAY_DIM where YEAR = ?", YEAR, INT, 0, 3);
		assertEquals(5, total[0].intValue());
		assertEquals(3, page.size());
		// A year with no rows yields a total of 0 and an empty list rather than null.
		page = JHibUtil.djPagedQueryBySql(total, sess(), "select * from TIME_DAY_DIM where YEAR = ?", new Object[] { Integer.valueOf(1899) }, INT, 0, 3);
		assertEquals(0, total[0].intValue());
		assertEquals(0, page.size());
	}

	@Test
	public void pagedCriteriaKeepsItsOrder() {
		Integer[] total = new Integer[1];
		// The total of 5 ignores paging, while the page keeps the descending order, so offset 0
		// starts at day 5.
		List page = JHibUtil.djPagedQuery(total, sess().createCriteria(TimeDayDim.class)
				.add(Restrictions.eq("year", YEAR[0])).addOrder(Order.desc("dayNumYear")), 0, 2);
		assertEquals(5, total[0].intValue());
		assertEquals(2, page.size());
		assertEquals(5, ((TimeDayDim) page.get(0)).getDayNumMonth().intValue());
	}

	@Test
	public void lobHelpers() throws Exception {
		byte[] bytes = { 1, 2, 3 };
		assertArrayEquals(bytes, JHibUtil.toByteArray(new SerialBlob(bytes)));
		// Multi-line text checks that line breaks survive the Clob conversion.
		String text = "first line\nsecond line\nthird";
		assertEquals(text, JHibUtil.toCharString(new SerialClob(text.toCharArray())));
		assertArrayEquals(bytes, JHibUtil.inputStream2ByteArray(new ByteArrayInputStream(bytes)));
	}
}
