package com.j.util;

public class CmdRegQuery {

	private static final String REGQUERY_UTIL = "reg query ";
	private static final String REGSTR_TOKEN = "REG_SZ";
	private static final String HKLM_JRE_CUR_VER = REGQUERY_UTIL + "\"HKLM\\SOFTWARE\\JavaSoft\\Java Runtime Environment\" /v CurrentVersion";

	public CmdRegQuery() {
	}

	/*
	 * 1. query current jre version: reg query "HKLM\SOFTWARE\JavaSoft\Java
	 * Runtime Environment" /v CurrentVersion
	 * 
	 * 2. query the jre' s java home by query: reg query
	 * "HKLM\SOFTWARE\JavaSoft\Java Runtime Environment\<version>" /v JavaHome
	 * 
	 * "REG_SZ" is a type of string token for searching here.
	 */
	public String getCurrentJREHomePath() {
		String rtVal = "";

		String szReg = null;
		String cmdLine = null;
		int index = -1;

		// first, get the cur ver
		cmdLine = HKLM_JRE_CUR_VER;
		CmdExec ce = new CmdExec();
		szReg = ce.readCmdInput(cmdLine);
		// reg query prints name, REG_SZ, then the data, so the trimmed text after the token is the
		// value. Without the token, "" is returned.
		index = szReg.indexOf(REGSTR_TOKEN);

		if (index == -1)
			return "";

		String curVer = szReg.substring(index + REGSTR_TOKEN.length()).trim();

		// using cur ver to get jre home
		cmdLine = REGQUERY_UTIL + "\"HKLM\\SOFTWARE\\JavaSoft\\Java Runtime Environment\\" + curVer + "\" /v JavaHome";
		szReg = ce.readCmdInput(cmdLine);
		index = szReg.indexOf(REGSTR_TOKEN);
		if (index == -1)
			return "";

		rtVal = szReg.substring(index + REGSTR_TOKEN.length()).trim();
		return rtVal;
	}
}
