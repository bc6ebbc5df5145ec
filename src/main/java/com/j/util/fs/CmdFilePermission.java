/*
 * Fills a UFilePermission from the output of ls -led on its path: the first field becomes an octal
 * mode string, the third the owner and the fourth the group. The query is skipped on Windows and
 * returns false there, or on any parse failure.
 */
package com.j.util.fs;

import com.j.util.CmdExec;
import com.j.util.ComUtil;
import com.j.util.JLogging;

public class CmdFilePermission {

	public boolean queryFilePermission(UFilePermission fp) {
		if (ComUtil.isWinPlatform()) {
			return false;
		}

		try {
			boolean isConti = true;
			int loopCount = 0;
			String szOut = null;
			while (isConti) {
				String usz = fp.getFilePath();
				String[] args = new String[] { "ls", "-led", usz };
				CmdExec ce = new CmdExec();
				szOut = ce.readCmdInput(args);
				JLogging.instance().log(140,
						"queryFilePermission szOut=" + szOut);
				// Runs ls at most twice: an empty first result retries, and the second pass exits
				// regardless because loopCount is then 1.
				if (!ComUtil.isNullOrEmpty(szOut) || loopCount++ > 0) {
					break;
				}
				JLogging.instance().log(120,
						"queryFilePermission Critical Info: try second-time filePath="
								+ usz);
			}

			// If both runs returned null, split throws and the catch returns false.
			String[] parts = szOut.split(" ");
			if (parts == null || parts.length < 4) {
				return false;
			}

			int i = 0;
			int index = 0;
			for (i = 0; i < parts.length; i++) {
				String szTemp = parts[i].trim();
				if (ComUtil.isNullOrEmpty(szTemp)) {
					continue;
				}
				// index counts only non-empty tokens, so runs of spaces between columns don't
				// shift the field positions.
				switch (index++) {
				case 0:
					fp.setSzMod(parsePermValue(szTemp.trim()));
					break;
				case 2:
					fp.setOwner(szTemp.trim());
					break;
				case 3:
					fp.setGroup(szTemp.trim());
				default:
					break;
				}
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	private String parsePermValue(String firstPart) {
		String szTemp;
		String szPermission = "0750";
		// Input shorter than 10 characters falls back to 0750. Otherwise, for example, -rw-r--r--
		// drops the type character and yields 0 + 6 + 4 + 4 = 0644.
		if (firstPart.length() < 10) {
			return szPermission;
		}

		int val = 0;
		szTemp = firstPart.substring(1);
		String part = szTemp.substring(0, 3);
		val = parseRwx2int(part);
		szPermission = "0" + val;

		part = szTemp.substring(3, 6);
		val = parseRwx2int(part);
		szPermission += val;

		part = szTemp.substring(6);
		val = parseRwx2int(part);
		szPermission += val;
		return szPermission;
	}

	private int parseRwx2int(String onePart) {
		int val = 0;
		if (onePart.length() < 3) {
			return val;
		}

		int i = 0;
		for (i = 0; i < 3; i++) {
			char c = onePart.charAt(i);
			val += char2int(c);
		}

		return val;
	}

	/**
	 * Characters other than r, w and x, such as -, s or t, add 0.
	 */
	private int char2int(char c) {
		int i = 0;
		switch (c) {
		case 'r':
			i = 4;
			break;
		case 'w':
			i = 2;
			break;
		case 'x':
			i = 1;
		}
		return i;
	}
}
