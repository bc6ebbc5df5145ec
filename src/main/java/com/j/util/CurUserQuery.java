package com.j.util;

public class CurUserQuery {
	
	public CurUserQuery() {
		
	}
	
	// just query unix current user name
	public String queryCurUser() {
		String cmdLine = "who -q";
		CmdExec ce = new CmdExec();
		String szOut = ce.readCmdInput(cmdLine);

		JLogging.instance().log(160, "queryCurUser szOut=" + szOut);

		// names are separated by spaces, the list ends with a line break
		String[] parts = szOut.split("\n")[0].trim().split("\\s+");
		if (parts == null || parts.length == 0)
			return "";

		return parts[0];
	}

}
