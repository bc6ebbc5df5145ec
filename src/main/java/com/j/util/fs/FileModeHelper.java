/*
 * Applies a UFilePermission to an existing path by running chmod and then chown. It returns 0 for
 * a null permission and -1 for a missing path or an exception; otherwise it returns a command's
 * exit code.
 */
package com.j.util.fs;

import com.j.util.CmdExec;
import com.j.util.ComUtil;

import java.io.File;

public class FileModeHelper {

	public static int setFileMode(File destFile, UFilePermission fp) {
		int rtVal = -1;
		do {
			try {
				if (fp == null) {
					rtVal = 0;
					break;
				}
				if (!destFile.exists()) {
					break;
				}

				String szMode = fp.getSzMod();
				// chmod needs a mode longer than two characters, and a non-zero exit skips chown;
				// chown needs both owner and group.
				if (!ComUtil.isNullOrEmpty(szMode) && szMode.length() > 2) {
					String usz = destFile.getAbsolutePath();
					String[] args = new String[] { "chmod", szMode, usz };
					CmdExec ce = new CmdExec();
					rtVal = ce.execCmd(args);
					if (rtVal != 0) {
						break;
					}
				}

				String owner = fp.getOwner();
				String group = fp.getGroup();
				if (!ComUtil.isNullOrEmpty(owner)
						&& !ComUtil.isNullOrEmpty(group)) {
					String usz = destFile.getAbsolutePath();
					String[] args = new String[] { "chown",
							owner + ":" + group, usz };
					CmdExec ce = new CmdExec();
					rtVal = ce.execCmd(args);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
		} while (false);
		return rtVal;
	}
}
