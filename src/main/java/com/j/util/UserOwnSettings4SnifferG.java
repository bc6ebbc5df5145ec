/*
 * Keeps program settings in a Properties set loaded from jsnifferg.properties in the .jdvn folder
 * under the user's home, and copies selected keys into typed fields. getInstance creates the
 * shared object and calls init, which runs once per process because of a static flag: it loads the
 * file, then parses the keys into fields, keeping each default when a key is missing or empty.
 * Most setters update the field and call setVal, which saves the whole property set to the file at
 * once; setMaxTableRecords and setRemoveRowBatchCount change only the field.
 */
package com.j.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Program settings for SnifferG, kept in a properties file
 * under the user's home, in .jdvn
 *
 */
public class UserOwnSettings4SnifferG {
	private Properties propSettings;

	private String cfgRootPath;
	private String cfgFilePath;

	private static String cfgFileName = "jsnifferg.properties";

	/**
	 * Static across instances: once init has raised it, every later init call returns true without
	 * loading or parsing again.
	 */
	private static int flag = 0;
	private static UserOwnSettings4SnifferG _instance = null;

	/**
	 * Registers itself as the shared instance, so a second direct construction replaces what
	 * getInstance returns, and its init then returns at once, leaving defaults.
	 */
	UserOwnSettings4SnifferG(){
		propSettings = new Properties();
		synchronized (this) {
			_instance = this;
		}
	}

	/**
	 * Exceptions from init are printed, and the instance is still returned with whatever was
	 * loaded or parsed before the failure.
	 */
	public static synchronized UserOwnSettings4SnifferG getInstance() {
		if (_instance == null) {
			_instance = new UserOwnSettings4SnifferG();
			try {
				_instance.init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _instance;
	}

	/**
	 * The flag is raised before loading, so a load or parse failure still counts as done and is
	 * never retried.
	 */
	public boolean init() throws Exception {
		synchronized (this) {
			if(flag != 0)
				return true;
			flag ++;
			loadCfg();
			makeDirectPara();
		}
		return true;
	}

	/**
	 * Without user.home it returns before cfgFilePath is set; a missing file leaves the properties
	 * empty, so all defaults stand.
	 */
	private void loadCfg() throws Exception {

		String userHomePath = ComUtil.getEnvProperty("user.home");
		if( ComUtil.isNullOrEmpty( userHomePath ) )
			return;

		cfgRootPath = userHomePath + "/.jdvn";

		ComUtil.mkDirCond(cfgRootPath);

		cfgFilePath = cfgRootPath + "/" + cfgFileName;
		File file = new File(cfgFilePath);
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(cfgFilePath)) {
				propSettings.load(in);
			}
		}

	}

	/*
	 * Parsing settings
	 */
	private void makeDirectPara(){
		// Numeric keys go through Integer.parseInt, so a value like "8h" throws
		// NumberFormatException out of init, and every key parsed after it keeps its default.
		String szTemp = null;

		// site properties
		szTemp  = getVal("SiteAddr");
		if(!ComUtil.isNullOrEmpty(szTemp)){
			siteAddr = szTemp;
		}
		// Runs even when SiteAddr is absent, so the list is built from the default address string.
		mkSiteIpList();

		// url of jdvn system service
		szTemp = getVal("JdvnSystemServiceUrl");
		if(!ComUtil.isNullOrEmpty(szTemp)){
			jdvnSystemServiceUrl = szTemp;
		}
		// auto startup capture
		szTemp = getVal("AutoStartup");
		if(!ComUtil.isNullOrEmpty(szTemp)){
			// Any value other than "true" in any letter case gives false, e.g. "yes" or "1".
			isAutoStartup = (szTemp.equalsIgnoreCase("true")) ? true: false;
		}
		// start hour/minute
		szTemp = getVal("StartHr");
		if(!ComUtil.isNullOrEmpty(szTemp)){
			startHr = Integer.parseInt(szTemp);
		}
		szTemp = getVal("StartMin");
		if(!ComUtil.isNullOrEmpty(szTemp)){
			startMin = Integer.parseInt(szTemp);
		}
		// stop hour/minute
		szTemp = getVal("ToHr");
		if(!ComUtil.isNullOrEmpty(szTemp)){
			toHr = Integer.parseInt(szTemp);
		}
		szTemp = getVal("ToMin");
		if(!ComUtil.isNullOrEmpty(szTemp)){
			toMin = Integer.parseInt(szTemp);
		}
		// max table capturing rows
		szTemp = getVal("MaxTableRecords");
		if(!ComUtil.isNullOrEmpty(szTemp)){
			maxTableRecords = Integer.parseInt(szTemp);
		}
		szTemp = getVal("RemoveRowBatchCount");
		if(!ComUtil.isNullOrEmpty(szTemp)){
			removeRowBatchCount = Integer.parseInt(szTemp);
		}

	}

	private String siteAddr = "192.168.213.213;192.168.213.215";
	/**
	 * Rebuilds the list in place from siteAddr split on ";": "a;b" gives [a, b], "a;b;" also gives
	 * [a, b] because split drops trailing empties, "a;;b" keeps an empty middle entry, and ""
	 * gives [""].
	 */
	private void mkSiteIpList(){

		int i = 0;

		listSiteIp.clear();
		String[] parts = siteAddr.split(";");
		for (i=0; i<parts.length; i++){
			listSiteIp.add( parts[i] );
		}

	}
	public String getVal(String key){
		return propSettings.getProperty(key);
	}

	/**
	 * Each call rewrites the entire file, so setting several values means several full writes.
	 */
	public void setVal(String key, String val){
		propSettings.setProperty(key, val);
		flushCfg();
	}

	/**
	 * Write errors are printed, not thrown, so callers are never told a save failed.
	 */
	private void flushCfg(){
		try (FileOutputStream out = new FileOutputStream(cfgFilePath)){
			propSettings.store(out,"General");

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private boolean isAutoStartup = false;
	private int startHr = 0;
	private int startMin = 0;
	private int toHr = 0;
	private int toMin = 0;
	/*
	 * Max records of a table which can captured & displayed in entire system's life time
	 */
	private int maxTableRecords = 50;
	private int removeRowBatchCount = 10;
	private List<String> listSiteIp = new ArrayList<String>();
	private String jdvnSystemServiceUrl = "http://localhost:6060/JDVN40_BTV/jdvn/jdvnsystemservice/dvnprogrammgrservice.asmx";

	public boolean isAutoStartup() {
		return isAutoStartup;
	}
	public void setAutoStartup(boolean isAutoStartup) {
		this.isAutoStartup = isAutoStartup;
		setVal("AutoStartup", this.isAutoStartup ? "true" : "false" );
	}
	public int getStartHr() {
		return startHr;
	}
	public void setStartHr(int startHr) {
		this.startHr = startHr;
		setVal("StartHr", Integer.toString(this.startHr));
	}
	public int getStartMin() {
		return startMin;
	}
	public void setStartMin(int startMin) {
		this.startMin = startMin;
		setVal("StartMin", Integer.toString(this.startMin));
	}
	public int getToHr() {
		return toHr;
	}
	public void setToHr(int toHr) {
		this.toHr = toHr;
		setVal("ToHr", Integer.toString(this.toHr));
	}
	public int getToMin() {
		return toMin;
	}
	public void setToMin(int toMin) {
		this.toMin = toMin;
		setVal("ToMin", Integer.toString(this.toMin));
	}
	public int getMaxTableRecords() {
		return maxTableRecords;
	}
	/**
	 * Changes only the field; the value is not written to the file and is lost on the next start.
	 */
	public void setMaxTableRecords(int maxTableRecords) {
		this.maxTableRecords = maxTableRecords;
	}
	public int getRemoveRowBatchCount() {
		return removeRowBatchCount;
	}
	public void setRemoveRowBatchCount(int removeRowBatchCount) {
		this.removeRowBatchCount = removeRowBatchCount;
	}
	/**
	 * Returns the live list that mkSiteIpList clears and refills, so holders see later address
	 * changes.
	 */
	public List<String> getListSiteIp() {
		return listSiteIp;
	}
	public String getJdvnSystemServiceUrl() {
		return jdvnSystemServiceUrl;
	}
	public void setJdvnSystemServiceUrl(String jdvnSystemServiceUrl) {
		this.jdvnSystemServiceUrl = jdvnSystemServiceUrl;
		setVal("JdvnSystemServiceUrl", this.jdvnSystemServiceUrl);
	}
	public String getSiteAddr() {
		return siteAddr;
	}
	/**
	 * The list is rebuilt before saving, so readers see the new addresses even if the write fails.
	 */
	public void setSiteAddr(String siteAddr) {
		this.siteAddr = siteAddr;
		this.mkSiteIpList();

		setVal("SiteAddr", this.siteAddr);
	}


}
