/*
 * Moves a path by running the system mv command, returning true only when it exits with status 0;
 * an exception while running it yields false.
 */
package com.j.util.fs;

import com.j.util.CmdExec;

import java.io.File;

public class MoveFileHelper {

	public static boolean moveFile(File srcFile, File destFile) {
		boolean isOk = false;
		do {
			try {
				String[] args = new String[] { "mv",
						srcFile.getAbsolutePath(), destFile.getAbsolutePath() };
				CmdExec ce = new CmdExec();
				int rtVal = ce.execCmd(args);
				isOk = (rtVal == 0);
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
		} while (false);
		return isOk;
	}
}
