/*
 * Drives the file-mode helpers, the copying worker and the checksum worker against files in a
 * temporary folder. A dynamic proxy stands in as the monitor owner for both workers. It answers
 * isStopExec from the stop field and records every other callback, so each test can assert the
 * exact order of progress, complete and failed calls. The mode checks rely on POSIX file
 * permissions.
 */
package com.j.util.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j.util.fs.monitor.IChecksumMonitorOwner;
import com.j.util.fs.monitor.IFileCopyMonitorOwner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileWorkerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The owner's calls, each as its method name, and the arguments of the last one. */
	private final List<String> calls = new ArrayList<String>();
	private Object[] lastArgs;
	/**
	 * Value the proxy returns for isStopExec; setting it true makes the next copy abort.
	 */
	private boolean stop;

	private Object owner() {
		return Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IFileCopyMonitorOwner.class, IChecksumMonitorOwner.class }, (p, m, args) -> {
					// The stop query returns before the recording step, so polling never shows up
					// in calls.
					if (m.getName().equals("isStopExec"))
						return stop;
					calls.add(m.getName());
					lastArgs = args;
					return null;
				});
	}

	private UFilePermission queryPerm(File f) {
		UFilePermission fp = new UFilePermission();
		fp.setFilePath(f.getPath());
		new CmdFilePermission().queryFilePermission(fp);
		return fp;
	}

	@Test
	public void queriesAndSetsTheMode() throws Exception {
		File f = tmp.newFile();
		// rw-r----- is octal 0640: the owner has 6 (read and write), the group 4 (read), and
		// others 0.
		Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rw-r-----"));
		UFilePermission fp = queryPerm(f);
		PosixFileAttributes attrs = Files.readAttributes(f.toPath(), PosixFileAttributes.class);
		assertEquals("0640", fp.getSzMod());
		assertEquals(attrs.owner().getName(), fp.getOwner());
		assertEquals(attrs.group().getName(), fp.getGroup());

		fp.setSzMod("0600");
		// A return of 0 means the mode was applied; 0600 reads back as rw-------.
		assertEquals(0, FileModeHelper.setFileMode(f, fp));
		assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
	}

	@Test
	public void copiesWithProgressAndMode() throws Exception {
		File src = tmp.newFile();
		// 3 MiB plus 17 bytes gives 3145745 bytes, so the file does not end on a whole MiB.
		byte[] data = new byte[3 * 1024 * 1024 + 17];
		// A fixed seed makes the content the same on every run.
		new Random(1).nextBytes(data);
		Files.write(src.toPath(), data);
		File dest = new File(tmp.getRoot(), "copy.bin");
		UFilePermission fp = new UFilePermission();
		fp.setSzMod("0604");

		DupFileWorker worker = new DupFileWorker((IFileCopyMonitorOwner) owner());
		assertEquals(0, worker.src2dest(src.getPath(), dest.getPath(), "copy.bin", "/show", fp, false, 0));
		assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
		assertEquals("[onFileCopyProgress, onFileCopyComplete]", calls.toString());
		// The complete callback's first argument is true, and its seventh carries the full byte
		// count of the copy.
		assertEquals(true, lastArgs[0]);
		assertEquals((long) data.length, lastArgs[6]);
		assertEquals("0604", queryPerm(dest).getSzMod());

		// With stop set, the copy reports progress once, then reports failure and returns -1.
		stop = true;
		calls.clear();
		assertEquals(-1, worker.src2dest(src.getPath(), dest.getPath(), "copy.bin", "/show", fp, false, 0));
		assertEquals("[onFileCopyProgress, onFileCopyFailed]", calls.toString());

		// 8 MiB between the first two reports, at 4 MiB/s, take 2 s
		stop = false;
		// The final argument of 4 sets the transfer rate; a 9 MiB zero-filled file makes at least
		// two progress reports happen.
		Files.write(src.toPath(), new byte[9 * 1024 * 1024]);
		long start = System.currentTimeMillis();
		assertEquals(0, worker.src2dest(src.getPath(), dest.getPath(), "copy.bin", "/show", fp, false, 4));
		// 1900 ms rather than 2000 leaves some slack for timer resolution.
		assertTrue(System.currentTimeMillis() - start >= 1900);
	}

	@Test
	public void checksumReportsLengthAsFileLen() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), "hello".getBytes("UTF-8"));
		ChecksumFileWorker worker = new ChecksumFileWorker((IChecksumMonitorOwner) owner());
		// The expected value is the MD5 of "hello", in uppercase hex.
		assertEquals("5D41402ABC4B2A76B9719D911017C592", worker.checksumFile(f.getPath(), "f", "/show"));
		assertEquals("[onChecksumProgress, onChecksumComplete]", calls.toString());
		// The complete callback's fifth argument is the file length, 5 bytes here.
		assertEquals(5L, lastArgs[4]);

		calls.clear();
		// A missing file yields null and only a failed callback, with no progress before it.
		assertNull(worker.checksumFile(new File(tmp.getRoot(), "missing").getPath(), "f", "/show"));
		assertEquals("[onChecksumFailed]", calls.toString());
	}
}
