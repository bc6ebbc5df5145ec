package com.j.util;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/** A settings file that a test writes beforehand and reads back; an older one is put back after. */
class SettingsFile {
	final File file;
	private final File saved;

	SettingsFile(File file, String content) throws Exception {
		this.file = file;
		saved = new File(file.getPath() + ".saved");
		file.getParentFile().mkdirs();
		if (file.exists())
			Files.move(file.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
	}

	String get(String key) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		return p.getProperty(key);
	}

	void restore() throws Exception {
		file.delete();
		if (saved.exists())
			Files.move(saved.toPath(), file.toPath());
	}
}
