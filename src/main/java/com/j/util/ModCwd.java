/*
 * Finds the directory this code was loaded from by resolving this class's own .class resource and
 * trimming its URL. Inside a jar it keeps the path up to the jar; otherwise it cuts off the
 * package folders. If the package folders are absent, it uses the CSM_HOME system property, or an
 * empty string.
 */
package com.j.util;

import java.net.URL;
import java.util.regex.Pattern;

public class ModCwd {
	private static ModCwd _instance = null;

	public static ModCwd instance() {
		if (_instance == null){
			_instance = new ModCwd();
		}
		return _instance;
	}

	public String getCwd() {
		String className = this.getClass().getName();
		String packName = "";
		if (this.getClass().getPackage() != null)
		{
			packName = this.getClass().getPackage().getName();
			// Strips "com.j.util." so getResource resolves the bare "ModCwd.class" relative to
			// this package.
			className = className.substring(packName.length()+1);
		}
		className = className + ".class";
		
		URL url = this.getClass().getResource(className);
		
		return this.extractModPath(url.toString(), packName);
	}
	
	private String extractModPath(String path, String packageName) 
	{
		String exPath = path;
		int pos = -1;
		
		if (Pattern.compile("^jar:\\S+jar!\\/", Pattern.CASE_INSENSITIVE).matcher(path).find()){
			pos = exPath.lastIndexOf("jar!/");
			exPath = exPath.substring(0, pos);
            exPath = ComUtil.getPathOnly(exPath);
            exPath = Pattern.compile("^jar:file:(/(?=[A-Za-z]:))?", Pattern.CASE_INSENSITIVE).matcher(exPath).replaceFirst("");
		}
		else {
			// "file:/opt/app/classes/com/j/util/ModCwd.class" cut at "com/j/util" leaves
			// "file:/opt/app/classes/", which the prefix removal below turns into
			// "/opt/app/classes/".
			String packagePath = Pattern.compile("\\.", Pattern.CASE_INSENSITIVE).matcher(packageName).replaceAll("/");
            pos = exPath.lastIndexOf(packagePath);
            if(pos!=-1){
                exPath = exPath.substring(0, pos);
            }else{
                //如果在配置文件中配置了系统变量，可以采用如下代码，否则返回空串，即当前目录
                exPath = System.getProperty("CSM_HOME", "");
                JLogging.instance().log(120,"Have to retrieve from env virable exPath="+exPath);
            }
		}
		
		
		// Removes "file:" plus any slash before a drive letter, so "file:/C:/app/" becomes
		// "C:/app/".
		exPath = Pattern.compile("file:(/(?=[A-Za-z]:))?", Pattern.CASE_INSENSITIVE).matcher(exPath).replaceFirst("");
        exPath = Pattern.compile("^jar:", Pattern.CASE_INSENSITIVE).matcher(exPath).replaceFirst("");
		JLogging.instance().log(120,"exPath="+exPath);
		return exPath;
	}

}
