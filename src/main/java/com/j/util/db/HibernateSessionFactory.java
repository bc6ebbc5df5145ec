package com.j.util.db;

import com.j.util.ComSetting;

import java.net.URL;
import java.util.Calendar;

import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.logicalcobwebs.proxool.ConnectionInfoIF;
import org.logicalcobwebs.proxool.ProxoolFacade;

/**
 * Manager of Hibernate Session
 * By default, the access to the hibernate configuration file is /hibernate.cfg.xml
 * However, different config file can be given by <code>configFile</code>
 */

public class HibernateSessionFactory {

	/*          
	 * Location of hibernate.cfg.xml file.
	 * Location should be on the classpath as Hibernate uses
	 * #resourceAsStream style lookup for its configuration file.
	 */
	private static String CONFIG_FILE_LOCATION = "/hibernate.cfg.xml";

	/**
	 * One session per thread; getSession reuses it until it is closed, and closeSession clears the
	 * slot.
	 */
	private static final ThreadLocal<Session> threadLocal = new ThreadLocal<Session>();
	private static Configuration configuration = new Configuration();
	private static SessionFactory sessionFactory;
	private static String configFile = CONFIG_FILE_LOCATION;

	
	static {
		try {
			boolean needTry = false;
			long tick = Calendar.getInstance().getTimeInMillis();
			
			System.out.println("*************** HibernateSessionFactory init ....configFile=" +configFile);
			
			// First try the classpath path in configFile; on failure retry through a class loader,
			// whose getResource takes the name without the leading slash.
			try{
				configuration.configure(configFile);
			}catch (Exception e1){
				System.err.println("%%%% Fail configuring hibernate! Try agian %%%%");
				needTry = true ;
			}
			
			if(needTry){
				URL confUrl= ComSetting.getInstance().getClass().getClassLoader().getResource("hibernate.cfg.xml");
				
				System.out.println("*************** HibernateSessionFactory confUrl="+confUrl);
				
				configuration.configure(confUrl);
			}
			
			// Built before the pool lookup, so a failure there only skips the log lines and keeps
			// the factory.
			sessionFactory = configuration.buildSessionFactory();
			
			ConnectionInfoIF info = null;
			
			String poolName = configuration.getProperty("proxool.pool_alias");
			if(poolName != null && poolName.length() > 0) {
				// Throws if the pool has no connection info; the outer catch prints it.
				info = (ConnectionInfoIF) (ProxoolFacade.getConnectionInfos(poolName).iterator().next());
				System.out.println("*************** Connection info="+info.getDelegateUrl());
			}else{
				String connUrl = configuration.getProperty("connection.url");
				System.out.println("*************** connUrl="+connUrl);
			}

			// Whole seconds by integer division: 1500 ms prints 1.
			System.out.println("*************** HibernateSessionFactory time_used="+(Calendar.getInstance().getTimeInMillis()-tick)/1000+" sessionFactory="+sessionFactory);
			
		} catch (Exception e) {
			System.err.println("%%%% Error Creating SessionFactory %%%%");
			e.printStackTrace();
		}
	}

	private HibernateSessionFactory() {
	}

	/**
	 * Returns the ThreadLocal Session instance. Lazy initialize
	 * the <code>SessionFactory</code> if needed.
	 *
	 *  @return Session
	 *  @throws HibernateException
	 */
	public static synchronized Session getSession() throws HibernateException {
		Session session = threadLocal.get();
		if (session == null || !session.isOpen()) {
			if (sessionFactory == null) {
				rebuildSessionFactory();
			}
			// Null when the factory cannot be built; a null slot makes the next call try again.
			session = (sessionFactory != null) ? sessionFactory.openSession() : null;
			threadLocal.set(session);
		}
		return session;
	}
	
	public static Session getD4JSession() throws HibernateException {
		// Fails with a null pointer when getSession returns null.
		return getSession().getSession( EntityMode.DOM4J );
	}

	/**
	 *  Rebuild hibernate session factory
	 *
	 */
	public static synchronized void rebuildSessionFactory() {
		try {
			System.out.println("*************** rebuildSessionFactory ...");

			// a fresh configuration, else the mappings read before are duplicates
			configuration = new Configuration();
			configuration.configure(configFile);
			sessionFactory = configuration.buildSessionFactory();
		} catch (Exception e) {
			System.err.println("%%%% Error Creating SessionFactory %%%%");
			e.printStackTrace();
		}
	}

	/**
	 *  Close the single hibernate session instance.
	 *
	 *  @throws HibernateException
	 */
	public static void closeSession() throws HibernateException {
		Session session = threadLocal.get();
		// The slot is cleared before closing, so a throwing close still leaves no stale session
		// for this thread.
		threadLocal.set(null);

		if (session != null) {
			session.close();
		}
	}

	/**
	 *  return session factory
	 *
	 */
	public static SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
	 *  set hibernate config file
	 *
	 *	session factory will be rebuilt in the next call
	 */
	public static void setConfigFile(String configFile) {
		HibernateSessionFactory.configFile = configFile;
		// Open sessions keep the old factory; the next getSession that must open one rebuilds from
		// the new file.
		sessionFactory = null;
	}

	/**
	 *  return hibernate configuration
	 *
	 */
	public static Configuration getConfiguration() {
		return configuration;
	}

}
