/*
 * Copies one file or creates one directory at a destination, then applies a UFilePermission
 * through FileModeHelper, reporting progress, completion and failure to an IFileCopyMonitorOwner.
 * File copies stream in 4096-byte blocks, check the owner's stop flag at each progress report, and
 * can sleep to keep the rate under a megabytes-per-second limit. Results are -1 for failure, 0 for
 * success and 1 when only the permission step failed; only -1 triggers onFileCopyFailed.
 */
package com.j.util.fs;

import com.j.util.ComUtil;
import com.j.util.JLogging;
import com.j.util.fs.monitor.IFileCopyMonitorOwner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class DupFileWorker {

	private IFileCopyMonitorOwner fileMonitorOwner = null;

	public DupFileWorker(IFileCopyMonitorOwner fileMonitorOwner) {
		this.fileMonitorOwner = fileMonitorOwner;
	}

	public int src2dest(String srcPath, String destPath, String showFileName,
			String showFilePath, UFilePermission fp, boolean changePermOnly,
			int throttleMbps) {
		return src2dest(new File(srcPath), new File(destPath), showFileName,
				showFilePath, fp, changePermOnly, throttleMbps);
	}

	/**
	 * Copy a file or create a directory, then apply the permissions.
	 * 
	 * @param srcFile
	 *            File Object for source file.
	 * @param destFile
	 *            File Object for destination file.
	 * @param showFileName
	 *            Just for UI display.
	 * @param showFilePath
	 *            Just for UI display.
	 * @return -1 for errors, 0 for succ, 1 for permission modf fail.
	 */
	public int src2dest(File srcFile, File destFile, String showFileName,
			String showFilePath, UFilePermission fp, boolean changePermOnly,
			int throttleMbps) {
		int rtVal = 0;
		// The do-while(false) lets break skip straight to the failure report after the loop.
		do {
			try {
				if (srcFile == null || destFile == null) {
					return -1;
				}
				if (!srcFile.exists()) {
					return -1;
				}

				// With changePermOnly the copy is skipped and rtVal stays 0, so only the
				// permissions are applied; a source that is neither a file nor a directory is
				// treated the same way.
				if (!changePermOnly) {
					if (srcFile.isDirectory()) {// directory
						rtVal = createDirOnly(srcFile, destFile, showFileName,
								showFilePath, fp);
					} else if (srcFile.isFile()) {// file
						rtVal = copyFile(srcFile, destFile, showFileName,
								showFilePath, fp, throttleMbps);
					}
				}
				// Permissions are applied only after a successful copy or directory step.
				if (rtVal == 0) {
					if (FileModeHelper.setFileMode(destFile, fp) != 0) {
						rtVal = 1;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				rtVal = -1;
				break;
			}
		} while (false);
		if (rtVal == -1) {
			fileMonitorOwner.onFileCopyFailed(showFileName, showFilePath,
					srcFile.getAbsolutePath(), destFile.getAbsolutePath());
		}
		return rtVal;
	}

	private int createDirOnly(File srcFile, File destFile, String showFileName,
			String showFilePath, UFilePermission fp) {
		int rtVal = 0;
		do {
			try {
				// An existing destination counts as success and still reports completion, with
				// zero lengths.
				if (!destFile.exists()) {
					rtVal = destFile.mkdir() ? 0 : -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				rtVal = -1;
				break;
			}
		} while (false);
		if (rtVal == 0) {
			fileMonitorOwner.onFileCopyComplete(true, showFileName,
					showFilePath, srcFile.getAbsolutePath(),
					destFile.getAbsolutePath(), 0, 0);
		}
		return rtVal;
	}

	private int copyFile(File srcFile, File destFile, String showFileName,
			String showFilePath, UFilePermission fp, int throttleMbps) {
		// Progress is reported on the first read and then every 2048 reads of up to 4096 bytes,
		// roughly every 8 MiB.
		final int REPORT_PERC_COUNT = 2 * 1024;
		final int BUFFER_SIZE = 4096;
		// Stays -1 unless the copy completes with a matching length, so any exception returns
		// failure.
		int rtVal = -1;
		long totalLen = 0;
		long writtenLen = 0;
		int writtenPerc = 0;
		double writtenDecimal = 0;
		long count = 0;
		InputStream in = null;
		OutputStream out = null;

		try {
			if (!srcFile.exists()) {
				return -1;
			}

			// Any old destination is removed before the output stream recreates it.
			if (destFile.exists()) {
				destFile.delete();
			}
			totalLen = srcFile.length();

			in = new FileInputStream(srcFile);
			out = new FileOutputStream(destFile);

			int len = 0;
			long calcRateStartTick = Calendar.getInstance().getTimeInMillis();
			long calcRateWrittenLen = 0;
			String szRate;
			byte[] buf = new byte[BUFFER_SIZE];
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				writtenLen += len;
				calcRateWrittenLen += len;
				if ((count++) % REPORT_PERC_COUNT == 0) {
					// An empty source never enters the loop, so 0 written equals 0 total and the
					// copy succeeds. For example, 1 MiB of 4 MiB gives 25.
					writtenDecimal = ((100.0 * writtenLen) / totalLen);
					writtenPerc = (int) writtenDecimal;
					long periodMills = Calendar.getInstance()
							.getTimeInMillis() - calcRateStartTick;
					double periodRate = ComUtil.calcPeriodRate(
							calcRateWrittenLen, periodMills);
					szRate = ComUtil.formatPeriodRate(periodRate);
					fileMonitorOwner.onFileCopyProgress(showFileName,
							showFilePath, srcFile.getAbsolutePath(),
							destFile.getAbsolutePath(), totalLen, writtenLen,
							writtenPerc, szRate);
					if (!fileMonitorOwner.isStopExec()) {
						// control throttle
						if (throttleMbps > 0 && periodRate > 0) {
							// For throttleMbps = 1, the limit is 1048576. At a period rate of
							// 2097152, the excess is 1048576, and the wait is periodMills *
							// 1048576 / 1048576, as long as the period, so the period's bytes
							// take twice the time, at the limit.
							double limitbps = throttleMbps * 1024 * 1024;
							if (periodRate > limitbps) {
								double difRate = periodRate - limitbps;
								long mills2Wait = (long) (((difRate * periodMills) / limitbps));
								Thread.sleep(mills2Wait);
							}
						}

						// the next period starts after any wait
						calcRateWrittenLen = 0;
						calcRateStartTick = Calendar.getInstance()
								.getTimeInMillis();
					} else {
						// A stop before the last block leaves writtenLen short of totalLen, so the
						// size check returns -1.
						break;
					}
				}
			}
			// The streams are closed and nulled before the size check, so the finally block
			// doesn't close them a second time.
			in.close();
			in = null;
			out.close();
			out = null;
			if (writtenLen != totalLen) {
				JLogging.instance()
						.log(120,
								"copyFile Fatal Error: Final wriiten bytes not equal to original size! destFile="
										+ destFile.getAbsolutePath());
				return -1;
			}
			rtVal = 0;
			fileMonitorOwner.onFileCopyComplete(true, showFileName,
					showFilePath, srcFile.getAbsolutePath(),
					destFile.getAbsolutePath(), totalLen, writtenLen);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rtVal;
	}
}
