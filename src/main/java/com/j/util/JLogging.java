/*
 * Lazily created singleton over a log4j logger that discards any message whose level number is
 * above traceLevel, which starts at 120, so lower numbers pass more readily.
 */
package com.j.util;

import org.apache.log4j.Logger;

public class JLogging {

	private static final Logger log = Logger.getLogger(JLogging.class);
	
	static JLogging _instance = null;
	
	private int traceLevel = 120;
	
	public static JLogging instance(){
		if (_instance == null){
			_instance = new JLogging();
		}
		return _instance;
	}
	
	/**
	 * String messages sent here go out at info; both error overloads and log(int, Throwable) go
	 * out at fatal.
	 */
	public void log(int level, String msg){
		if (level > this.traceLevel){
			return;
		}
		log.info(msg);
	}
	
	public void error(int level, String msg){
		if (level > this.traceLevel){
			return;
		}
		log.fatal(msg);
	}
	
	public void error(int level, Throwable e){
		if (level > this.traceLevel){
			return;
		}
		log.fatal("", e);
	}
	
	public void log(int level, Throwable e){
		if (level > this.traceLevel){
			return;
		}
		
		log.fatal("",e);
	}

	public int getTraceLevel() {
		return traceLevel;
	}

	public void setTraceLevel(int traceLevel) {
		this.traceLevel = traceLevel;
	}
}
