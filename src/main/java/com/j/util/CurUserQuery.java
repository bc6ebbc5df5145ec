package com.j.util;

public class CurUserQuery {
	
	public CurUserQuery() {
		
	}
	
	// just query unix current user name
	public String queryCurUser() {
		String cmdLine = "whoami";
		CmdExec ce = new CmdExec();
		String szOut = ce.readCmdInput(cmdLine);

		JLogging.instance().log(160, "queryCurUser szOut=" + szOut);

		// the name ends with a line break
		String[] parts = szOut.trim().split("\\s+");
		if (parts == null || parts.length == 0)
			return "";

		return parts[0];
	}

}
