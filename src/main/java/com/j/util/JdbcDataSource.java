/*
 * Lazily created singleton that opens JDBC connections from ComSetting values for driver class,
 * URL, user and password. getConn uses db.conn.url and getConnTest uses test.db.conn.url, with the
 * same driver and credentials. Both return null instead of throwing when anything fails, and
 * closeConnection accepts null.
 */
package com.j.util;

import java.sql.Connection;
import java.sql.DriverManager;

public class JdbcDataSource 
{
	private static JdbcDataSource _instance = null;
	public static JdbcDataSource instance()
	{
		if(_instance == null)_instance = new JdbcDataSource();
		return _instance;
	}
	public Connection getConn()
	{
		Connection conn = null;
		
		try
		{
			// Loading and instantiating the driver class lets it register with DriverManager
			// before the connection is requested.
			Class.forName(ComSetting.getInstance().getVal("db.conn.driverclass"))
				.newInstance();
			
			String szUrl = ComSetting.getInstance().getVal("db.conn.url");
			conn = DriverManager.getConnection
			(	
				szUrl
				,ComSetting.getInstance().getVal("db.conn.user")
				,ComSetting.getInstance().getVal("db.conn.passwd")
			);
			JLogging.instance().log(120, "Connected to "+szUrl);
			
		}
		catch(Exception e){
			e.printStackTrace();
			JLogging.instance().error(120, e);
		}
		
		return conn;
	}
	
	public Connection getConnTest()
	{
		Connection conn = null;
		
		try
		{
			Class.forName(ComSetting.getInstance().getVal("db.conn.driverclass"))
				.newInstance();
			
			String szUrl = ComSetting.getInstance().getVal("test.db.conn.url");
			conn = DriverManager.getConnection
			(	
				szUrl
				,ComSetting.getInstance().getVal("db.conn.user")
				,ComSetting.getInstance().getVal("db.conn.passwd")
			);
			
			JLogging.instance().log(120, "getConnTest Connected to "+szUrl);
		}
		catch(Exception e){
			// Only the message is logged here, at info, whereas getConn logs the full exception at
			// fatal.
			JLogging.instance().log(120, e.getMessage());
		}
		
		return conn;		
	}
	
	public void closeConnection(Connection conn)
	{
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (Exception e) {
			JLogging.instance().log(120, e);
		}
	}
}
