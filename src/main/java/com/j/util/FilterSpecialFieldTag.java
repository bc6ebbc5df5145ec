/*
 * Keeps one shared list of field names, read once from specialFieldTags.ini, and answers
 * case-insensitive membership checks. The file holds one name per line; blank lines are skipped
 * and names are stored trimmed and lowercase.
 */
package com.j.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 特殊字段过滤标示
 */
public class FilterSpecialFieldTag {
	private static FilterSpecialFieldTag _instance = null;
	/**
	 * flag lets loading happen only once even if init runs again; it is static, so it counts
	 * across all instances.
	 */
	private static int flag = 0;

	private String filterFileName = "specialFieldTags.ini";
	private List<String> filterList = new ArrayList<String>();

	FilterSpecialFieldTag() {
		synchronized(this){
			_instance = this;
		}
	}

	public static synchronized FilterSpecialFieldTag getInstance() {
		if (_instance == null) {
			_instance = new FilterSpecialFieldTag();
			try {
				// An exception from init is only printed; the instance is still returned with
				// whatever was loaded.
				_instance.init();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _instance;
	}
	
	public boolean init() throws Exception{
		synchronized (this) {
			if(flag != 0)
				return true;
			flag ++;
				loadFilterProp();
			return true;
		}
	}
	
	/**
	 * A read error is printed and leaves filterList as it is, so a missing file makes every lookup
	 * false.
	 */
	private void loadFilterProp(){
		try {
			String filePath = ComSetting.getInstance().getRootFile(filterFileName);
			BufferedReader br = new BufferedReader(new FileReader(filePath));
			String line = null;
			while ((line = br.readLine()) != null) {
				if(line.trim().length() == 0)
					continue;
				filterList.add(line.toLowerCase().trim());
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断字段名是否属于过滤的字段
	 */
	public boolean isSpecialField(String field) {
		// The name is lowercased but not trimmed, so " Name" does not match a stored "name". A
		// null field throws NullPointerException.
		String lowName = field.toLowerCase();
		if (filterList.contains(lowName))
			return true;
		return false;
	}
}
