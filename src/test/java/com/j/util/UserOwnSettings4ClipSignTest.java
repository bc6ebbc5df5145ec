/*
 * With a home .jdvn settings file that holds only ColShareRootPath, the test checks that value. It
 * also checks that .mxf paths are intended file types and .xml paths are not, and that setToMin
 * writes 45 to the file as ToMin.
 */
package com.j.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class UserOwnSettings4ClipSignTest {
	@Test
	public void readsTheFileAndWritesThrough() throws Exception {
		SettingsFile cfg = new SettingsFile(new File(System.getProperty("user.home"), ".jdvn/jclip.properties"),
				"ColShareRootPath=/share\n");
		try {
			UserOwnSettings4ClipSign s = UserOwnSettings4ClipSign.getInstance();
			assertEquals("/share", s.getColShareRootPath());
			assertTrue(s.isIntendedFileType("/a/b.mxf"));
			assertFalse(s.isIntendedFileType("/a/b.xml"));
			s.setToMin(45);
			assertEquals("45", cfg.get("ToMin"));
		} finally {
			cfg.restore();
		}
	}
}
