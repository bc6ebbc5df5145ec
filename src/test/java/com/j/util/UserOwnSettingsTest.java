/*
 * Checks that UserOwnSettings takes its values from the properties file under the user's home
 * directory, seeded here with two keys, and that a setter writes its change straight back to that
 * file; the finally block restores the file even when an assertion fails.
 */
package com.j.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class UserOwnSettingsTest {
	@Test
	public void readsTheFileAndWritesThrough() throws Exception {
		SettingsFile cfg = new SettingsFile(new File(System.getProperty("user.home"), ".jdvn/juser.properties"),
				"RecentDays=5\nChkInFileType=mov;txt\n");
		try {
			UserOwnSettings s = UserOwnSettings.getInstance();
			assertEquals(5, s.getRecentDays());
			// ChkInFileType lists extensions separated by semicolons, so a .txt path matches and
			// .avi, which is not listed, does not.
			assertTrue(s.isIntendedFileType("/a/b.txt"));
			assertFalse(s.isIntendedFileType("/a/b.avi"));
			s.setStartHr(7);
			assertEquals("7", cfg.get("StartHr"));
		} finally {
			cfg.restore();
		}
	}
}
