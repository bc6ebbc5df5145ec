package com.j.util.fs;

/**
 * A file's path with its mode in the "0750" form, its owner and its group.
 */
public class UFilePermission {
	private String filePath;
	private String szMod;
	private String owner;
	private String group;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSzMod() {
		return szMod;
	}

	public void setSzMod(String szMod) {
		this.szMod = szMod;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
