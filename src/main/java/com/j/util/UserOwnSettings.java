/*
 * Keeps one per-JVM set of a user's sync and scheduling preferences, backed by juser.properties in
 * a .jdvn folder under the user's home directory. getInstance builds the single instance and runs
 * init, which loads the file into a Properties object and then copies each known key into a typed
 * field, falling back to field defaults when a key is absent or empty. Getters read the typed
 * fields. Most setters update the field and then write the whole Properties object back to disk
 * through setVal, while a few change only the in-memory field.
 */
package com.j.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class UserOwnSettings { 
	/**
	 * Shared single instance, assigned both by the constructor and by getInstance.
	 */
	private static UserOwnSettings _instance = null;
	/**
	 * Static guard that makes init load only once per class, however many instances exist; nothing
	 * resets it.
	 */
	private static int flag = 0;
	/** The directory contains all config files */
	private String cfgRootPath;
	/** The file path of the conf file */
	private String cfgFilePath;
	/** Properties which will be read from the config file for storing directory paths */
	private Properties propSettings = new Properties();
	/** User workspace path */
	private String userWorkspaceRootPath;
	private String localDownloadRootPath;
	/**
	 * Stays -1 when RecentDays is absent or empty in the file.
	 */
	private int recentDays = -1;
	private boolean isAutoStartup = false;
	/**
	 * Start and end hour and minute are stored as four separate keys (StartHr, StartMin, ToHr,
	 * ToMin) and parsed with no range check, so a file value such as 25 is kept as is.
	 */
	private int startHr = 0;
	private int startMin = 0;
	private int toHr = 0;
	private int toMin = 0;
	/**
	 * Overridden by the CleanDays key when it is present and non-empty.
	 */
	private int cleanDays = 3;
	/** The flag shows if do checksum or not */
	private boolean isDoChecksum = false;
	/**
	 * Read from MaxTableRecords, but its setter does not write back to the file, so a set value
	 * lasts only until the next load.
	 */
	private int maxTableRecords = 50;
	private int removeRowBatchCount = 10;
	private String primaryVol;
	private String secVol;
	private boolean isSyncDeletion = true;
	/** true:强制执行目标文件夹权限的校验 */
	private boolean isValidateFilePermission = false;
	private String recentDeleteTime;
	/** 可以同步入库的文件类型 */
	private String chkInFileType = "mov;avi;wav;mxf;mp4;wmv;fcp;xml";
	/**
	 * Filled once by makeDirectPara from chkInFileType; isIntendedFileType looks extensions up
	 * here.
	 */
	private List<String>listChkInFileType = new ArrayList<String>();
	/**
	 * Read from MaxFilesPerSec and MaxMbps; their setters keep a change in memory only.
	 */
	private int maxFilesPerSec = 10;
	private int maxMbps = 10;
	
	/**
	 * Package-private constructor. Any construction replaces the shared instance, but because flag
	 * is static, init on a second instance returns at once without loading.
	 */
	UserOwnSettings(){
		synchronized(this) {
			_instance = this;
		}
	}
	
	/**
	 * Creates and initialises the instance under the class lock. An exception from init, such as a
	 * non-numeric value in the file, is printed and swallowed, so the caller still gets the
	 * instance with every field not yet reached left at its default.
	 */
	public static synchronized UserOwnSettings getInstance() {
		if(_instance==null) {
			_instance = new UserOwnSettings();
			try {
				_instance.init();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return _instance;
	}
	
	/**
	 * Returns true on the first and on every later call. flag is bumped before loading, so if
	 * loading throws, later calls still return true without retrying. loadCfg must run before
	 * makeDirectPara, which reads the Properties it fills.
	 */
	public boolean init() throws Exception {
		synchronized(this) {
			if(flag!=0) return true;
			flag++;
			loadCfg();
			makeDirectPara();
			return true;
		}
	}
	
	/**
	 * The path comes from the user.home value ComUtil returns, so /home/u gives
	 * /home/u/.jdvn/juser.properties. If that value is null or empty, the method returns with both
	 * paths null and the Properties empty. A missing file is not an error: the Properties stay
	 * empty and every default applies.
	 */
	private void loadCfg() throws Exception {
		String userHomePath = ComUtil.getEnvProperty("user.home");
		if(ComUtil.isNullOrEmpty(userHomePath)) return;
		cfgRootPath = userHomePath + "/.jdvn";
		ComUtil.mkDirCond(cfgRootPath);
		cfgFilePath = cfgRootPath+"/juser.properties";
		File file = new File(cfgFilePath);
		if(file.exists()) {
			try(FileInputStream in = new FileInputStream(cfgFilePath)) {
				propSettings.load(in);
			}
		}
	}
	
	private void makeDirectPara() {
		// Each numeric key goes through Integer.parseInt only when non-empty. A value that does
		// not parse throws NumberFormatException, which ends the method, leaving later fields at
		// their defaults and the type list empty. A boolean is true only for a case-insensitive
		// "true", so "yes" gives false.
		String szTemp = null;
		userWorkspaceRootPath = this.getVal("UserWorkspaceRootPath");
		localDownloadRootPath = this.getVal("LocalDownloadRootPath");
		szTemp = this.getVal("RecentDays");
		if(!ComUtil.isNullOrEmpty(szTemp)) recentDays = Integer.parseInt(szTemp);
		szTemp = this.getVal("AutoStartup");
		if(!ComUtil.isNullOrEmpty(szTemp)) isAutoStartup = szTemp.equalsIgnoreCase("true");
		szTemp = this.getVal("SyncFileChecksum");
		if(!ComUtil.isNullOrEmpty(szTemp)) isDoChecksum = szTemp.equalsIgnoreCase("true");
		szTemp = this.getVal("StartHr");
		if(!ComUtil.isNullOrEmpty(szTemp)) startHr = Integer.parseInt(szTemp);
		szTemp = this.getVal("StartMin");
		if(!ComUtil.isNullOrEmpty(szTemp)) startMin = Integer.parseInt(szTemp);
		szTemp = this.getVal("ToHr");
		if(!ComUtil.isNullOrEmpty(szTemp)) toHr = Integer.parseInt(szTemp);
		szTemp = this.getVal("ToMin");
		if(!ComUtil.isNullOrEmpty(szTemp)) toMin = Integer.parseInt(szTemp);
		szTemp = this.getVal("MaxTableRecords");
		if(!ComUtil.isNullOrEmpty(szTemp)) maxTableRecords = Integer.parseInt(szTemp);
		szTemp = this.getVal("RemoveRowBatchCount");
		if(!ComUtil.isNullOrEmpty(szTemp)) removeRowBatchCount = Integer.parseInt(szTemp);
		// String keys are copied as read, so an absent key leaves the field null rather than
		// keeping an earlier value.
		primaryVol = this.getVal("PrimaryVol");
		secVol = this.getVal("SecVol");
		szTemp = this.getVal("SyncDeletion");
		if(!ComUtil.isNullOrEmpty(szTemp)) isSyncDeletion = szTemp.equalsIgnoreCase("true");
		szTemp = this.getVal("ForceValidateFilePermission");
		if(!ComUtil.isNullOrEmpty(szTemp)) isValidateFilePermission = szTemp.equalsIgnoreCase("true");
		szTemp = this.getVal("CleanDays");
		if(!ComUtil.isNullOrEmpty(szTemp)) cleanDays = Integer.parseInt(szTemp);
		recentDeleteTime = this.getVal("RecentDeleteTime");
		szTemp = this.getVal("ChkInFileType");
		// A non-empty file value replaces the whole default list rather than adding to it.
		if(!ComUtil.isNullOrEmpty(szTemp)) chkInFileType = szTemp;
		int i = 0;
		// Splits on semicolons: "mov;avi;" yields [mov, avi] because String.split drops trailing
		// empty strings, while "mov;;avi" keeps an empty entry.
		String[] parts = chkInFileType.split(";");
		for(i=0; i<parts.length; i++) {
			listChkInFileType.add(parts[i]);
		}
		szTemp = this.getVal("MaxFilesPerSec");
		if(!ComUtil.isNullOrEmpty(szTemp)) maxFilesPerSec = Integer.parseInt(szTemp);
		szTemp = this.getVal("MaxMbps");
		if(!ComUtil.isNullOrEmpty(szTemp)) maxMbps = Integer.parseInt(szTemp);
	}
	
	/**
	 * Plain lookup that returns null for an absent key.
	 */
	public String getVal(String key) {
		return propSettings.getProperty(key);
	}
	
	/**
	 * Every call rewrites the whole file, so setting several values costs one write each.
	 */
	public void setVal(String key, String val) {
		propSettings.setProperty(key, val);
		this.flushCfg();
	}
	
	/**
	 * Overwrites the file with all current properties. A failure, including a null cfgFilePath
	 * when no home directory was found, is printed and dropped, and the in-memory value stays set.
	 */
	private void flushCfg() {
		try(FileOutputStream out = new FileOutputStream(cfgFilePath)) {
			propSettings.store(out, "General");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the extension ComUtil extracts against the configured types by exact List.contains
	 * match. With the default list, an extracted extension of mxf returns true.
	 */
	public boolean isIntendedFileType(String filePath) {
		String extName = ComUtil.getFileExtOnlyCon(filePath, false);
		return listChkInFileType.contains(extName);
	}

	public String getUserWorkspaceRootPath() {
		return userWorkspaceRootPath;
	}

	/**
	 * The field is set before setVal, so a null argument leaves the field null.
	 * Properties.setProperty then throws NullPointerException and the file is not written.
	 */
	public void setUserWorkspaceRootPath(String userWorkspaceRootPath) {
		this.userWorkspaceRootPath = userWorkspaceRootPath;
		this.setVal("UserWorkspaceRootPath", this.userWorkspaceRootPath);
	}

	public String getLocalDownloadRootPath() {
		return localDownloadRootPath;
	}

	public void setLocalDownloadRootPath(String localDownloadRootPath) {
		this.localDownloadRootPath = localDownloadRootPath;
		this.setVal("LocalDownloadRootPath", this.localDownloadRootPath);
	}



	public int getRecentDays() {
		return recentDays;
	}

	/**
	 * Numbers are stored as decimal text so that makeDirectPara can parse them back on the next
	 * load.
	 */
	public void setRecentDays(int recentDays) {
		this.recentDays = recentDays;
		this.setVal("RecentDays", Integer.toString(this.recentDays));
	}

	public boolean isAutoStartup() {
		return isAutoStartup;
	}

	public void setAutoStartup(boolean isAutoStartup) {
		this.isAutoStartup = isAutoStartup;
		// Booleans are written as lowercase true or false, matching the case-insensitive check on
		// load.
		this.setVal("AutoStartup", this.isAutoStartup?"true":"false");
	}

	public int getStartHr() {
		return startHr;
	}

	public void setStartHr(int startHr) {
		this.startHr = startHr;
		this.setVal("StartHr", Integer.toString(this.startHr));
	}

	public int getStartMin() {
		return startMin;
	}

	public void setStartMin(int startMin) {
		this.startMin = startMin;
		this.setVal("StartMin", Integer.toString(this.startMin));
	}

	public int getToHr() {
		return toHr;
	}

	public void setToHr(int toHr) {
		this.toHr = toHr;
		this.setVal("ToHr", Integer.toString(this.toHr));
	}

	public int getToMin() {
		return toMin;
	}

	public void setToMin(int toMin) {
		this.toMin = toMin;
		this.setVal("ToMin", Integer.toString(this.toMin));
	}

	public boolean isDoChecksum() {
		return isDoChecksum;
	}

	public void setDoChecksum(boolean isDoChecksum) {
		this.isDoChecksum = isDoChecksum;
		this.setVal("SyncFileChecksum", this.isDoChecksum?"true":"false");
	}

	public int getMaxTableRecords() {
		return maxTableRecords;
	}

	/**
	 * Changes the value in memory only; the MaxTableRecords key in the file is left as it was.
	 */
	public void setMaxTableRecords(int maxTableRecords) {
		this.maxTableRecords = maxTableRecords;
	}

	public int getRemoveRowBatchCount() {
		return removeRowBatchCount;
	}

	/**
	 * Memory only; the RemoveRowBatchCount key in the file is not updated.
	 */
	public void setRemoveRowBatchCount(int removeRowBatchCount) {
		this.removeRowBatchCount = removeRowBatchCount;
	}

	public String getPrimaryVol() {
		return primaryVol;
	}

	public void setPrimaryVol(String primaryVol) {
		this.primaryVol = primaryVol;
		this.setVal("PrimaryVol", this.primaryVol);
	}

	public String getSecVol() {
		return secVol;
	}

	public void setSecVol(String secVol) {
		this.secVol = secVol;
		this.setVal("SecVol", this.secVol);
	}

	public boolean isSyncDeletion() {
		return isSyncDeletion;
	}

	public void setSyncDeletion(boolean isSyncDeletion) {
		this.isSyncDeletion = isSyncDeletion;
		this.setVal("SyncDeletion", this.isSyncDeletion?"true":"false");
	}

	public boolean isValidateFilePermission() {
		return isValidateFilePermission;
	}

	public void setValidateFilePermission(boolean isValidateFilePermission) {
		this.isValidateFilePermission = isValidateFilePermission;
		this.setVal("ForceValidateFilePermission", this.isValidateFilePermission?"true":"false");
	}

	public int getCleanDays() {
		return cleanDays;
	}

	public void setCleanDays(int cleanDays) {
		this.cleanDays = cleanDays;
		this.setVal("CleanDays", Integer.toString(this.cleanDays));
	}

	public String getRecentDeleteTime() {
		return recentDeleteTime;
	}

	/**
	 * Kept as the raw string given; no format is checked on save or load.
	 */
	public void setRecentDeleteTime(String recentDeleteTime) {
		this.recentDeleteTime = recentDeleteTime;
		this.setVal("RecentDeleteTime", this.recentDeleteTime);
	}

	public int getMaxFilesPerSec() {
		return maxFilesPerSec;
	}

	/**
	 * Memory only; the MaxFilesPerSec key in the file is not updated.
	 */
	public void setMaxFilesPerSec(int maxFilesPerSec) {
		this.maxFilesPerSec = maxFilesPerSec;
	}

	public int getMaxMbps() {
		return maxMbps;
	}

	/**
	 * Memory only; the MaxMbps key in the file is not updated.
	 */
	public void setMaxMbps(int maxMbps) {
		this.maxMbps = maxMbps;
	}
}
