/*
 * Tests of the static helpers in ComUtil, grouped by area. The areas are file operations, path
 * splitting, filter criteria, digests and encodings, size, rate and duration formats, bean-to-XML
 * round trips, environment lookup, and mapping dates onto TimeDayDim and TimeHalfHrDim. Files are
 * made in a TemporaryFolder. The getAppPath check sets os.name to a Windows name and sets
 * ComUtil.checkPlatform to 0; in finally it restores os.name and sets the field to 0 again.
 */
package com.j.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j.util.db.dim.TimeDayDim;
import com.j.util.db.dim.TimeHalfHrDim;
import com.j.util.obj.SSOObj;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileOperations() throws Exception {
		File dir = tmp.newFolder("src");
		File a = new File(dir, "a.txt");
		Files.write(a.toPath(), "hello".getBytes());
		new File(dir, "sub").mkdir();
		File empty = new File(dir, "sub/empty.txt");
		empty.createNewFile();
		// An empty file counts as existing when the second argument is false, but not when it is
		// true. isFileValid rejects the empty file and accepts the five-byte one.
		assertTrue(ComUtil.isFileExists(empty.getPath(), false));
		assertFalse(ComUtil.isFileExists(empty.getPath(), true));
		assertFalse(ComUtil.isFileValid(empty.getPath()));
		assertTrue(ComUtil.isFileValid(a.getPath()));
		assertEquals(5, ComUtil.getFileSize(a.getPath()));

		File copy = new File(tmp.getRoot(), "copy");
		// copyDirectory must copy the nested folder along with its empty file.
		assertTrue(ComUtil.copyDirectory(dir.getPath(), copy.getPath()));
		assertTrue(new File(copy, "sub/empty.txt").exists());
		assertTrue(ComUtil.copyFile(a.getPath(), new File(copy, "b.txt").getPath()));
		assertEquals("hello", new String(Files.readAllBytes(new File(copy, "b.txt").toPath())));
		// Copying a source that does not exist returns false instead of throwing.
		assertFalse(ComUtil.copyFile(new File(dir, "none").getPath(), new File(copy, "c.txt").getPath()));

		// moveExistingFile is expected to rename a.txt aside to a name shaped like
		// a-NNNN-NN-NN-NN-NN-NN.txt. The filter below must find exactly one such file.
		ComUtil.moveExistingFile(a.getPath());
		assertFalse(a.exists());
		String[] names = dir.list((d, n) -> n.matches("a-\\d{4}(-\\d\\d){5}\\.txt"));
		assertEquals(1, names.length);

		// deleteDir removes the whole tree. mkDirCond then creates the missing parents, so both x
		// and y appear.
		assertTrue(ComUtil.deleteDir(copy.getPath()));
		assertFalse(copy.exists());
		ComUtil.mkDirCond(new File(copy, "x/y").getPath());
		assertTrue(new File(copy, "x/y").isDirectory());
	}

	@Test
	public void pathParts() {
		// Paths split at the last slash and extensions at the last dot, so d.tar.gz yields d.tar
		// and gz. A name with no dot has an empty extension.
		assertEquals("/a b/c", ComUtil.getPathOnly("/a b/c/d.tar.gz"));
		assertEquals("d.tar.gz", ComUtil.getFileNameOnly("/a b/c/d.tar.gz"));
		assertEquals("d.tar", ComUtil.getFileNameWithoutExt("/a/d.tar.gz"));
		assertEquals("gz", ComUtil.getExtOnly("/a/d.tar.gz"));
		assertEquals("", ComUtil.getExtOnly("/a/d"));
		// The Con variants strip the surrounding quotes and also accept backslash paths. A bare
		// file name gives an empty path.
		assertEquals("/a b", ComUtil.getFilePathOnlyCon("\"/a b/c.mov\"", false));
		assertEquals("c.mov", ComUtil.getFileNameOnlyCon("\"/a b/c.mov\"", false));
		assertEquals("mov", ComUtil.getFileExtOnlyCon("\"/a b/c.mov\"", false));
		assertEquals("C:\\x", ComUtil.getFilePathOnlyCon("C:\\x\\c.mov", false));
		assertEquals("c.mov", ComUtil.getFileNameOnlyCon("C:\\x\\c.mov", true));
		assertEquals("", ComUtil.getFilePathOnlyCon("c.mov", false));
		assertEquals("sub/f.txt", ComUtil.getRelativePath("/root/sub/f.txt", "/root"));
		assertEquals("C:/x/y", ComUtil.dos2UnixPath("C:\\x\\y"));
		// extractSanName takes the folder that follows /Volumes, and an empty path gives null.
		assertEquals("CENTOS-01", ComUtil.extractSanName("/Volumes/CENTOS-01/clips"));
		assertNull(ComUtil.extractSanName(""));
		assertEquals("file:///tmp/%e4%b8%ad%e6%96%87.txt", ComUtil.getFilePathUrlFormat(new File("/tmp/中文.txt")));

		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Windows 10");
		ComUtil.checkPlatform = 0;
		try {
			// Under a Windows os.name, getAppPath keeps the quoted program path with its space and
			// drops the arguments after it.
			assertEquals("C:\\Program Files\\a.exe", ComUtil.getAppPath("\"C:\\Program Files\\a.exe\" -x"));
		} finally {
			System.setProperty("os.name", os);
			ComUtil.checkPlatform = 0;
		}
	}

	@Test
	public void criteriaValuesAndSyncKeywords() {
		String[] filters = { "Group=Common", "Key=*half.mov", "Plain=action" };
		// With true, a value containing * becomes a regex with dots escaped and * turned into .*.
		// A value without * is wrapped in .* on both sides. With false the raw text comes back,
		// and a missing key gives null.
		assertEquals(".*half\\.mov", ComUtil.getCriteriaValue("Key", filters, true));
		assertEquals("*half.mov", ComUtil.getCriteriaValue("Key", filters, false));
		assertEquals(".*action.*", ComUtil.getCriteriaValue("Plain", filters, true));
		assertNull(ComUtil.getCriteriaValue("None", filters, true));
		// Backquotes around a keyword are accepted. The expected results for integrationid with
		// false and IntegrationId with true show that the flag changes what matches.
		assertTrue(ComUtil.isSyncKeyword("`CreatedTime`", false));
		assertFalse(ComUtil.isSyncKeyword("integrationid", false));
		assertTrue(ComUtil.isSyncKeyword("IntegrationId", true));
		assertFalse(ComUtil.isSyncKeyword("name", true));
	}

	@Test
	public void digestsAndEncodings() throws Exception {
		// md5 is expected to return upper-case hex. fileMd5 gives the same digest for a file with
		// the same bytes, and the empty string for a missing file.
		assertEquals("5D41402ABC4B2A76B9719D911017C592", ComUtil.md5("hello"));
		File f = tmp.newFile();
		Files.write(f.toPath(), "hello".getBytes());
		assertEquals("5D41402ABC4B2A76B9719D911017C592", ComUtil.fileMd5(f.getPath()));
		assertEquals("", ComUtil.fileMd5(f.getPath() + ".none"));

		String text = "中文测试，一段足够长的文字，让编码结果超过一行七十六个字符。";
		String encoded = ComUtil.base64Encode(text);
		// The long UTF-8 text makes the encoded form longer than one 76-character line, so a line
		// break must appear. Decoding must still restore the text exactly.
		assertTrue(encoded.contains("\n"));
		assertEquals(text, ComUtil.base64Decode(encoded));

		StringBuffer sumPwd = new StringBuffer();
		StringBuffer sumResult = new StringBuffer();
		// sumPwd must equal md5(md5(password + salt) + userId), and sumResult must equal
		// md5(sumPwd + mac). For example, the first is md5(md5("pwsalt") + "u1").
		assertTrue(ComUtil.encryptCode("u1", "mac", "pw", "salt", sumPwd, sumResult));
		assertEquals(ComUtil.md5(ComUtil.md5("pwsalt") + "u1"), sumPwd.toString());
		assertEquals(ComUtil.md5(sumPwd + "mac"), sumResult.toString());

		// The limit is a byte cap: five bytes fit a limit of 5, and a limit of 4 gives null. A
		// limit of -1 means no cap, and a stream that delivers its bytes in two pieces is still
		// read to the end.
		assertEquals("aGVsbG8=", ComUtil.inputStream2Base64StrLimit(new ByteArrayInputStream("hello".getBytes()), 5));
		assertNull(ComUtil.inputStream2Base64StrLimit(new ByteArrayInputStream("hello".getBytes()), 4));
		assertEquals("aGVsbG8=", ComUtil.inputStream2Base64StrLimit(new SequenceInputStream(
				new ByteArrayInputStream("hel".getBytes()), new ByteArrayInputStream("lo".getBytes())), -1));

		// hex2byte is expected to return only the two bytes before the 00 pair. hex2byteSzFmt
		// turns the hex pairs into characters.
		assertArrayEquals(new byte[] { 0x41, 0x5A }, ComUtil.hex2byte("415A0041"));
		assertEquals("AZ", ComUtil.hex2byteSzFmt("415A"));
		assertEquals("a\\\\\\u4E2D", ComUtil.getLexicalFormat("a\\中"));
	}

	@Test
	public void formats() {
		// Below 1024, sizes stay as whole bytes. Above that, they show two decimals in KB, MB or
		// GB; for example, 1536 gives 1.50 KB.
		assertEquals("0 B", ComUtil.formatByteSz(0));
		assertEquals("512 B", ComUtil.formatByteSz(512));
		assertEquals("1.50 KB", ComUtil.formatByteSz(1536));
		assertEquals("3.00 MB", ComUtil.formatByteSz(3 * 1024 * 1024));
		assertEquals("5.00 GB", ComUtil.formatByteSz(5.0 * 1024 * 1024 * 1024));
		// A count of seconds splits into hours, minutes and seconds, so 3725 is 1 h 2 min 5 s.
		// Leading zero units are dropped, and 0 has its own form.
		assertEquals("1小时2分5秒", ComUtil.formatTimeDuration(3725));
		assertEquals("1分5秒", ComUtil.formatTimeDuration(65));
		assertEquals("0 秒", ComUtil.formatTimeDuration(0));
		// Rates below one byte per second, and a rate computed over a zero period, print as 0.000.
		// A rate of 2048 gives 2.00 KBps.
		assertEquals("0.000", ComUtil.formatPeriodRate(0.05));
		assertEquals("2.00 KBps", ComUtil.formatPeriodRate(2048));
		assertEquals("0.000", ComUtil.formatPeriodRate(ComUtil.calcPeriodRate(4096, 0)));
		// formatCommonRate takes bytes and milliseconds, so 1 MB over 1000 gives 1.00 MBps.
		// formatCommonRateWithSecs takes seconds, so 1000 bytes over 2 gives 500 Bps.
		assertEquals("1.00 MBps", ComUtil.formatCommonRate(1024 * 1024, 1000));
		assertEquals("0.000", ComUtil.formatCommonRate(1024, 0));
		assertEquals("500 Bps", ComUtil.formatCommonRateWithSecs(1000, 2));

		// At 25 frames per second, 3725 seconds is 01:02:05 and the 16 extra frames become .16.
		// Parsing gives back the same frame count, and totalSec drops the frames.
		int frames = 25 * 3725 + 16;
		assertEquals("01:02:05.16", ComUtil.frameDurationFmtFromFrameCount(frames, 25));
		assertEquals(frames, ComUtil.frameCountFromFrameDurationFmt("01:02:05.16", 25));
		assertEquals(3725, ComUtil.totalSecFromFrameDurationFmt("01:02:05.16", 25));

		// Version parts compare as numbers, so 10 beats 9. When only the second version has an
		// extra part, the expected result is -9 rather than -1.
		assertEquals(1, ComUtil.cmpVersions("1.2.10", "1.2.9"));
		assertEquals(-1, ComUtil.cmpVersions("1.2", "1.3"));
		assertEquals(0, ComUtil.cmpVersions("2.0", "2.0"));
		assertEquals(-9, ComUtil.cmpVersions("2.0", "2.0.1"));
		// Calendar months count from zero, so 11 is December, and that day is expected to be a
		// Sunday.
		assertEquals("星期日", ComUtil.getCnFmtWeekday(new GregorianCalendar(2026, 11, 13)));
		assertArrayEquals(new Integer[] { 1, 22, 3 }, ComUtil.convertSz2IntArray("1,22,3", ","));
		assertEquals("DAY_NUM_WEEK", ComUtil.convertToUpperCase("dayNumWeek"));

		// removeSelect drops everything before from, and removeOrders drops the order by clause.
		// getCountHql applies both and puts select count(*) in front, keeping the spaces shown.
		assertEquals("from T t order by t.a", ComUtil.removeSelect("select t.a from T t order by t.a"));
		assertEquals("from T where x = ? ", ComUtil.removeOrders("from T where x = ? order by a desc"));
		assertEquals(" select count(*) from T where x = ? ", ComUtil.getCountHql("select a from T where x = ? order by a"));
	}

	@Test
	public void beanXmlRoundTrip() {
		SSOObj sso = new SSOObj();
		sso.setUserId("u1");
		sso.setUserName("张三");
		// The set fields must survive the round trip through XML, Chinese text included.
		SSOObj back = (SSOObj) ComUtil.xmlStringToObj(ComUtil.objToXmlString(sso), SSOObj.class);
		assertEquals("u1", back.getUserId());
		assertEquals("张三", back.getUserName());
	}

	@Test
	public void environmentAndPing() {
		// getEnvProperty is expected to find both a Java system property and an environment
		// variable.
		assertEquals(System.getProperty("java.version"), ComUtil.getEnvProperty("java.version"));
		assertEquals(System.getenv("HOME"), ComUtil.getEnvProperty("HOME"));
		assertTrue(ComUtil.doPing("localhost"));
	}

	@Test
	public void weekdaysCountFromSunday() {
		TimeDayDim sunday = ComUtil.mapDate2TimeDayDim(new GregorianCalendar(2026, 11, 13).getTime());
		TimeDayDim friday = ComUtil.mapDate2TimeDayDim(new GregorianCalendar(2026, 11, 18).getTime());
		TimeDayDim saturday = ComUtil.mapDate2TimeDayDim(new GregorianCalendar(2026, 11, 19).getTime());
		// dayNumWeek counts Sunday as 0 and Friday as 5. isWeekday is 1 on a weekday and 2 on
		// Saturday or Sunday, and December falls in quarter 4.
		assertEquals(0, sunday.getDayNumWeek().intValue());
		assertEquals(2, sunday.getIsWeekday().intValue());
		assertEquals(5, friday.getDayNumWeek().intValue());
		assertEquals(1, friday.getIsWeekday().intValue());
		assertEquals(2, saturday.getIsWeekday().intValue());
		assertEquals(4, saturday.getQuarter().intValue());
		assertEquals("December", saturday.getMonthName());
	}

	@Test
	public void halfHourRules() {
		TimeHalfHrDim morning = ComUtil.mapDate2TimeHalfHrDim(new GregorianCalendar(2026, 11, 18, 10, 47).getTime());
		// Minutes round down to the half hour, so 47 becomes 30 and 10 becomes 0, and the time
		// stamp moves to that boundary. Hour 10 is expected as day time 1 in period 1, and hour 23
		// as night 2 in period 0.
		assertEquals(30, morning.getMinNumhr().intValue());
		assertEquals(1, morning.getDayPeriod().intValue());
		assertEquals(1, morning.getIsDayTime().intValue());
		assertEquals(new GregorianCalendar(2026, 11, 18, 10, 30).getTime(), morning.getTimeStampValue());
		TimeHalfHrDim night = ComUtil.mapDate2TimeHalfHrDim(new GregorianCalendar(2026, 11, 18, 23, 10).getTime());
		assertEquals(0, night.getMinNumhr().intValue());
		assertEquals(2, night.getIsDayTime().intValue());
		assertEquals(0, night.getDayPeriod().intValue());
	}
}
