/*
 * Computes a file's MD5 as a hex string while streaming it, reporting to an IChecksumMonitorOwner.
 * The public overloads call doFileMd5, which sends progress and completion events and polls the
 * owner's stop flag. A null or empty result makes checksumFile fire onChecksumFailed, whatever the
 * cause: a stop, a missing file, a size mismatch or an exception.
 */
package com.j.util.fs;

import com.j.util.ComUtil;
import com.j.util.JLogging;
import com.j.util.fs.monitor.IChecksumMonitorOwner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Calendar;

public class ChecksumFileWorker {

	private IChecksumMonitorOwner checksumMonitorOwner = null;

	public ChecksumFileWorker(IChecksumMonitorOwner checksumMonitorOwner) {
		this.checksumMonitorOwner = checksumMonitorOwner;
	}

	public String checksumFile(String srcPath, String showFileName,
			String showFilePath) {
		return checksumFile(new File(srcPath), showFileName, showFilePath);
	}

	public String checksumFile(File srcFile, String showFileName,
			String showFilePath) {
		String md5 = doFileMd5(srcFile, showFileName, showFilePath);
		if (ComUtil.isNullOrEmpty(md5)) {
			checksumMonitorOwner.onChecksumFailed(showFileName, showFilePath,
					srcFile.getAbsolutePath());
		}
		return md5;
	}

	private String doFileMd5(File srcFile, String showFileName,
			String showFilePath) {
		// Progress is reported on the first read and then every 8192 reads of up to 1024 bytes,
		// about every 8 MiB.
		final int REPORT_PERC_COUNT = 8 * 1024;
		final int BUFFER_SIZE = 1024;

		String md5 = null;
		DigestInputStream dis = null;
		long totalLen = 0;
		long writtenLen = 0;
		int writtenPerc = 0;
		double writtenDecimal = 0;
		long count = 0;
		byte[] buf = new byte[BUFFER_SIZE];
		int rBytes = -1;

		try {
			if (!srcFile.exists() || srcFile.isDirectory()) {
				return null;
			}
			totalLen = srcFile.length();
			String destFilePath = srcFile.getAbsolutePath();

			// calculate MD5
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			dis = new DigestInputStream(new FileInputStream(srcFile),
					messageDigest);
			dis.on(true);

			long startTick = Calendar.getInstance().getTimeInMillis();
			long endTick;
			long calcRateStartTick = startTick;
			long calcRateWrittenLen = 0;
			String szRate;

			while ((rBytes = dis.read(buf, 0, BUFFER_SIZE)) > 0) {
				writtenLen += rBytes;
				calcRateWrittenLen += rBytes;
				if ((count++) % REPORT_PERC_COUNT == 0) {
					// An empty file never enters the loop. For example, 2048 of 8192 bytes gives
					// 25.0, which is truncated to 25.
					writtenDecimal = ((100.0 * writtenLen) / totalLen);
					writtenPerc = (int) writtenDecimal;
					long periodMills = Calendar.getInstance()
							.getTimeInMillis() - calcRateStartTick;
					// The rate covers only the bytes read since the previous report, because both
					// the counter and the start tick reset after each report.
					szRate = ComUtil.formatCommonRate(calcRateWrittenLen,
							periodMills);
					checksumMonitorOwner.onChecksumProgress(showFileName,
							showFilePath, destFilePath, totalLen, writtenLen,
							writtenPerc, szRate);
					calcRateWrittenLen = 0;
					calcRateStartTick = Calendar.getInstance()
							.getTimeInMillis();

					if (checksumMonitorOwner.isStopExec()) {
						// Setting -1 makes the size check below fail, so a stopped run returns
						// null.
						writtenLen = -1;
						break;
					}
				}
			}
			dis.close();
			dis = null;
			// This also catches a file whose length changed between length() and the end of
			// reading.
			if (writtenLen != totalLen) {
				JLogging.instance()
						.log(120,
								"doFileMd5 Fatal Error: unmatched size! writtenLen="
										+ writtenLen + " totalLen=" + totalLen
										+ " filePath="
										+ srcFile.getAbsolutePath());
				return null;
			}
			md5 = ComUtil.byte2hex(messageDigest.digest());
			endTick = Calendar.getInstance().getTimeInMillis();
			// Counts whole seconds, truncated, so a run under one second reports 0.
			long usedSec = (endTick - startTick) / 1000;
			checksumMonitorOwner.onChecksumComplete(showFileName, showFilePath,
					destFilePath, usedSec, totalLen);
		} catch (Exception e) {
			// Any exception, such as an unknown digest algorithm or a failure to open the file,
			// leaves md5 null.
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return md5;
	}
}
