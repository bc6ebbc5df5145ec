/*
 * Loads the application's settings once per process. It configures log4j from a classpath
 * properties file, reads settings.properties into a Properties table, records where
 * connection.properties sits, then parses selected keys into typed fields. getInstance builds the
 * shared object lazily and runs init, and the flag makes later init calls return true without
 * reloading. The typed fields keep the values read during init: setVal changes only the table,
 * while setDbHost and setDbInstance write both the field and a property.
 */
package com.j.util;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.PropertyConfigurator;

public class ComSetting {

	private static ComSetting _instance = null;
	/**
	 * Static, so it is shared by every instance; it is raised before loading starts, so an init
	 * that throws part way is not repeated by a later call.
	 */
	private static int flag = 0; // 1 init flag

	private String proxoolConfPath = "";
	private Properties propSettings = new Properties();

	private String dbHost = "";
	private String dbInstance = "";

	private boolean useOrm = true;
	private boolean ignoreXsanResult = false;
	private int sessionTimeOutMillis = 0;
	private int webFileSizeLimit = 0;

	private int defDaemonDcsServicePort = 0;
	private long lMonitorChatInterval = 1000;

	private int crawlerIntervalMillis = 60000;
	private boolean chkSSOSession = true;

	/**
	 * Package-private; each construction overwrites _instance, so building another object replaces
	 * the shared one.
	 */
	ComSetting() {
		synchronized (this) {
			_instance = this;
		}
	}

	/**
	 * l4jLoad runs first so the log calls that follow use the loaded log4j configuration.
	 * privateLoad must come before makeDirectPara, which reads propSettings. Exceptions pass to
	 * the caller.
	 */
	public boolean init() throws Exception {
		synchronized (this) {
			if (flag != 0)
				return true;

			flag++;

			l4jLoad();
			privateLoad();
			findConfPath();
			makeDirectPara();
		}

		return true;
	}

	public static synchronized ComSetting getInstance() {

		if (_instance == null) {
			_instance = new ComSetting();
			// A failing init is only printed, so callers still get the instance with whatever had
			// loaded before the failure.
			try {
				_instance.init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return _instance;
	}

	private void l4jLoad() throws Exception {

		String filePath = getRootFile("log4j.properties");
		PropertyConfigurator.configure(filePath);

		JLogging.instance().log(120, "+++++++++++++++++++++++++++++++++++++++++++");
		JLogging.instance().log(120, "Load cwd log4j OK at=" + filePath);
	}

	private void privateLoad() throws Exception {

		String filePath = getRootFile("settings.properties");
		// A missing file gives an empty path from getRootFile, which the stream cannot open, so
		// init fails here.
		try (FileInputStream in = new FileInputStream(filePath)) {
			propSettings.load(in);
		}

		JLogging.instance().log(120, "Load cwd db property OK at=" + filePath);
	}

	// find all configure file here ....
	private void findConfPath() throws Exception {

		// get connection.properties
		proxoolConfPath = getRootFile("connection.properties");
		JLogging.instance().log(120, "proxoolConfPath=" + proxoolConfPath);
		JLogging.instance().log(120, "+++++++++++++++++++++++++++++++++++++++++++");
	}

	// locate a resource on the classpath and return its file path, or "" if not found
	public String getRootFile(String fileName) {
		URL curUrl = null;

		try {
			curUrl = getClass().getClassLoader().getResource(fileName);

			// Returns "" both when the resource is absent and, further down, when no file exists
			// at either form of the path.
			if (curUrl == null)
				return "";

			String filePath = curUrl.getPath();
			JLogging.instance().log(130, "getRootFile 1. filePath=" + filePath);

			// URL.getPath keeps percent escapes (a space stays "%20"), so the raw path may not
			// exist on disk; the decoded form is tried next.
			File file = new File(filePath);
			if (file.exists())
				return filePath;

			// the raw path may be URL-encoded, try the decoded form
			filePath = URLDecoder.decode(filePath, "UTF-8");
			JLogging.instance().log(130, "getRootFile 2. filePath=" + filePath);

			file = new File(filePath);
			if (!file.exists())
				return "";
			else
				return filePath;

		} catch (Exception e) {
			JLogging.instance().error(100, e);
		}

		return "";
	}

	public String getVal(String key) {
		return propSettings.getProperty(key);
	}

	public void setVal(String key, String val) {
		propSettings.setProperty(key, val);
	}

	// make some para work directly
	private void makeDirectPara() {

		// Trace level used when log.trace.level is missing or not a number.
		int curTraceLevel = 120;
		JLogging.instance().setTraceLevel(getTraceLevel(curTraceLevel));

		String url = getVal("db.conn.url");
		if (null != url && url.length() > 0) {
			// jdbc:mysql://<host>:3306/<instance>?<params>

			// get short format here
			url = Pattern.compile("^.+mysql://").matcher(url).replaceAll("");
			url = Pattern.compile(":3306/.+$").matcher(url).replaceAll("");
			dbHost = url;

			url = getVal("db.conn.url");
			// Same example: dropping everything through "3306/" and then from "?" gives dbInstance
			// "app". A URL with no "?" keeps its whole tail.
			url = Pattern.compile("^.+mysql://.+:\\d+/").matcher(url).replaceAll("");
			url = Pattern.compile("\\?.+$").matcher(url).replaceAll("");
			dbInstance = url;
		}

		// get DVN impl ver
		String tmp = getVal("dvn.ws.impl.routine");
		if (null != tmp && tmp.length() > 0)
			setUseOrm(tmp.equalsIgnoreCase("orm"));

		// 用于跳过xsan硬盘操作，一般只在开发环境下，正常是取false
		tmp = getVal("dev.env.xsan.ignore.ret");
		// Any non-empty value other than "true" (case ignored) sets false.
		if (null != tmp && tmp.length() > 0) {
			setIgnoreXsanResult((tmp != null && tmp.equalsIgnoreCase("true")));
		}

		// session time out
		tmp = getVal("dvn.web.session.timeout.min");
		if (null != tmp && tmp.length() > 0)
			sessionTimeOutMillis = Integer.parseInt(tmp) * 60 * 1000;

		// web upload limit file size
		tmp = getVal("dvn.web.file.limit.size");
		if (null != tmp && tmp.length() > 0)
			webFileSizeLimit = Integer.parseInt(tmp);

		tmp = getVal("dcs.daemon.def.service.port");
		if (null != tmp && tmp.length() > 0)
			defDaemonDcsServicePort = Integer.parseInt(tmp);

		// im.server.status.monitor.interval
		tmp = getVal("im.server.status.monitor.interval");
		if (null != tmp && tmp.length() > 0)
			lMonitorChatInterval = Long.parseLong(tmp);

		// crawler.interval.millis
		tmp = getVal("crawler.interval.millis");
		if (null != tmp && tmp.length() > 0)
			crawlerIntervalMillis = Integer.parseInt(tmp);

		// dvn.sso.session.validate
		tmp = getVal("dvn.sso.session.validate");
		// Any non-empty value other than "true" turns the check off; an absent key keeps the
		// default true.
		if (!ComUtil.isNullOrEmpty(tmp))
			setChkSSOSession(tmp.equalsIgnoreCase("true"));
	}
	
	// get trace level from settings, if not set, use the given default.
	public int getTraceLevel(int def) {

		int level = def;

		try {
			// A missing key passes null to parseInt, which throws; the catch prints the trace and
			// def is returned.
			level = Integer.parseInt(this.getVal("log.trace.level"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return level;
	}
	
	public String getDbHost() {
		return dbHost;
	}

	public void setDbHost(String dbHost) {
		this.dbHost = dbHost;
		// Stored under a key that makeDirectPara never reads, so only getVal callers see it.
		setVal("db.conn.host", dbHost); // keep value live
	}

	public String getDbInstance() {
		return dbInstance;
	}

	public void setDbInstance(String dbInstance) {
		this.dbInstance = dbInstance;
		setVal("db.conn.instance", dbInstance); // keep value live
	}

	public String getProxoolConfPath() {
		return proxoolConfPath;
	}

	public void setProxoolConfPath(String proxoolConfPath) {
		this.proxoolConfPath = proxoolConfPath;
	}

	public boolean isUseOrm() {
		return useOrm;
	}

	public void setUseOrm(boolean useOrm) {
		this.useOrm = useOrm;
	}

	public boolean isIgnoreXsanResult() {
		return ignoreXsanResult;
	}

	public void setIgnoreXsanResult(boolean ignoreXsanResult) {
		this.ignoreXsanResult = ignoreXsanResult;
	}

	public int getSessionTimeOutMillis() {
		return sessionTimeOutMillis;
	}

	public void setSessionTimeOutMillis(int sessionTimeOutMillis) {
		this.sessionTimeOutMillis = sessionTimeOutMillis;
	}

	public int getWebFileSizeLimit() {
		return webFileSizeLimit;
	}

	public void setWebFileSizeLimit(int webFileSizeLimit) {
		this.webFileSizeLimit = webFileSizeLimit;
	}

	public int getDefDaemonDcsServicePort() {
		return defDaemonDcsServicePort;
	}

	public void setDefDaemonDcsServicePort(int defDaemonDcsServicePort) {
		this.defDaemonDcsServicePort = defDaemonDcsServicePort;
	}

	public long getLMonitorChatInterval() {
		return lMonitorChatInterval;
	}

	public void setLMonitorChatInterval(long monitorChatInterval) {
		lMonitorChatInterval = monitorChatInterval;
	}

	public int getCrawlerIntervalMillis() {
		return crawlerIntervalMillis;
	}

	public void setCrawlerIntervalMillis(int crawlerIntervalMillis) {
		this.crawlerIntervalMillis = crawlerIntervalMillis;
	}

	public boolean isChkSSOSession() {
		return chkSSOSession;
	}

	public void setChkSSOSession(boolean chkSSOSession) {
		this.chkSSOSession = chkSSOSession;
	}
}
