/*
 * JUnit tests for the command helpers: CmdExec for running external programs, the two file-move
 * helpers, CurUserQuery and CmdRegQuery. Each test builds its inputs in a TemporaryFolder, runs
 * real programs such as sort, sh and true, and checks exit codes, redirected output or the value
 * read back. The utmp and registry tests change files outside that folder and put them back in
 * finally blocks.
 */
package com.j.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CmdExecTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void callExtAppPipesRedirectsAndChangesDirectory() throws Exception {
		File in = tmp.newFile("in.txt");
		File out = new File(tmp.getRoot(), "out.txt");
		Files.write(in.toPath(), "pear\napple\n".getBytes(StandardCharsets.UTF_8));
		// The output path comes before the input path. Sorting the two lines must give status 0
		// and leave the sorted text in out.
		assertEquals(0, CmdExec.getInstance().callExtApp("sort", false, true, out.getPath(), in.getPath()));
		assertEquals("apple\npear\n", read(out));

		File dir = tmp.newFolder("prog");
		File script = new File(dir, "where.sh");
		Files.write(script.toPath(), "#!/bin/sh\npwd\nexit 4\n".getBytes(StandardCharsets.UTF_8));
		script.setExecutable(true);
		// With the first flag set to true, the script is expected to run inside its own folder, so
		// pwd prints the canonical path of dir. The script's exit 4 is expected back as the return
		// value.
		assertEquals(4, CmdExec.getInstance().callExtApp(script.getPath(), true, true, out.getPath(), null));
		assertEquals(dir.getCanonicalPath() + "\n", read(out));

		// A program that cannot be started is expected to give -1 rather than throw.
		assertEquals(-1, CmdExec.getInstance().callExtApp("/no/such/program", false, true, null, null));
	}

	@Test(timeout = 20000)
	public void readsOutputAndExitCodes() throws Exception {
		CmdExec ce = new CmdExec();
		assertEquals("hello\n", ce.readCmdInput("echo hello"));
		File noisy = tmp.newFile("noisy.sh");
		// The script writes 50000 lines to standard error before its one standard-output line.
		// readCmdInput must return only the standard output, and the 20-second timeout turns a
		// blocked read into a failure instead of a stalled run.
		Files.write(noisy.toPath(), "#!/bin/sh\nyes err | head -n 50000 >&2\necho done\n".getBytes(StandardCharsets.UTF_8));
		noisy.setExecutable(true);
		assertEquals("done\n", ce.readCmdInput(noisy.getPath()));
		// In the array form, arguments are passed without shell splitting. Text on standard error
		// and exit status 2 still leave only the standard-output line in the result.
		assertEquals("out\n", ce.readCmdInput(new String[] { "sh", "-c", "echo out; echo err >&2; exit 2" }));
		assertEquals(0, ce.execCmd(new String[] { "true" }));
		assertEquals(3, ce.execCmd(new String[] { "sh", "-c", "exit 3" }));
	}

	@Test
	public void movesByRenameAndByMv() throws Exception {
		File a = tmp.newFile("a.txt");
		File b = new File(tmp.getRoot(), "b.txt");
		// ComUtil.moveFile with false, and then MoveFileHelper.moveFile, move the file out and
		// back. Each move must leave only its target present.
		assertTrue(ComUtil.moveFile(a.getPath(), b.getPath(), false));
		assertTrue(b.exists() && !a.exists());
		assertTrue(com.j.util.fs.MoveFileHelper.moveFile(b, a));
		assertTrue(a.exists() && !b.exists());
	}

	@Test
	public void currentUserIsTheProcessOwner() throws Exception {
		// The real utmp is moved aside so that the first query runs with no login records. In
		// finally, the test copy is deleted and the saved file is moved back.
		Path utmp = new File("/var/run/utmp").toPath();
		Path saved = tmp.getRoot().toPath().resolve("utmp");
		boolean had = Files.exists(utmp);
		if (had)
			Files.move(utmp, saved);
		try {
			assertEquals(System.getProperty("user.name"), new CurUserQuery().queryCurUser());
			// another user logged in is not taken for the current one
			File rec = tmp.newFile("utmp.txt");
			Files.write(rec.toPath(), ("[7] [00001] [jt01] [jutiltest] [pts/9       ] [                    ] "
					+ "[0.0.0.0        ] [2026-12-17T10:00:00,000000+00:00]\n").getBytes(StandardCharsets.UTF_8));
			// utmpdump -r turns the one-line text record into a binary utmp written over the real
			// path. The query must still give the process owner's name, not the user logged in by
			// that record.
			new ProcessBuilder("utmpdump", "-r").redirectInput(rec).redirectOutput(utmp.toFile()).start().waitFor();
			assertEquals(System.getProperty("user.name"), new CurUserQuery().queryCurUser());
		} finally {
			Files.deleteIfExists(utmp);
			if (had)
				Files.move(saved, utmp, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void jreHomeFromTheRegistry() throws Exception {
		// The test expects CmdRegQuery to read the file named by the REG_DATA_FILE environment
		// variable. The file is written as tab-separated lines of key, value name and data.
		File data = new File(System.getenv("REG_DATA_FILE"));
		String key = "HKLM\\SOFTWARE\\JavaSoft\\Java Runtime Environment";
		Files.write(data.toPath(), (key + "\tCurrentVersion\t1.8\n" + key + "\\1.8\tJavaHome\tC:\\Java\\jre 8\n")
				.getBytes(StandardCharsets.UTF_8));
		try {
			// CurrentVersion under the main key points to the subkey 1.8, whose JavaHome is
			// expected back with its space kept.
			assertEquals("C:\\Java\\jre 8", new CmdRegQuery().getCurrentJREHomePath());
		} finally {
			data.delete();
		}
		// Once the data file is deleted, the expected home is the empty string, not null.
		assertEquals("", new CmdRegQuery().getCurrentJREHomePath());
	}
}
