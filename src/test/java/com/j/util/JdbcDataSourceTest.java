/*
 * Checks that JdbcDataSource gives working connections from both getConn and getConnTest, by
 * running select ? with 7 bound and reading 7 back. closeConnection is expected to accept null
 * without throwing.
 */
package com.j.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class JdbcDataSourceTest {

	private static int selectParameter(Connection conn) throws Exception {
		PreparedStatement ps = conn.prepareStatement("select ?");
		ps.setInt(1, 7);
		ResultSet rs = ps.executeQuery();
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void connectionsFromTheSettings() throws Exception {
		Connection conn = JdbcDataSource.instance().getConn();
		assertEquals(7, selectParameter(conn));
		JdbcDataSource.instance().closeConnection(conn);
		conn = JdbcDataSource.instance().getConnTest();
		assertEquals(7, selectParameter(conn));
		JdbcDataSource.instance().closeConnection(conn);
		JdbcDataSource.instance().closeConnection(null);
	}
}
