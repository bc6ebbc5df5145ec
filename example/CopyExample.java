/*
 * Copies one file into a folder, checksums the copy and prints a response XML that holds the
 * digest. The same CopyExample object is passed as owner to both DupFileWorker and
 * ChecksumFileWorker, and it implements their progress, completion and failure callbacks by
 * printing to standard output. main runs its steps in a fixed order: argument check, settings
 * print, copy, checksum of the copied file, response output. A copy result of -1 ends the run
 * before any checksum is taken.
 */
import com.j.util.ComSetting;
import com.j.util.D4JUtil;
import com.j.util.fs.ChecksumFileWorker;
import com.j.util.fs.DupFileWorker;
import com.j.util.fs.monitor.IChecksumMonitorOwner;
import com.j.util.fs.monitor.IFileCopyMonitorOwner;

import java.io.File;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * A caller of the library: copies a file into a folder with progress reports, checksums the copy
 * and prints the response XML holding its MD5.
 * Usage: CopyExample SOURCE_FILE DEST_FOLDER
 */
public class CopyExample implements IFileCopyMonitorOwner, IChecksumMonitorOwner {

	public static void main(String[] args) {
		// Exactly two arguments are needed. Any other count prints the usage line and exits with
		// status 2, which differs from the status 1 used when the copy fails.
		if (args.length != 2) {
			System.err.println("usage: CopyExample SOURCE_FILE DEST_FOLDER");
			System.exit(2);
		}
		ComSetting cs = ComSetting.getInstance();
		System.out.println("dbHost=" + cs.getDbHost() + " dbInstance=" + cs.getDbInstance());

		File src = new File(args[0]);
		// The copy keeps the source's file name inside the destination folder. For example, the
		// arguments /in/a.mov and /out give /out/a.mov.
		File dest = new File(args[1], src.getName());
		CopyExample owner = new CopyExample();
		// The file name and the folder are passed as strings next to the File objects. Only a
		// return of -1 counts as failure below; any other value lets the run go on to the
		// checksum.
		int rt = new DupFileWorker(owner).src2dest(src, dest, src.getName(), args[1], null, false, 0);
		if (rt == -1) {
			System.err.println("src2dest returned -1: " + src + " was not copied to " + dest);
			System.exit(1);
		}

		// The checksum is taken on the copied file at dest, not on the source. The returned string
		// becomes the text of a RETURN_VALUE element, which is wrapped in an ok response under the
		// key checksum.
		String md5 = new ChecksumFileWorker(owner).checksumFile(dest, dest.getName(), args[1]);
		Element vNode = DocumentHelper.createElement("RETURN_VALUE");
		vNode.setText(md5);
		System.out.println(D4JUtil.fxGetResXmlSzWithOk("checksum", vNode));
	}

	/**
	 * Always answers false, so this caller never asks a running worker to stop.
	 */
	public boolean isStopExec() {
		return false;
	}

	public void onFileCopyProgress(String localDir, String remoteDir, String fileName, String op,
			long fileLen, long doneLen, int percentage, String msg) {
		System.out.println("copy progress: " + doneLen + " of " + fileLen + " bytes (" + percentage + "%) " + msg);
	}

	public void onFileCopyComplete(boolean success, String localDir, String remoteDir, String fileName,
			String op, long fileLen, long doneLen) {
		System.out.println("copy complete: " + fileName + " -> " + op + ", " + fileLen + " bytes");
	}

	public void onFileCopyFailed(String localDir, String remoteDir, String fileName, String msg) {
		System.out.println("copy failed: " + fileName + " -> " + msg);
	}

	/**
	 * This callback and the ones after it up to onFileRemoved have empty bodies, so skips,
	 * checksum failures, downloads and removals print nothing here.
	 */
	public void onSkipFile(String localDir, String remoteDir, String fileName, String skipReason, long skipLen) {
	}

	public void onFileChecksumFailed(String localDir, String dstPath, String fileName, String hosts) {
	}

	public void onFileDownloadComplete(boolean success, String sDir, String dDir, String fName, String op,
			long fileLen, long doneLen) {
	}

	public void onFileRemoved(boolean success, String tapePoolDir, String fName, String type, String uuid) {
	}

	public void onChecksumProgress(String localDir, String remoteDir, String fileName, long fileLen,
			long doneLen, int percentage, String msg) {
		System.out.println("checksum progress: " + doneLen + " of " + fileLen + " bytes (" + percentage + "%)");
	}

	public void onChecksumComplete(String localDir, String remoteDir, String fileName, long doneTime, long fileLen) {
		System.out.println("checksum complete: " + fileName + ", " + fileLen + " bytes in " + doneTime + " s");
	}

	public void onChecksumFailed(String localDir, String remoteDir, String fileName) {
		System.out.println("checksum failed: " + fileName);
	}
}
