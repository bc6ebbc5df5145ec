/*
 * Writes /opt/jusers.properties with one key, then checks the value the singleton reads. It also
 * checks that the setter writes the new value through to the file and that the file is not
 * writable by others. Any earlier file is restored afterwards.
 */
package com.j.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Test;

public class UserGlobalSettingsTest {
	@Test
	public void readsTheFileAndWritesThrough() throws Exception {
		SettingsFile cfg = new SettingsFile(new File("/opt/jusers.properties"), "ExclusiveHosts=hostA\n");
		try {
			assertEquals("hostA", UserGlobalSettings.getInstance().getExclusiveHosts());
			UserGlobalSettings.getInstance().setExclusiveHosts("hostB");
			assertEquals("hostB", cfg.get("ExclusiveHosts"));
			assertFalse(Files.getPosixFilePermissions(cfg.file.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		} finally {
			cfg.restore();
		}
	}
}
