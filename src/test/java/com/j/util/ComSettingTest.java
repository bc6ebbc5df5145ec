/*
 * Tests of ComSetting and related classes that read the configuration shipped on the test
 * classpath. They cover the database host and instance taken from db.conn.url, the JLogging level
 * cut-off, special field names, the mysql command line and the ModCwd working directory. The test
 * that changes a setting resets it in finally.
 */
package com.j.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class ComSettingTest {

	@Test
	public void derivesDbHostAndInstanceFromShippedUrl() {
		ComSetting cs = ComSetting.getInstance();
		assertTrue(cs.getVal("db.conn.url").startsWith("jdbc:mysql://localhost:3306/jdvn?"));
		// For the shipped URL, the host is the text between // and the port, and the instance is
		// the path before ?.
		assertEquals("localhost", cs.getDbHost());
		assertEquals("jdvn", cs.getDbInstance());
		// buildProxoolUrl joins its three arguments with colons after proxool.
		assertEquals("proxool.a:d:u", ComUtil.buildProxoolUrl("a", "d", "u"));
	}

	@Test
	public void logsUpToTheTraceLevel() {
		ComSetting.getInstance();
		StringWriter sw = new StringWriter();
		WriterAppender app = new WriterAppender(new SimpleLayout(), sw);
		Logger.getLogger(JLogging.class).addAppender(app);
		try {
			// With the shipped settings, a message at level 120 is written and one at level 121 is
			// not.
			JLogging.instance().log(121, "dropped");
			JLogging.instance().log(120, "written");
		} finally {
			Logger.getLogger(JLogging.class).removeAppender(app);
		}
		assertFalse(sw.toString().contains("dropped"));
		assertTrue(sw.toString().contains("written"));
	}

	@Test
	public void specialFieldsComeFromTheIniFile() {
		assertTrue(FilterSpecialFieldTag.getInstance().isSpecialField("UpdatedTime"));
		assertFalse(FilterSpecialFieldTag.getInstance().isSpecialField("name"));
	}

	@Test
	public void mySqlCommandLine() {
		String line = ComUtil.getCommonMySqlCmlLine(false);
		// The expected line carries user, password and host flags, then the database name.
		assertEquals("mysql.exe -ujdvn -pjdvn -hlocalhost jdvn", line);
		// Passing true, or setting db.port.continue.on.err to true, each add the -f flag.
		assertTrue(ComUtil.getCommonMySqlCmlLine(true).contains(" -f "));
		ComSetting.getInstance().setVal("db.port.continue.on.err", "true");
		try {
			assertTrue(ComUtil.getCommonMySqlCmlLine(false).contains(" -f "));
		} finally {
			ComSetting.getInstance().setVal("db.port.continue.on.err", "false");
		}
	}

	@Test
	public void cwdIsTheClassesRoot() {
		File cwd = new File(ModCwd.instance().getCwd());
		assertTrue(cwd.isAbsolute());
		// The working directory is expected to be the absolute classes root, with ModCwd.class at
		// its package path.
		assertTrue(new File(cwd, "com/j/util/ModCwd.class").isFile());
	}
}
