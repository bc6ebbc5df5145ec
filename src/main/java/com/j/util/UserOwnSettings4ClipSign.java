/*
 * Holds a user's clip collection preferences in a per-JVM singleton backed by jclip.properties in
 * the .jdvn folder of the user's home directory. getInstance creates the instance and runs init,
 * which loads the file into a Properties object and copies known keys into typed fields, keeping
 * defaults for keys that are absent or empty. Setters for the paths, the service address,
 * autostart and the schedule rewrite the whole file through setVal. The table record and batch
 * count setters change only memory.
 */
package com.j.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class UserOwnSettings4ClipSign { 
	/**
	 * Shared single instance, assigned by both the constructor and getInstance.
	 */
	private static UserOwnSettings4ClipSign _instance = null;
	/**
	 * Static load-once guard, separate from the one in UserOwnSettings because each class has its
	 * own static fields.
	 */
	private static int flag = 0;
	/**
	 * Only this file name differs from UserOwnSettings; the folder under the home directory is the
	 * same.
	 */
	private static String cfgFileName = "jclip.properties";
	
	/** The directory contains config file */
	private String cfgRootPath;
	/** The file path of the conf file */
	private String cfgFilePath;
	/** Properties which will be read from the config file for storing directory paths */
	private Properties propSettings = new Properties();
	/** Collect share root path */
	private String colShareRootPath;
	/** Collect workspace root path */
	private String colWorkspaceRootPath;
	private boolean isAutoStartup = false;
	private int startHr = 0;
	private int startMin = 0;
	private int toHr = 0;
	private int toMin = 0;
	private int maxTableRecords = 50;
	private int removeRowBatchCount = 10;
	/**
	 * Default service address, used when JdvnColClipServiceUrl is absent or empty in the file.
	 */
	private String jdvnColClipServiceUrl = "http://localhost:6060/JDVN40_BTV/jdvn/jdvnsystemservice/dvnprogrammgrservice.asmx";
	/** 可以同步入库的文件类型 */
	private String chkInFileType = "mov;avi;wav;mxf;mp4;wmv";
	/**
	 * Built once from chkInFileType on load and checked by isIntendedFileType. The default here
	 * has no fcp or xml, unlike UserOwnSettings.
	 */
	private List<String>listChkInFileType = new ArrayList<String>();
	
	UserOwnSettings4ClipSign(){
		synchronized(this) {
			_instance = this;
		}
	}
	
	/**
	 * Runs under the class lock. An exception from init is printed, and the caller still gets the
	 * instance with any field not yet parsed left at its default.
	 */
	public static synchronized UserOwnSettings4ClipSign getInstance() {
		if(_instance==null) {
			_instance = new UserOwnSettings4ClipSign();
			try {
				_instance.init();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return _instance;
	}
	
	/**
	 * flag is static and bumped before loading, so loading is tried once per JVM. Later calls,
	 * even after a failure, return true.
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
	 * If user.home is null or empty, the method returns with cfgFilePath null and no properties. A
	 * missing file likewise leaves every default in place.
	 */
	private void loadCfg() throws Exception {
		String userHomePath = ComUtil.getEnvProperty("user.home");
		if(ComUtil.isNullOrEmpty(userHomePath)) return;
		cfgRootPath = userHomePath + "/.jdvn";
		ComUtil.mkDirCond(cfgRootPath);
		cfgFilePath = cfgRootPath+"/"+cfgFileName;
		File file = new File(cfgFilePath);
		if(file.exists()) {
			try(FileInputStream in = new FileInputStream(cfgFilePath)) {
				propSettings.load(in);
			}
		}
	}
	
	private void makeDirectPara() {
		// A non-numeric schedule or count value makes parseInt throw and stops the method here.
		// Later keys, including ChkInFileType, are then not read, and the type list stays empty.
		String szTemp = null;
		colShareRootPath = this.getVal("ColShareRootPath");
		colWorkspaceRootPath = this.getVal("ColWorkspaceRootPath");
		szTemp = this.getVal("JdvnColClipServiceUrl");
		if(!ComUtil.isNullOrEmpty(szTemp)) this.jdvnColClipServiceUrl = szTemp;
		szTemp = this.getVal("AutoStartup");
		if(!ComUtil.isNullOrEmpty(szTemp)) isAutoStartup = szTemp.equalsIgnoreCase("true");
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
		szTemp = this.getVal("ChkInFileType");
		// A non-empty value replaces the default list, so "mp4;mov" yields exactly two entries.
		if(!ComUtil.isNullOrEmpty(szTemp)) chkInFileType = szTemp;
		int i = 0;
		String[] parts = chkInFileType.split(";");
		for(i=0; i<parts.length; i++) {
			listChkInFileType.add(parts[i]);
		}
	}
	
	/**
	 * Exact List.contains match of the extension ComUtil extracts. It returns false for every path
	 * if the list was never filled.
	 */
	public boolean isIntendedFileType(String filePath) {
		String extName = ComUtil.getFileExtOnlyCon(filePath, false);
		return listChkInFileType.contains(extName);
	}
	
	public String getVal(String key) {
		return propSettings.getProperty(key);
	}
	
	/**
	 * Each call rewrites the whole file.
	 */
	public void setVal(String key, String val) {
		propSettings.setProperty(key, val);
		this.flushCfg();
	}
	
	/**
	 * Errors, including a null path when no home directory was found, are printed and ignored; the
	 * in-memory value stays.
	 */
	private void flushCfg() {
		try(FileOutputStream out = new FileOutputStream(cfgFilePath)) {
			propSettings.store(out, "General");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String getColShareRootPath() {
		return colShareRootPath;
	}

	/**
	 * For a null argument, the field is set first, then setProperty throws NullPointerException
	 * and the file is left unchanged.
	 */
	public void setColShareRootPath(String colShareRootPath) {
		this.colShareRootPath = colShareRootPath;
		this.setVal("ColShareRootPath", this.colShareRootPath);
	}

	public String getColWorkspaceRootPath() {
		return colWorkspaceRootPath;
	}

	public void setColWorkspaceRootPath(String colWorkspaceRootPath) {
		this.colWorkspaceRootPath = colWorkspaceRootPath;
		this.setVal("ColWorkspaceRootPath", this.colWorkspaceRootPath);
	}

	public boolean isAutoStartup() {
		return isAutoStartup;
	}

	public void setAutoStartup(boolean isAutoStartup) {
		this.isAutoStartup = isAutoStartup;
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

	public int getMaxTableRecords() {
		return maxTableRecords;
	}

	/**
	 * Memory only; the file keeps its MaxTableRecords value.
	 */
	public void setMaxTableRecords(int maxTableRecords) {
		this.maxTableRecords = maxTableRecords;
	}

	public int getRemoveRowBatchCount() {
		return removeRowBatchCount;
	}

	/**
	 * Memory only; the file keeps its RemoveRowBatchCount value.
	 */
	public void setRemoveRowBatchCount(int removeRowBatchCount) {
		this.removeRowBatchCount = removeRowBatchCount;
	}

	public String getJdvnColClipServiceUrl() {
		return jdvnColClipServiceUrl;
	}

	/**
	 * Saved under JdvnColClipServiceUrl and used in place of the default on the next load.
	 */
	public void setJdvnColClipServiceUrl(String jdvnColClipServiceUrl) {
		this.jdvnColClipServiceUrl = jdvnColClipServiceUrl;
		this.setVal("JdvnColClipServiceUrl", this.jdvnColClipServiceUrl);
	}
}
