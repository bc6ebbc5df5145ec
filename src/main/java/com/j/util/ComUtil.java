/*
 * Static helpers for file copying, moving and deletion, splitting paths out of command lines, MD5
 * and Base64, time-dimension rows, size, rate and duration text, frame timecodes, and bean/XML
 * conversion. The path helpers mostly run their input through getAppPath. On Windows that method
 * strips surrounding quotes or cuts the line at the first space; elsewhere it only trims. Platform
 * detection is done once and cached in two static fields. Most failures are printed and turned
 * into false, null, an empty string or a partial result instead of being thrown.
 */
package com.j.util;

import com.j.util.db.dim.TimeDayDim;
import com.j.util.db.dim.TimeHalfHrDim;
import com.j.util.db.dim.TimeHrDim;
import com.j.util.fs.MoveFileHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;

/**
 * 说明：通用工具方法；
 * 
 */
public class ComUtil {
	
	/**
	 * Zero until isWinPlatform has read os.name. It is then incremented so the lookup runs only
	 * once.
	 */
	static int checkPlatform = 0;
	
	/**
	 * Cached Windows flag returned by isWinPlatform. It has meaning only once checkPlatform is
	 * nonzero.
	 */
	static boolean isWin = false;

	/**
	 * 判断文件是否存在, notZero为真时长度为零的文件视为不存在
	 * 
	 * @return true存在
	 */
	public static boolean isFileExists(String filePath, boolean notZero) {
		// With notZero false this is plain File.exists, so directories also count. With notZero
		// true, an existing empty file reports false.
		File file = new File(filePath);
		if (!notZero)
			return file.exists();
		else
			return file.exists() ? (file.length() > 0 ? true : false) : false;
	}

	/**
	 * 根据文件路径获取文件大小
	 * 
	 * @param filePath
	 *            文件路径
	 * @return
	 */
	@SuppressWarnings("finally")
	public static long getFileSize(String filePath) {
		// -1 comes back only when building or querying the File throws, for example on a null
		// path. File.length gives 0 for a missing file, so 0 does not tell missing from empty. The
		// return in finally hands back whatever fileSize holds.
		long fileSize = -1;
		try {
			File file = new File(filePath);
			fileSize = file.length();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return fileSize;
		}
	}

	/**
	 * Gives File.delete's result. That is false for a missing file or a non-empty directory, and
	 * false for any exception.
	 */
	public static boolean deleteFile(String filePath) {
		try {
			File file = new File(filePath);
			return file.delete();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除指定的目录及其中的所有内容。
	 * 
	 * @param filePath
	 *            将要删除的目录路径
	 */
	public static boolean deleteDir(String filePath) {
		return deleteDir(new File(filePath));
	}

	/**
	 * Depth-first: each child is removed before its parent, so the final delete sees an empty
	 * directory. It stops at the first child that fails and returns false, and children already
	 * deleted stay deleted. For a plain file it is a single delete.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// 目录此时为空，可以删除
		return dir.delete();
	}

	/**
	 * 复制整个目录及其中的所有内容。
	 * 
	 * @param String
	 *            srcPath 源目录路径
	 * @param String
	 *            dstPath 目标目录路径
	 * @return Boolean 如果成功复制整个目录及其中的所有内容,则返回true,否则返回false
	 */
	public static boolean copyDirectory(String srcPath, String dstPath) {
		return copyDirectory(new File(srcPath), new File(dstPath));
	}

	/**
	 * 复制目录.
	 * 
	 * @param srcDir
	 *            原目录文件
	 * @param dstDir
	 *            目标目录文件
	 * @return boolean 是否成功复制
	 */
	public static boolean copyDirectory(File srcDir, File dstDir) {
		// Mirrors srcDir into dstDir recursively. A plain-file source falls through to copyFile,
		// so this also copies single files. It stops at the first failing child, which can leave a
		// partial copy. Any exception gives false.
		try {
			if (!srcDir.exists()) {
				return false;
			} else if (srcDir.isDirectory()) {
				if (!dstDir.exists()) {
					// Creates only this one level, so the parent of dstDir must already exist.
					// Deeper levels are created as the recursion reaches them.
					dstDir.mkdir();
				}

				String[] children = srcDir.list();
				for (int i = 0; i < children.length; i++) {

					boolean success = copyDirectory(new File(srcDir, children[i]),
							new File(dstDir, children[i]));

					if (!success) {
						return false;
					}
				}

				return true;
			} else {
				if (copyFile(srcDir, dstDir))
					return true;
				else
					return false;
			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 把一个文件转移到其他路径,也可以更改文件名
	 * 
	 * @param srcPath
	 * @param destPath
	 * @param deleteFirst
	 * @return
	 */
	public static boolean moveFile(String srcPath, String destPath,
			boolean deleteFirst) {
		return moveFile(new File(srcPath), new File(destPath), deleteFirst);
	}

	/**
	 * 
	 * @param srcFile
	 * @param destFile
	 * @param deleteFirst
	 * @return
	 */
	public static boolean moveFile(File srcFile, File destFile,
			boolean deleteFirst) {
		// A plain rename is tried first. When renameTo fails, which it may do across file systems,
		// MoveFileHelper.moveFile is tried as the fallback. deleteFirst clears an existing
		// destination beforehand, since renameTo may refuse to replace it.
		boolean isOk = false;
		try {
			if (deleteFirst && destFile.exists())
				destFile.delete();
			isOk = srcFile.renameTo(destFile);
			if (!isOk) {
				// check move file helper
				isOk = MoveFileHelper.moveFile(srcFile, destFile);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param srcPath
	 *            原文件路径
	 * @param destPath
	 *            目标文件路径
	 * @return boolean
	 */
	public static boolean copyFile(String srcPath, String destPath) {
		return copyFile(new File(srcPath), new File(destPath));
	}

	/**
	 * 复制文件
	 * 
	 * @param srcFile
	 *            原文件路径
	 * @param destFile
	 *            目标文件路径
	 * @return boolean
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		// Copies in 1 KB chunks and overwrites destFile if it exists. A missing source returns
		// false before any destination file is opened.
		try {
			if (!srcFile.exists()) {
				return false;
			}

			InputStream in = new FileInputStream(srcFile);
			OutputStream out = new FileOutputStream(destFile);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 从windows完整命令行提取出资源的绝对路径
	 * 
	 * @param cmdLine
	 *            命令行
	 * @return 返回资源的绝对路径
	 */
	public static String getAppPath(String cmdLine) {
		// The trimmed line comes back whole on non-Windows platforms. On Windows, "C:\Program
		// Files\a.exe" -x gives C:\Program Files\a.exe, and C:\tools\a.exe -x gives
		// C:\tools\a.exe.
		String filePath = cmdLine.trim();
		if(isWinPlatform()){
			// 在windows平台下
			boolean surrondQuote = filePath.startsWith("\"");
			if(surrondQuote){
				// Splitting "abc" x at quotes yields "", abc and " x", so index 1 is the text
				// between the first pair of quotes.
				filePath = filePath.split("\"")[1];
			}else{
				filePath = cmdLine.split(" ")[0];
			}
		}
		
		return filePath;
	}
	
	/**
	 * 获取路径名，不处理前后带“”号的逻辑，调用者在调用之前需要手工处理“”号逻辑
	 * 
	 * @param cmdLine
	 * @return
	 */
	public static String getFilePathOnlyCon(String cmdLine, boolean splitCmdLinePath) {
		// Returns everything before the last separator. It looks for '/' first and only tries '\'
		// when no '/' exists. No separator at all gives an empty string. Example: C:\dir\a.txt
		// gives C:\dir.
		String filePath = null;
		if(splitCmdLinePath)
			filePath = getAppPath(cmdLine); 
		else
			filePath = cmdLine;
		
		String pathOnly = filePath;
		boolean surrondQuote = filePath.startsWith("\"");

		int pos = filePath.lastIndexOf("/");
		if (pos != -1) {
			pathOnly = filePath.substring(0, pos);
		}else{
			pos = filePath.lastIndexOf("\\");
			if (pos == -1)
				return "";

			pathOnly = filePath.substring(0, pos);
		}
		
		// Once a separator is found, pathOnly is always shorter than filePath, so only the quote
		// test decides. The leading quote of "C:\dir\a b.txt" sits in the directory part, and
		// dropping it gives C:\dir.
		if(surrondQuote && !pathOnly.equals(filePath)){
			pathOnly = pathOnly.substring(1);
		}
		
		return pathOnly;
	}
	/**
	 * 获取文件名,不处理前后带“”号的逻辑，调用者在调用之前需要手工处理“”号逻辑
	 * 
	 * @param cmdLine
	 * @param splitCmdLinePath 是否需要根据windows平台split命令行以取得资源绝对路径
	 * @return
	 */
	public static String getFileNameOnlyCon(String cmdLine,  boolean splitCmdLinePath) {
		// Takes the text after the last '/', or failing that after the last '\'. With neither
		// separator the whole string is returned unchanged.
		String filePath = null;
		if(splitCmdLinePath)
			filePath = getAppPath(cmdLine); 
		else
			filePath = cmdLine;
		
		String nameOnly = filePath;
		boolean surrondQuote = filePath.startsWith("\"");

		int pos = filePath.lastIndexOf("/");
		if (pos != -1) {
			nameOnly = filePath.substring(pos + 1);
		}else{
			pos = filePath.lastIndexOf("\\");
			if (pos != -1) {
				nameOnly = filePath.substring(pos + 1);
			}
		}
		
		// For quoted input the name keeps the closing quote, and it is removed here. For example,
		// "C:\d\a.txt" gives a.txt" and then a.txt. Without a separator the quotes are left as
		// they are.
		if(surrondQuote && !nameOnly.equals(filePath)){
			nameOnly = nameOnly.replaceAll("\"", "");
		}
		
		return nameOnly;
	}
	/**
	 * 获取文件后缀名,不处理前后带“”号的逻辑
	 * 
	 * @param cmdLine 命令行
	 * @param splitCmdLinePath 是否需要根据windows平台split命令行以取得资源绝对路径
	 * 
	 * @return
	 */
	public static String getFileExtOnlyCon(String cmdLine, boolean splitCmdLinePath) {
		// The extension is the text after the last dot of the name only, so dots in directory
		// names do not count. a.tar.gz gives gz. A name without a dot gives an empty string.
		String fileName = getFileNameOnlyCon(cmdLine, splitCmdLinePath);
		int pos = fileName.lastIndexOf(".");
		if (pos != -1) {
			return fileName.substring(pos + 1);
		}

		return "";
	}

	/**
	 * Same as getFilePathOnlyCon with splitCmdLinePath true: the command line always passes
	 * through getAppPath first.
	 */
	public static String getPathOnly(String cmdLine) {
		String filePath = getAppPath(cmdLine); 
		
		String pathOnly = filePath;
		boolean surrondQuote = filePath.startsWith("\"");

		int pos = filePath.lastIndexOf("/");
		if (pos != -1) {
			pathOnly = filePath.substring(0, pos);
		}else{
			pos = filePath.lastIndexOf("\\");
			if (pos == -1)
				return "";

			pathOnly = filePath.substring(0, pos);
		}
		
		if(surrondQuote && !pathOnly.equals(filePath)){
			pathOnly = pathOnly.substring(1);
		}
		
		return pathOnly;
	}

	/**
	 * Same as getFileNameOnlyCon with splitting always on, so on Windows anything after the first
	 * unquoted space is dropped.
	 */
	public static String getFileNameOnly(String cmdLine) {
		String filePath = getAppPath(cmdLine); 
		
		String nameOnly = filePath;
		boolean surrondQuote = filePath.startsWith("\"");

		int pos = filePath.lastIndexOf("/");
		if (pos != -1) {
			nameOnly = filePath.substring(pos + 1);
		}else{
			pos = filePath.lastIndexOf("\\");
			if (pos != -1) {
				nameOnly = filePath.substring(pos + 1);
			}
		}
		
		if(surrondQuote && !nameOnly.equals(filePath)){
			nameOnly = nameOnly.replaceAll("\"", "");
		}
		
		return nameOnly;
	}
	
	/**
	 * Strips only the last extension: a.tar.gz gives a.tar. A name without a dot comes back whole.
	 */
	public static String getFileNameWithoutExt(String filePath) {
		String fileName = getFileNameOnly(filePath);
		int pos = fileName.lastIndexOf(".");
		if (pos != -1) {
			return fileName.substring(0, pos);
		}

		return fileName;
	}

	/**
	 * Like getFileExtOnlyCon with command-line splitting always on.
	 */
	public static String getExtOnly(String filePath) {
		String fileName = getFileNameOnly(filePath);
		int pos = fileName.lastIndexOf(".");
		if (pos != -1) {
			return fileName.substring(pos + 1);
		}

		return "";
	}

	/**
	 * 该方法兼容两种格式，第一种格式为key已抽象好value的格式，
	 * 如：Key=Value&Group=Common等，格式，该格式下调用该方法时
	 * needEscaped=true； 第二种格式是value还需要的配置的格式，
	 * 如：Key=value，这里value不确定，配置者可能配置Key=*half，也可能配置成Key=action
	 * 当配置者配置类似于第二种格式时，调用该方法时needEscaped=false
	 * 
	 * 
	 * @param key
	 *            用户希望执行操作的键值
	 * @param filters
	 *            同类别的key-value数组
	 * @param needEscaped
	 *            如果为真则获取经过转义后的键值，否则获取真实键值
	 * @return 键值字符串
	 */
	public static String getCriteriaValue(String key, String[] filters,
			boolean needEscaped) {
		// Returns the value of the first entry that starts with key followed by '='. Later
		// duplicates are ignored, and no match gives null. key is placed into a regular expression
		// as is, so regex characters in it keep their regex meaning.
		for (int i = 0; i < filters.length; i++) {
			String line = filters[i];

			Matcher match = Pattern.compile("^" + key + "=.*").matcher(line);
			if (match.matches()) {
				// The value is everything after key and its '='. For example, Group=Common with
				// key Group gives Common.
				String val = line.substring(key.length() + 1);
				if (needEscaped) {

					// Turns the configured value into a regex: '.' becomes a literal dot and '*' a
					// wildcard, so *half becomes .*half. Dots are escaped before '*' is expanded;
					// otherwise the '.' inserted for '*' would itself be escaped. A plain value
					// such as action becomes .*action.*, a contains-match.
					if (val.contains("\\") || val.contains("*")
							|| val.contains(".")) {
						val = val.replace("\\", "\\\\*");
						val = val.replace(".", "\\."); // 转译字符“.”到正则表达式
						val = val.replace("*", ".*");
					} else {
						// 对于普通字符，将其前后填充上通配符，采用包含处理，即是否字符串包含该特殊片段
						val = ".*" + val + ".*";
					}
				}
				return val;
			}
		}

		return null;
	}
	
	/**
	 * Renames an existing file aside in its own directory by putting a timestamp before the
	 * extension. log.txt becomes log-yyyy-MM-dd-HH-mm-ss.txt. A missing file is left alone.
	 */
	public static void moveExistingFile(String filePath){
		File file = new File(filePath);
		if(file.exists()){
			SimpleDateFormat df = new SimpleDateFormat("-yyyy-MM-dd-HH-mm-ss");
			String name = file.getName();
			int pos = name.lastIndexOf(".");
			// With no dot, pos is the name's length, so the suffix part is empty and the stamp
			// goes at the end.
			if(pos == -1)
				pos = name.length();
			File bakFile = new File(file.getAbsoluteFile().getParentFile(), name.substring(0, pos)+df.format(Calendar.getInstance().getTime())+name.substring(pos));
			file.renameTo(bakFile);
		}
	}

	/**
	 * True only for an existing regular file with nonzero length. Directories and empty files give
	 * false.
	 */
	public static boolean isFileValid(String filePath) {
		File f = new File(filePath);
		if (f.exists() && f.isFile() && f.length() != 0)
			return true;
		else
			return false;
	}

	/**
	 * Creates the directory together with any missing parents. If a plain file already occupies
	 * the path, mkdirs fails and nothing changes.
	 */
	public static void mkDirCond(String filePath) {
		File file = new File(filePath);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
	}

	/**
	 * Matches the bookkeeping columns createdtime, updatedtime and operationtype in any case, bare
	 * or wrapped in backquotes. integrationid also counts, but only when excludeFieldsInMetaData
	 * is true.
	 */
	public static boolean isSyncKeyword(String fieldName,
			boolean excludeFieldsInMetaData) {
		if (fieldName.equalsIgnoreCase("createdtime")
				|| fieldName.equalsIgnoreCase("updatedtime")
				|| fieldName.equalsIgnoreCase("operationtype")
				|| fieldName.equalsIgnoreCase("`createdtime`")
				|| fieldName.equalsIgnoreCase("`updatedtime`")
				|| fieldName.equalsIgnoreCase("`operationtype`"))
			return true;
		else if (excludeFieldsInMetaData) {
			if (fieldName.equalsIgnoreCase("integrationid")
					|| fieldName.equalsIgnoreCase("`integrationid`"))
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Builds a database client command line from ComSetting: user, password and host, then the
	 * instance name last. -f is added when isForce is set or when the setting
	 * db.port.continue.on.err equals true in any case.
	 */
	public static String getCommonMySqlCmlLine(boolean isForce) {
		String cmdLine = "mysql.exe -u"
				+ ComSetting.getInstance().getVal("db.conn.user") + " -p"
				+ ComSetting.getInstance().getVal("db.conn.passwd") + " -h"
				+ ComSetting.getInstance().getDbHost();

		if (isForce
				|| ComSetting.getInstance().getVal("db.port.continue.on.err")
						.equalsIgnoreCase("true")) {
			cmdLine += " -f ";
		}

		cmdLine += " " + ComSetting.getInstance().getDbInstance();

		return cmdLine;
	}

	public static String dos2UnixPath(String filePath) {
		String uPath = filePath.replace("\\", "/");
		return uPath;
	}

	/**
	 * Finds the first occurrence of rootPath anywhere in filePath, not only at its start, and
	 * returns what follows with one leading '/' removed. If rootPath is absent the input is
	 * returned unchanged. Example: /data/root/a/b with root /data/root gives a/b.
	 */
	public static String getRelativePath(String filePath, String rootPath) {
		String relPath = filePath;
		int pos = filePath.indexOf(rootPath);
		if (pos != -1) {
			relPath = filePath.substring(pos + rootPath.length());
			if (relPath.startsWith("/"))
				relPath = relPath.substring(1);
		}

		return relPath;
	}
	

	/**
	 * Checks the JVM system properties first. Only when the key is absent there does it run the
	 * shell's environment listing and look for a line whose name matches the key in any case. A
	 * null or empty key instead prints every system property to standard out and returns a fixed
	 * message. Exceptions are printed, and the value found so far, possibly null, is returned.
	 */
	public static String getEnvProperty(String key) {
		String value = null;
		Properties pp = null;
		try {
			if (key == null || key.length() == 0) {
				pp = System.getProperties();
				pp.list(System.out);
				
				value = "List all JVM env. values";
				return value;
			}

			value = System.getProperty(key);
			if (value == null) {
				String OS = System.getProperty("os.name").toLowerCase();
				Process p = null;
				if (OS.indexOf("windows") > -1) {
					// cmd /c set lists the environment on Windows; env does the same on the
					// Unix-like systems named below.
					p = Runtime.getRuntime().exec("cmd /c set");
				} else if (OS.indexOf("linux") > -1
						|| OS.indexOf("aix") > -1 || OS.indexOf("unix") > -1
						|| OS.indexOf("mac os x") > -1) {
					p = Runtime.getRuntime().exec("env");
				}
				BufferedReader br = new BufferedReader(new InputStreamReader(p
						.getInputStream()));
				String line;
				while ((line = br.readLine()) != null) {
					// Splits at the first '=', so a value that contains '=' stays whole: A=b=c
					// gives b=c.
					int i = line.indexOf("=");
					if (i > -1 && key.equalsIgnoreCase(line.substring(0, i))) {
						value = line.substring(i + 1);
						return value;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Reads os.name once, looks for windows in lower case, and caches the answer in isWin. Later
	 * calls return the cached flag.
	 */
	public static boolean isWinPlatform(){
		if(checkPlatform == 0){
			String value = System.getProperty("os.name").toLowerCase();
			isWin = value.indexOf("windows") != -1 ? true : false;
			checkPlatform++;
		}

		return isWin;
	}

	/**
	 * Streams the file through a DigestInputStream in 1 KB reads; the bytes read are discarded and
	 * only the digest update matters. A missing file returns an empty string at once. A read
	 * failure also yields an empty string, because md5 is set only after the loop finishes. For an
	 * existing file, the elapsed time in whole seconds is logged whether or not hashing succeeded.
	 */
	public static String fileMd5(final String filePath){
		String md5 = "";
		DigestInputStream dis = null;
		
		if(!isFileExists(filePath, false))
			return "";
		
		byte[] b = new byte[1024];
		int rBytes = -1;
		long startTick = Calendar.getInstance().getTimeInMillis();
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			
			dis = new DigestInputStream(new FileInputStream(filePath), messageDigest);
			
			// Digesting is already on by default for a new DigestInputStream; this makes it
			// explicit.
			dis.on(true);
			
			// Loops until read returns -1 at end of stream.
			do{
				rBytes = dis.read(b, 0, 1024);
			}while(rBytes > 0);
			
			md5 = byte2hex(messageDigest.digest());
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(dis != null){
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		
		JLogging.instance().log(140,"fileMd5 sec_used=" + (Calendar.getInstance().getTimeInMillis() - startTick)/1000 + " filePath=" + filePath);
		return md5;

    }
	
	/**
	 * 获取md5密码
	 * @param key
	 * @return
	 */
	public static String md5(String key){
		// Hashes key's bytes in the platform default charset and returns 32 uppercase hex digits,
		// so the same text can hash differently under different default charsets. A null key
		// throws NullPointerException, which is not caught here.
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(key.getBytes());
			return byte2hex(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * 把字节流的密码转成16进制格式字符串的密码
	 * @param b
	 * @return
	 */
	public static String byte2hex(final byte[] b){
		// Masks each byte with 0xFF so negative values map to 0-255, pads single digits with a
		// leading 0, then uppercases. Bytes 0x0A and -1 give 0AFF.
		String hs="" ;
		String stmp="" ;
		for (int n=0;n<b.length;n++) {
			stmp=(java.lang.Integer.toHexString(b[n] & 0XFF));
			if (stmp.length()==1)
				hs=hs+"0"+stmp ;
			else
				hs=hs+stmp ;
		}
		return hs.toUpperCase();
	}
	
	/**
	 * base64编码
	 * @param content
	 * 			要编码的内容
	 * @return
	 * 			编码后的内容
	 */
	public static String base64Encode(String content){
		String encoded = null;
		try{
			// Encodes the GBK bytes of content with the MIME encoder, which breaks the output into
			// lines of at most 76 characters separated by CRLF. On an error it prints the trace
			// and returns null.
			encoded = Base64.getMimeEncoder().encodeToString(content.getBytes("GBK"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encoded;
	}
	
	/**
	 * base64解码
	 * @param content
	 * 			要解码的内容
	 * @return
	 * 			解码后的内容
	 */
	public static String base64Decode(String content){
		String decoded = null; 
		try{
			// The MIME decoder skips line separators and other characters outside the Base64
			// alphabet, so base64Encode output round-trips. The bytes are read back as GBK to
			// match the encoder.
			decoded = new String(Base64.getMimeDecoder().decode(content),"GBK");
		}catch(Exception e){
			e.printStackTrace();
		}
		return decoded;
	}

	/**
	 * 加密算法
	 * @param userNo
	 * 		用户编号
	 * @param mac
	 * 		计算机mac地址
	 * @param pwd
	 * 		用户密码
	 * @param salt
	 * 		salt
	 * @param sumPwd
	 * 		传出md5(md5(密码+salt)+用户编号)值
	 * @param sumResult
	 * 		传出md5(md5(md5(密码+salt)+用户编号)+mac地址)值
	 * @return
	 */
	public static boolean encryptCode(String userNo, String mac, String pwd, String salt, StringBuffer sumPwd, StringBuffer sumResult){
		//加密后的请求参数信息（sum）
		String tempStr = md5(md5(pwd+salt)+userNo);
		// Results are appended, so callers should pass empty buffers or the digests land after any
		// existing content. The method returns true in every case.
		sumPwd.append(tempStr);
		sumResult.append(md5(tempStr+mac));
		return true;
	}
	
	//获取当前时间根据格式
	public static String getCurrentTimeFormatForFileName(){
		// Dashes replace every separator, so the stamp has no ':' or space and can be used in file
		// names.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return df.format(Calendar.getInstance().getTime());
	}
	
	//获取当前时间根据格式
	public static String getCurrentTimeFormatNormal(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(Calendar.getInstance().getTime());
	}
	
	/**
	 * 比较两个格式化的版本号的大小
	 * 返回为1：ver1 > ver2; 为-1，ver1 < ver2; 为0，ver1 = ver2; 为-9，版本格式有问题
	 * 
	 * 
	 * @param ver1
	 * @param ver2
	 * @return
	 */
	public static int cmpVersions(String ver1, String ver2){
		// Compares dot-separated parts as numbers from left to right, so 1.10 is greater than 1.9.
		// Different part counts return -9 without comparing, so 1.2 against 1.2.0 gives -9. A
		// non-numeric part throws NumberFormatException.
		String[] l1 = ver1.split("\\.");
		String[] l2 = ver2.split("\\.");
		
		if(l1.length != l2.length)
			return -9;
		
		for(int i=0;i<l1.length;i++){
			int v1 = Integer.parseInt(l1[i]);
			int v2 = Integer.parseInt(l2[i]);
			
			if(v1 > v2)
				return 1;
			else if(v2 > v1)
				return -1;
		}
		
		return 0;
	}
	
	/**
	 * Joins alias, driver and delegate URL with colons after a fixed prefix, and logs the
	 * resulting URL.
	 */
	public static String buildProxoolUrl(String alias, String driver, String delegateUrl){
		String url = "proxool." + alias + ":" + driver + ":" + delegateUrl;
		JLogging.instance().log(120, "buildProxoolUrl url=" + url);
			
		return url;
	}
	
	/**
	 * The size check uses available(), which for many streams is only the number of bytes readable
	 * without blocking, so maxSize applies to that figure; -1 turns the check off. The stream is
	 * closed on every path after the null test, including when the size check returns null.
	 */
	public static String inputStream2Base64StrLimit(InputStream is, int maxSize){
		if(is == null)
			return null;
		
		try {
			int count = is.available();
			if(maxSize != -1 && count > maxSize)
					return null;
			
			byte[] buf = is.readAllBytes();
			
			return Base64.getMimeEncoder().encodeToString(buf);
		} catch (IOException e) {
			JLogging.instance().error(100,e);
			return null;
		} finally{
			try {
				is.close();
			} catch (IOException e) {
				JLogging.instance().error(100,e);
			}
		}
	}
	
	/**
	 * Removes the SELECT clause from an HQL query.
	 */
	public static String removeSelect(String hql) {
		// Returns the text from the first case-insensitive from onward. For example, select a from
		// T where x gives from T where x. An input without from gives an empty string.
		if (hql==null||hql.length()==0)
			return "";
		int beginPos = hql.toLowerCase().indexOf("from");
		if (beginPos==-1)
			return "";
		
		return hql.substring(beginPos);
	}
	

	/**
	 * Removes the ORDER BY clause from an HQL query.
	 */
	public static String removeOrders(String hql) {
		if (hql==null||hql.length()==0)
			return "";
		
		// The character class covers every character, so the match runs from the first order by
		// (spaces optional) to the end of the string. Everything from there on is removed.
		Pattern p = Pattern.compile("order\\s*by[\\w|\\W|\\s|\\S]*",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(hql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		return sb.toString();
	}
	/**
	 * ORDER BY is removed before SELECT. For example, select a from T order by a becomes  select
	 * count(*) from T .
	 */
	public static String getCountHql(String hql){
		return " select count(*) " + removeSelect(removeOrders(hql));
	}
	
	/**
	 * 将buildHibernateHql方式传入的列名转成数据库标准字段格式，
	 * 例如，将视频状态名 videoStatus 转成 VIDEO_STATUS
	 * @param value
	 * @return
	 */
	public static String convertToUpperCase(String value){
	  // Puts '_' before every uppercase letter and then uppercases everything: videoStatus gives
	  // VIDEO_STATUS. A leading capital or an acronym produces extra underscores, so URL gives
	  // _U_R_L.
	  StringBuffer src = new StringBuffer(value); 
	  StringBuffer dest = new StringBuffer(""); 

	  for (int i = 0; i < src.length(); ++i) 
	  { 
		 char c = src.charAt(i); 
		 if (Character.isUpperCase(c)) 
		 { 
		    dest.append("_"); 
		 } 
		 dest.append(c);
	  }
		return dest.toString().toUpperCase();
	}
	
	public static boolean isNullOrEmpty(String value){
		if(value==null||value.length() == 0)
			return true;
		return false;
	}
	
	/**
	 * 根据windwos/linux路径抽取出sanName，例如linux /Volumes/CENTOS-01/ 抽取后为CENTOS-01
	 * @param filePath
	 * @return
	 */
	public static String extractSanName(String filePath){
		// Only paths containing /Volumes/ are reduced, to the segment right after it. Any other
		// path, Windows paths included, comes back unchanged. Null or empty input gives null.
		if(isNullOrEmpty(filePath))
			return null;
		
		String VOL_PATH = "/Volumes/";
		String sanName = filePath;
		
		int pos = filePath.indexOf(VOL_PATH);
		if(pos != -1){
			sanName = filePath.substring(pos + VOL_PATH.length());
			pos = sanName.indexOf("/");
			if(pos != -1){
				sanName = sanName.substring(0, pos);
			}
		}
		
		
		return sanName;
	}
	
	/**
	 * sep is a regular expression for String.split, so '.' or '|' must be escaped. split drops
	 * trailing empty elements. An element that is not an integer throws NumberFormatException.
	 */
	public static Integer[] convertSz2IntArray(String szValue, String sep){
		String[] szType = szValue.split(sep);
		int len = szType.length;
		
		Integer[] iType = new Integer[len];
		
		for(int i=0;i<len;i++){
			iType[i] = Integer.parseInt(szType[i]);
		}		
		
		return iType;
	}
	
	/**
	 * Unlike getCurrentTimeFormatNormal, the time fields here are joined with '-' instead of ':'.
	 */
	public static String getFormatCurTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		return df.format(Calendar.getInstance().getTime());
	}
	
	/**
	 * Returns a new list, so later changes to the set are not reflected in it.
	 */
	public static List convertSet2List(Set theSet){
		List rtList = new ArrayList(theSet);
		return rtList;
	}
	public static List convertArray2List(Object[] objs){
		List rtList = new ArrayList();
		
		for(int i=0;i<objs.length;i++){
			rtList.add(objs[i]);
		}
		
		return rtList;
	}
	
	/**
	 * return month name with format January - December
	 * @param monthNum 0-11
	 * @return
	 */
	public static String mapMonthNameFromNumber(int monthNum){
		// monthNum is zero-based like Calendar.MONTH. Values outside 0-11 throw
		// ArrayIndexOutOfBoundsException.
		String[] monthName = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
		
		return monthName[monthNum];
	}
	
	public static int mapQuarterFromMonthNumber(int monthNum){
		// Zero-based months: 0-2 give 1, 3-5 give 2, 6-8 give 3 and 9-11 give 4. Any other value
		// gives -1.
		if(monthNum>= 0 && monthNum <= 2) //1.	1-3
			return 1;
		else if(monthNum>= 3 && monthNum <= 5) //1.	4-6
			return 2;
		else if(monthNum>= 6 && monthNum <= 8) //1.	7-9
			return 3;
		else if(monthNum>= 9 && monthNum <= 11) //1.	10-12
			return 4;
				
		return -1;//something wrong?
	}
	/**
	 * Zero-based months 0-5 give 1 and 6-11 give 2. Any other value gives -1.
	 */
	public static int mapYearHalfFromMonthNumber(int monthNum){
		if(monthNum>= 0 && monthNum <= 5)
			return 1;
		else if(monthNum>= 6 && monthNum <= 11)
			return 2;
		
		return -1;//something wrong?
	}
	/**
	 * Rounds theTime down to the half hour and fills a dimension row from Calendar.getInstance,
	 * using the default time zone and locale. For example, 14:47:12 becomes 14:30:00.000 with
	 * minNumhr 30. Epoch numbers, workday, fiscal and parade fields get no value here and are set
	 * to null.
	 */
	public static TimeHalfHrDim mapDate2TimeHalfHrDim(Date theTime){
		TimeHalfHrDim h = new TimeHalfHrDim();
		Calendar cl = Calendar.getInstance();
		cl.setTime(theTime);
		
		//1. 分钟细分至00和30，毫秒向下取整
		int minNumhr = cl.get(Calendar.MINUTE);
		// Minutes 0-29 map to 0 and minutes 30-59 map to 30.
		if(minNumhr < 30)
			minNumhr =0;
		else
			minNumhr = 30;
		
		//1. 更新时间
		cl.set(Calendar.MINUTE, minNumhr);
		cl.set(Calendar.SECOND, 0);
		cl.set(Calendar.MILLISECOND, 0);
		
		h.setTimeStampValue(cl.getTime());
		h.setMinNumhr(minNumhr);
		int iHr = cl.get(Calendar.HOUR_OF_DAY);
		h.setHrNumDay(iHr);
		//1.	1-昼（7-19点，7点整至19点59分）
		h.setIsDayTime(iHr >= 7 && iHr <= 19 ? 1 : 2);
		// Hours 7 through 19 count as day (1) and all others as night (2). Night rows get period
		// 0. Day rows get 1 before 11:00 and 2 after, so 10:30 gives 1 and 15:00 gives 2.
		if(h.getIsDayTime() != 1) //1.	夜晚
			h.setDayPeriod(new Integer(0));
		else//1.早0-1 晚1-2
			h.setDayPeriod(iHr < 11 ? 1 : 2);
		
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so after subtracting 1 Sunday is 0 and
		// Saturday is 6.
		h.setDayNumWeek(cl.get(Calendar.DAY_OF_WEEK) - 1);
		h.setDayNumMonth(cl.get(Calendar.DAY_OF_MONTH));
		h.setDayNumYear(cl.get(Calendar.DAY_OF_YEAR));
		h.setDayNumEpoch(null);
		// Week numbers follow the default locale's first day of the week and its minimal days in
		// the first week.
		h.setWeekNumYear(cl.get(Calendar.WEEK_OF_YEAR));
		h.setWeekNumEpoch(null);
		h.setWeekNumMonth(cl.get(Calendar.WEEK_OF_MONTH));
		int monthNum = cl.get(Calendar.MONTH);
		// The stored month is 1-based, while the name, quarter and half helpers take the
		// zero-based value.
		h.setMonthNumYear(monthNum+1);
		h.setMonthNumEpoch(null);
		h.setMonthName(mapMonthNameFromNumber(monthNum));
		h.setYear(cl.get(Calendar.YEAR));
		h.setQuarter(mapQuarterFromMonthNumber(monthNum));
		h.setHalf(mapYearHalfFromMonthNumber(monthNum));
		//1.	1-5
		int dayOfWeek = cl.get(Calendar.DAY_OF_WEEK) - 1;
		// Monday (1) through Friday (5) are weekdays and get 1; Saturday and Sunday get 2.
		h.setIsWeekday(dayOfWeek >= 1 && dayOfWeek <= 5 ? 1 : 2 );
		
		//分析人员自行处理
		h.setIsWorkday(null);
		
		//待定
		h.setFiscalPer(null);
		//待定
		h.setParadePer(null);
		return h;
	}
	/**
	 * Fills the same fields as mapDate2TimeHalfHrDim. The timestamp is stored as given without
	 * rounding, and there is no minute field.
	 */
	public static TimeHrDim mapDate2TimeHrDim(Date theTime){
		TimeHrDim h = new TimeHrDim();
		Calendar cl = Calendar.getInstance();
		cl.setTime(theTime);
		
		h.setTimeStampValue(theTime);
		int iHr = cl.get(Calendar.HOUR_OF_DAY);
		h.setHrNumDay(iHr);
		//1.	1-昼（7-19点，7点整至19点59分）
		h.setIsDayTime(iHr >= 7 && iHr <= 19 ? 1 : 2);
		if(h.getIsDayTime() != 1) //1.	夜晚
			h.setDayPeriod(new Integer(0));
		else//1.早0-1 晚1-2
			h.setDayPeriod(iHr < 11 ? 1 : 2);
		
		h.setDayNumWeek(cl.get(Calendar.DAY_OF_WEEK) - 1);
		h.setDayNumMonth(cl.get(Calendar.DAY_OF_MONTH));
		h.setDayNumYear(cl.get(Calendar.DAY_OF_YEAR));
		h.setDayNumEpoch(null);
		h.setWeekNumYear(cl.get(Calendar.WEEK_OF_YEAR));
		h.setWeekNumEpoch(null);
		h.setWeekNumMonth(cl.get(Calendar.WEEK_OF_MONTH));
		int monthNum = cl.get(Calendar.MONTH);
		h.setMonthNumYear(monthNum+1);
		h.setMonthNumEpoch(null);
		h.setMonthName(mapMonthNameFromNumber(monthNum));
		h.setYear(cl.get(Calendar.YEAR));
		h.setQuarter(mapQuarterFromMonthNumber(monthNum));
		h.setHalf(mapYearHalfFromMonthNumber(monthNum));
		//1.	1-5
		int dayOfWeek = cl.get(Calendar.DAY_OF_WEEK) - 1;
		h.setIsWeekday(dayOfWeek >= 1 && dayOfWeek <= 5 ? 1 : 2 );
		
		//分析人员自行处理
		h.setIsWorkday(null);
		
		//待定
		h.setFiscalPer(null);
		//待定
		h.setParadePer(null);
		return h;
	}
	
	/**
	 * Fills only the calendar day, week, month and year fields: no hour, daytime or period values.
	 * The timestamp is stored unrounded.
	 */
	public static TimeDayDim mapDate2TimeDayDim(Date theTime){
		TimeDayDim h = new TimeDayDim();
		Calendar cl = Calendar.getInstance();
		cl.setTime(theTime);
		
		h.setTimeStampValue(theTime);
		
		h.setDayNumWeek(cl.get(Calendar.DAY_OF_WEEK) - 1);
		h.setDayNumMonth(cl.get(Calendar.DAY_OF_MONTH));
		h.setDayNumYear(cl.get(Calendar.DAY_OF_YEAR));
		h.setDayNumEpoch(null);
		h.setWeekNumYear(cl.get(Calendar.WEEK_OF_YEAR));
		h.setWeekNumEpoch(null);
		h.setWeekNumMonth(cl.get(Calendar.WEEK_OF_MONTH));
		int monthNum = cl.get(Calendar.MONTH);
		h.setMonthNumYear(monthNum+1);
		h.setMonthNumEpoch(null);
		h.setMonthName(mapMonthNameFromNumber(monthNum));
		h.setYear(cl.get(Calendar.YEAR));
		h.setQuarter(mapQuarterFromMonthNumber(monthNum));
		h.setHalf(mapYearHalfFromMonthNumber(monthNum));
		//1.	1-5
		int dayOfWeek = cl.get(Calendar.DAY_OF_WEEK) - 1;
		h.setIsWeekday(dayOfWeek >= 1 && dayOfWeek <= 5 ? 1 : 2 );
		
		//分析人员自行处理
		h.setIsWorkday(null);
		
		//待定
		h.setFiscalPer(null);
		//待定
		h.setParadePer(null);
		return h;
	}
	/**
	 * 对文件名转义，从而进行文件路径转换 file:////
	 */
	public static String getFilePathUrlFormat(File f){
		if(f == null)
			return "";
		String rtVal = getU8Url(f.toURI().toString());
		return rtVal.replace("file:/", "file:///");
	}
	//中文转换成url16进制码
	public static String getU8Url(String fllePath) {
		// Characters 0-255 are copied unchanged. Higher ones become their UTF-8 bytes written as
		// %xx in lowercase hex, so 中 becomes %e4%b8%ad. Each such byte is at least 0x80, so it
		// always prints as two digits.
		StringBuffer rtVal = new StringBuffer();
		for (int i = 0; i < fllePath.length(); i++) {
			char c = fllePath.charAt(i);
			if (c < 0 || c > 255) {
				byte[] b = new byte[0];
				try {
					b = Character.toString(c).getBytes("UTF-8");// 转成u8的byte
				} catch (Exception e) {
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					// Java bytes are signed; adding 256 maps -28 to 228, which is 0xE4.
					if (k < 0)
						k += 256;
					rtVal.append("%" + Integer.toHexString(k));
				}
			} else
				rtVal.append(c);
		}
		return rtVal.toString();
	}
	public static String getLexicalFormat(String text) {
		StringBuffer build = new StringBuffer(text.length());  
		 for (int i = 0; i < text.length(); i++) {  
			int each = text.charAt(i);
			if (each >= ' ' && each < 127) {
				build.append((char) each);
				if (each == '\\') {
					build.append((char) each);
				}
			} else {
				build.append("\\u").append(hex(each, 4));  
			} 
		} 
		return build.toString();
	}
	/**
	 * Fills the array from the right, taking the low 4 bits each time and shifting right without
	 * sign. Digits beyond the requested count are dropped, so hex(0x12345, 4) gives 2345.
	 */
	public static char[] hex(int value, int digits) {  
         char[] chars = new char[digits];  
           int i = chars.length; 
           while (--i >= 0)
		{  
			chars[i] = "0123456789ABCDEF".charAt(value & 0xf);  
			value >>>= 4; 
		}  
           return chars; 
     }

	/**
	 * 格式化大小，从B到GB
	 * 
	 * @param dBytes
	 * @return
	 */
	public static String formatByteSz(double dBytes) {
		// Divides by 1024 step by step and stops at the first unit where another division would
		// fall below 1. Bytes print without decimals and the larger units with two; GB is the
		// largest unit. For example, 1536 gives 1.50 KB, and any value below 1 gives 0 B.
		String szValue = "0 B";
		double dTotal = dBytes;
		double dTemp = dTotal;
		if (dTemp < 1)
			return szValue;

		dTemp = dTotal / (1024);
		if (dTemp < 1) {
			szValue = String.format("%.0f B", dTotal);
			return szValue;
		}
		dTotal = dTemp;
		dTemp = dTotal / (1024);
		if (dTemp < 1) {
			szValue = String.format("%.2f KB", dTotal);
			return szValue;
		}

		dTotal = dTemp;
		dTemp = dTotal / (1024);
		if (dTemp < 1) {
			szValue = String.format("%.2f MB", dTotal);
			return szValue;
		}

		dTotal = dTemp;
		szValue = String.format("%.2f GB", dTotal);

		return szValue;
	}

	/**
	 * 格式化时间
	 * 
	 * @param lSecs
	 * @return
	 */
	public static String formatTimeDuration(long lSecs) {
		// Splits the seconds into hours, minutes and seconds and prints from the largest nonzero
		// unit down. 3725 gives 1小时2分5秒 and 65 gives 1分5秒; 0 keeps 0 秒. Hours never roll into
		// days, so 90000 gives 25小时0分0秒.
		String szValue = "0 秒";
		int hr = 0;
		int min = 0;
		int sec = 0;

		int iTemp = (int) lSecs;
		
		sec = iTemp % 60;

		iTemp = iTemp / 60;
		min = iTemp % 60;
		
		iTemp = iTemp / 60;
		hr = iTemp;
		
		if(hr > 0){
			szValue = String.format("%d小时%d分%d秒", hr, min, sec);
		}else if(min > 0){
			szValue = String.format("%d分%d秒", min, sec);
		}else if(sec > 0){
			szValue = String.format("%d秒", sec);
		}

		return szValue;
	}	
	
	/**
	 * 计算周期性速率
	 * @param dBytes 字节数
	 * @param periodMills 毫秒数
	 * @return 返回周期速率
	 */
	public static double calcPeriodRate(double dBytes, long periodMills) {
		// Bytes per second from a byte count over milliseconds: 2048 bytes in 500 ms gives 4096.0.
		// A zero period returns 0 instead of dividing.
		if(periodMills == 0)
			return 0;
		
		double periodRate = (dBytes * 1000) / periodMills;
		
		return periodRate;
	}

	/**
	 * 格式化周期性速率
	 * @param periodRate
	 * @return
	 */
	public static String formatPeriodRate(double periodRate){
		
		// Rates below 0.1 print as 0.000 with no unit. Anything else gets a unit from
		// internalFormatPeriodRate.
		if(periodRate< 0.1)
			return "0.000";
		
		return internalFormatPeriodRate(periodRate);
	}
	
	/**
	 * formatCommonRate
	 * @param dBytes
	 * @param periodMills
	 * @return
	 */
	public static String formatCommonRate(double dBytes, long periodMills){
		// Converts to bytes per second as calcPeriodRate does, then formats. Unlike
		// formatPeriodRate, a small positive rate prints with a unit, such as 0 Bps, rather than
		// 0.000.
		if(periodMills == 0)
			return "0.000";
		
		double periodRate = (dBytes * 1000) / periodMills;
		
		return internalFormatPeriodRate(periodRate);
	}
	
	/**
	 * formatCommonRateWithSecs
	 * @param dBytes
	 * @param periodSecs
	 * @return
	 */
	public static String formatCommonRateWithSecs(double dBytes, long periodSecs){
		// Same as formatCommonRate when the period is already in seconds.
		if(periodSecs == 0)
			return "0.000";
		
		double periodRate = dBytes / periodSecs;
		
		return internalFormatPeriodRate(periodRate);
	}
	
	/**
	 * internalFormatPeriodRate
	 * @param periodRate
	 * @return
	 */
	private static String internalFormatPeriodRate(double periodRate){
		// Uses the same 1024-step scaling as formatByteSz, with units Bps to GBps but no below-1
		// shortcut, so 0.3 prints as 0 Bps. Example: 3145728 gives 3.00 MBps.
		String szValue = "0.000";

		double dOri = periodRate;
		double dTemp = dOri;
		
		dTemp = dOri  / (1024);
		if (dTemp < 1) {
			szValue = String.format("%.0f Bps", dOri);
			return szValue;
		}

		dOri = dTemp;
		dTemp = dOri / (1024);
		if (dTemp < 1) {
			szValue = String.format("%.2f KBps", dOri);
			return szValue;
		}

		dOri = dTemp;
		dTemp = dOri / (1024);
		if (dTemp < 1) {
			szValue = String.format("%.2f MBps", dOri);
			return szValue;
		}

		dOri = dTemp;
		szValue = String.format("%.2f GBps", dOri);

		return szValue;
	}
	
	/**
	 * Each field is printed with at least two digits: 3 hours, 5 minutes, 7 seconds and 2 frames
	 * give 03:05:07.02. Larger values print in full.
	 */
	private final static MessageFormat durationFormatter = new MessageFormat("{0,number,00}:{1,number,00}:{2,number,00}.{3,number,00}");
	/**
	 * 从帧数计算出帧数字符串时间,不考虑时分秒本身的限制
	 * @param frameCount
	 * @param frameRate
	 * @return 形如 04:30:25.16
	 */
	public static String frameDurationFmtFromFrameCount(int frameCount, int frameRate){
		String rtVal = "";
		int hours = 0;
		int minutes = 0;
		int seconds = 0;
		int remainFrames = 0;
		
		// Whole seconds first, with the remainder kept as frames. 2500 frames at 25 fps is 100 s
		// and 0 frames, so the result is 00:01:40.00. Hours are not wrapped at 24. A frameRate of
		// 0 throws ArithmeticException.
		int timeSec = frameCount/frameRate;
		remainFrames = frameCount % frameRate;
		
		hours = timeSec/3600;
		
		timeSec = timeSec%3600;
		
		minutes = timeSec/60;
		timeSec = timeSec % 60;
		
		seconds = timeSec;
		
		rtVal = durationFormatter.format(new Object[] {new Integer(hours), new Integer(minutes), new Integer(seconds), new Integer(remainFrames)});
		
		return rtVal;
	}
	

	/**
	 * Reverses frameDurationFmtFromFrameCount: hours, minutes and seconds are scaled by frameRate
	 * and the frame field is added, so 00:01:40.05 at 25 fps gives 2505. Fields are read from
	 * hours onward, so 01:02 means one hour two minutes. Fields after the fourth are parsed but
	 * add nothing.
	 */
	public static int frameCountFromFrameDurationFmt(String frameFmt, int frameRate)  {
		
		//1. 将字符串中的表示秒和帧的'.'分割符转成":",更方便处理
		String szTemp = frameFmt.replace(".", ":");
		
		String[] parts = szTemp.split(":");
		if(parts == null)
			return 0;
		
		//1. 累加时分秒帧
		int frameCount = 0, i = 0;
		// A non-numeric field ends the loop, and the frames counted so far are returned; 01:xx:00
		// gives one hour's worth.
		try {
			for(i=0; i<parts.length; i++){
				String nextVal = parts[i];
				
				int iTemp = Integer.parseInt(nextVal);
				
				switch(i){
				case 0:
					frameCount+=iTemp*3600*frameRate;
					break;
				case 1:
					frameCount+=iTemp*60*frameRate;		
					break;
				case 2:
					frameCount+= iTemp*frameRate;
					break;
				case 3:
					frameCount+=iTemp;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return frameCount;
	}
	
	/**
	 * 由时:分:秒.帧格式的字符串计算总秒数，最后的帧部分不计入
	 * 
	 * @param frameFmt
	 * @param frameRate
	 * @return
	 */
	public static int totalSecFromFrameDurationFmt(String frameFmt, int frameRate)  {
		
		//1. 将字符串中的表示秒和帧的'.'分割符转成":",更方便处理
		String szTemp = frameFmt.replace(".", ":");
		
		// Parses like frameCountFromFrameDurationFmt but sums only hours, minutes and seconds, so
		// 01:02:03.20 gives 3723.
		String[] parts = szTemp.split(":");
		if(parts == null)
			return 0;
		
		//1. 累加时分秒
		int totalSec = 0, i = 0;
		// As in the frame version, a bad field returns the partial total reached so far.
		try {
			for(i=0; i<parts.length; i++){
				String nextVal = parts[i];
				
				int iTemp = Integer.parseInt(nextVal);
				
				switch(i){
				case 0:
					totalSec+= iTemp*3600;
					break;
				case 1:
					totalSec+= iTemp*60;		
					break;
				case 2:
					totalSec+= iTemp;
					break;
				case 3://帧部分不计入秒数
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return totalSec;
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK, where Sunday is 1, to the weekday names 星期日 through 星期六.
	 */
	public static String getCnFmtWeekday(Calendar cl){
		String fmt = "星期";
		
		switch(cl.get(Calendar.DAY_OF_WEEK)){
		case 1:
			fmt+="日";
			break;
		case 2:
			fmt+="一";
			break;
		case 3:
			fmt+="二";
			break;
		case 4:
			fmt+="三";
			break;
		case 5:
			fmt+="四";
			break;
		case 6:
			fmt+="五";
			break;
		case 7:
			fmt+="六";
			break;
		}
		
		return fmt;
	}
//	单字节字串的两个字元为16进位制，例如字元串是 “ 5A ”，则实际的字元串是由 0x5 和 0xa 组合而成字元串；
	private static String HEX_VALUES = "0123456789ABCDEF";
	/**
	 * Reads two hex digits per byte, and only uppercase digits 0-9A-F are recognised. A 00 pair
	 * ends the conversion, so 41420043 yields the bytes for AB only. An odd length throws
	 * StringIndexOutOfBoundsException on the last pair.
	 */
	public static byte[] hex2byte(String szbyteFmt) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(szbyteFmt.length() / 2);
		for (int i = 0; i < szbyteFmt.length(); i += 2) {
			char c1 = szbyteFmt.charAt(i);
			char c2 = szbyteFmt.charAt(i + 1);
			if (c1 == '0' && c2 == '0') {
				break;
			}
			int b = (HEX_VALUES.indexOf(c1) << 4) | (HEX_VALUES.indexOf(c2));
			baos.write(b);
		}
		return baos.toByteArray();
	}
	public static String hex2byteSzFmt(String szbyteFmt){
		if(isNullOrEmpty(szbyteFmt))
			return szbyteFmt;
		
		// The bytes are turned into text with the platform default charset.
		String rt = new String(hex2byte(szbyteFmt));
		
		return rt;
	}
	/**
	 * Serializes a bean with BeanWriter, pretty-printed. Primitive properties are written as child
	 * elements rather than attributes, and no id/idref attributes are added. On failure only the
	 * message is printed and the result stays an empty string.
	 */
	public static String objToXmlString(Object object){
		String rtXml = "";
		try
		{
			StringWriter outputWriter = new StringWriter();
			BeanWriter beanWriter = new BeanWriter(outputWriter);
			beanWriter.getXMLIntrospector().getConfiguration()
			.setAttributesForPrimitives(false);
			beanWriter.getBindingConfiguration().setMapIDs(false);
			beanWriter.enablePrettyPrint();
			beanWriter.write(object);
			
			rtXml = outputWriter.toString();
			
			outputWriter.close();
		}
		catch (Exception e)
		{
			System.out.println("e=" + e.getMessage());
		}
		
		return rtXml;
	}
	
	 /**
	  * Reverses objToXmlString using the same element and ID settings. theClass is registered so
	  * the root element maps to it. On failure the message is printed and null is returned.
	  */
	 public static Object xmlStringToObj(String xmlString,Class theClass){
		 Object obj = null;
		 try
	      {
			 StringReader xmlReader=new StringReader(xmlString); 
	
			 BeanReader beanReader = new BeanReader();
			 
			 beanReader.getXMLIntrospector().getConfiguration()
			 				.setAttributesForPrimitives(false);
			 beanReader.getBindingConfiguration().setMapIDs(false);
			 beanReader.registerBeanClass(theClass);
			 obj = beanReader.parse(xmlReader);
		} 
	      catch (Exception e)
	      {
	    	  System.out.println("e=" + e.getMessage());
	      }
		 
		 return obj;
	 }
	 
	 /**
	  * 进行检查是否ping连通
	  * @param host
	  * @return
	  */
		public static boolean doPing(String host) {
			// Uses InetAddress.isReachable with a 3-second timeout. Depending on privileges this
			// may send ICMP or attempt a TCP echo connection. An unknown host is caught and gives
			// false.
			boolean isOk = false;
			int timeOut = 3000;
			try {
				isOk = InetAddress.getByName(host).isReachable(timeOut);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return isOk;
		}
}
