/*
 * A semicolon-separated SiteAddr is read as a list of two sites, and StartHr is read as an int.
 * Setting SiteAddr to one site updates both the list and the file, and the earlier file is
 * restored afterwards.
 */
package com.j.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class UserOwnSettings4SnifferGTest {
	@Test
	public void readsTheHomeFileAndWritesThrough() throws Exception {
		SettingsFile cfg = new SettingsFile(new File(System.getProperty("user.home"), ".jdvn/jsnifferg.properties"),
				"SiteAddr=siteA;siteB\nStartHr=6\n");
		try {
			UserOwnSettings4SnifferG s = UserOwnSettings4SnifferG.getInstance();
			assertEquals("[siteA, siteB]", s.getListSiteIp().toString());
			assertEquals(6, s.getStartHr());
			s.setSiteAddr("siteC");
			assertEquals("[siteC]", s.getListSiteIp().toString());
			assertEquals("siteC", cfg.get("SiteAddr"));
		} finally {
			cfg.restore();
		}
	}
}
