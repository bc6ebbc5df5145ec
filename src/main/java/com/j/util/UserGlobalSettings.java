package com.j.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class UserGlobalSettings {
	private static UserGlobalSettings _instance = null;
	private static int flag = 0;
	
	/** The directory contains all config files */
	private String cfgRootPath = "/opt";
	/** The file path of the conf file */
	private String cfgFilePath = cfgRootPath+"/jusers.properties";
	/** Properties which will be read from the config file for setting dir paths */
	private Properties propSettings = new Properties();
	/** Exclusive ip addresses list */
	private String exclusiveHosts = "";
	
	UserGlobalSettings(){
		synchronized(this) {
			_instance = this;
		}
	}
	
	public static synchronized UserGlobalSettings getInstance() {
		if(_instance==null) {
			_instance = new UserGlobalSettings();
			try {
				_instance.init();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return _instance;
	}
	
	public boolean init() throws Exception {
		synchronized(this) {
			if(flag!=0) return true;
			flag++;
			loadCfg();
			makeDirectPara();
			return true;
		}
	}
	
	private void loadCfg() throws Exception {
		ComUtil.mkDirCond(cfgRootPath);
		File file = new File(cfgFilePath);
		if(file.exists()) {
			try(FileInputStream in = new FileInputStream(cfgFilePath)) {
				propSettings.load(in);
			}
		}
	}
	
	private void makeDirectPara() {
		exclusiveHosts = this.getVal("ExclusiveHosts");
	}
	
	public String getVal(String key) {
		return propSettings.getProperty(key);
	}
	
	public void setVal(String key, String val) {
		propSettings.setProperty(key, val);
		this.saveCfg();
	}
	
	private void saveCfg() {
		try(FileOutputStream out = new FileOutputStream(cfgFilePath)) {
			propSettings.store(out, "General");
			if(ComUtil.isWinPlatform()==false) {
				// make the shared config file readable for all users, writable by its owner only
				String cmdLine = "chmod 0644 " + cfgFilePath;
				CmdExec ce = new CmdExec();
				ce.readCmdInput(cmdLine);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String getExclusiveHosts() {
		return exclusiveHosts;
	}

	public void setExclusiveHosts(String exclusiveHosts) {
		this.exclusiveHosts = exclusiveHosts;
		this.setVal("ExclusiveHosts", this.exclusiveHosts);
	}

}
