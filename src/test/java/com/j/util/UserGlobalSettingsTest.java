package com.j.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class UserGlobalSettingsTest {
	@Test
	public void readsTheFileAndWritesThrough() throws Exception {
		SettingsFile cfg = new SettingsFile(new File("/opt/jusers.properties"), "ExclusiveHosts=hostA\n");
		try {
			assertEquals("hostA", UserGlobalSettings.getInstance().getExclusiveHosts());
			UserGlobalSettings.getInstance().setExclusiveHosts("hostB");
			assertEquals("hostB", cfg.get("ExclusiveHosts"));
		} finally {
			cfg.restore();
		}
	}
}
