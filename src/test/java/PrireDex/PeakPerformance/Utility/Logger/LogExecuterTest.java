/*
 * Exercises the shared LogExecuter instance by opening a named log in a JUnit temporary directory,
 * writing lines at chosen levels and then calling closeAllAndWait before reading the files back.
 * Every expected file name is built from the log name, today's date from DateHandler and a
 * five-digit sequence such as _00000.log. A run that crosses midnight, or an hour for the hourly
 * test, can therefore look for the wrong name. Each test uses its own log name, so tests sharing
 * LOG don't write into each other's files.
 */
package PrireDex.PeakPerformance.Utility.Logger;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import PrireDex.PeakPerformance.Utility.DateHandler;

public class LogExecuterTest {
	/**
	 * One instance for every test in the class, which is why each test opens a log under a
	 * different name.
	 */
	private static final LogExecuter LOG = LogExecuter.getInstance();

	/**
	 * Files.readString decodes UTF-8 and throws NoSuchFileException when the expected name was
	 * never created, so a wrong file name fails with that exception rather than with an assertion.
	 */
	private static String read(Path p_dir, String p_fileName) throws Exception {
		return Files.readString(p_dir.resolve(p_fileName));
	}

	/**
	 * Polls every 50 ms for at most 100 passes, about five seconds, until the file exists and is
	 * non-empty; on timeout it returns quietly and leaves the later assertion to fail.
	 */
	private static void waitFor(File p_file) throws Exception {
		for (int i = 0; i < 100 && !(p_file.exists() && p_file.length() > 0); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void dailyFileHoldsTheLinesAtOrBelowItsLevel(@TempDir Path p_dir) throws Exception {
		// DEBUG is the level, DAILY the naming and NEW the mode, with -1 for the three numeric
		// limits; the assertions expect the RUN and DEBUG lines kept and the TRACE line dropped.
		LOG.open("Daily", p_dir.toString(), LogExecuter.DEBUG, LogExecuter.DAILY, -1, -1, -1, LogExecuter.NEW, true);
		LOG.write("Daily", "run line", LogExecuter.RUN);
		LOG.write("Daily", "debug line", LogExecuter.DEBUG);
		LOG.write("Daily", "trace line", LogExecuter.TRACE);
		LOG.closeAllAndWait(10000);

		// Daily names use yyyyMMdd and start at sequence 00000; each message follows a tab and
		// ends in CRLF, so the contains checks include both delimiters to match whole messages.
		String l_text = read(p_dir, "Daily_" + DateHandler.getDateString("yyyyMMdd") + "_00000.log");
		assertTrue(l_text.contains("\trun line\r\n"), l_text);
		assertTrue(l_text.contains("\tdebug line\r\n"), l_text);
		assertFalse(l_text.contains("trace line"), l_text);
	}

	@Test
	public void fileModeOutOfRangeKeepsTheDailyName(@TempDir Path p_dir) throws Exception {
		// (short) 7 is none of the named file modes; the assertion expects the plain daily
		// yyyyMMdd name to be used for it.
		LOG.open("Odd", p_dir.toString(), LogExecuter.RUN, (short) 7, -1, -1, -1, LogExecuter.NEW, true);
		LOG.write("Odd", "odd line", LogExecuter.RUN);
		LOG.closeAllAndWait(10000);

		assertTrue(read(p_dir, "Odd_" + DateHandler.getDateString("yyyyMMdd") + "_00000.log").contains("\todd line\r\n"));
	}

	@Test
	public void hourlyNameAndSizeRoll(@TempDir Path p_dir) throws Exception {
		// HOURLY naming with 50 as the size limit; the first message alone is longer than 50
		// bytes, so the second write is expected to roll over to _00001.
		LOG.open("Hourly", p_dir.toString(), LogExecuter.RUN, LogExecuter.HOURLY, 50, -1, -1, LogExecuter.NEW, false);
		String l_prefix = "Hourly_" + DateHandler.getDateString("yyyyMMddHH") + "_";
		LOG.write("Hourly", "a line that is longer than the fifty byte limit of this file", LogExecuter.RUN);
		// Lets the first line reach _00000 before the second write is issued, so the roll is
		// decided against a file that already holds data.
		waitFor(p_dir.resolve(l_prefix + "00000.log").toFile());
		LOG.write("Hourly", "second", LogExecuter.RUN);
		LOG.closeAllAndWait(10000);

		assertTrue(read(p_dir, l_prefix + "00000.log").contains("fifty byte limit"));
		assertTrue(read(p_dir, l_prefix + "00001.log").contains("\tsecond\r\n"));
	}

	@Test
	public void appendContinuesTheHighestFile(@TempDir Path p_dir) throws Exception {
		String l_prefix = "Append_" + DateHandler.getDateString("yyyyMMdd") + "_";
		// Files _00001 and _00003 already exist with a gap between them, and APPEND is expected to
		// continue the highest sequence, 00003, rather than the first or a free number.
		Files.writeString(p_dir.resolve(l_prefix + "00001.log"), "one\r\n");
		Files.writeString(p_dir.resolve(l_prefix + "00003.log"), "three\r\n");
		LOG.open("Append", p_dir.toString(), LogExecuter.RUN, LogExecuter.DAILY, -1, -1, -1, LogExecuter.APPEND, true);
		LOG.write("Append", "more", LogExecuter.RUN);
		LOG.closeAllAndWait(10000);

		// matches must cover the whole text: the old content, then any header text up to the tab,
		// then the new message; '.' does not match line breaks by default, so the new entry has to
		// be one line.
		assertTrue(read(p_dir, l_prefix + "00003.log").matches("three\r\n.*\tmore\r\n"));
		// The lower-numbered file must stay exactly as written.
		assertEquals("one\r\n", read(p_dir, l_prefix + "00001.log"));

		// a reopen before the first write keeps the file it would append to
		String l_again = "Again_" + DateHandler.getDateString("yyyyMMdd") + "_00000.log";
		Files.writeString(p_dir.resolve(l_again), "kept\r\n");
		LOG.open("Again", p_dir.toString(), LogExecuter.RUN, LogExecuter.DAILY, -1, -1, -1, LogExecuter.APPEND, true);
		// Reopening with identical arguments before any write must still leave the existing 00000
		// content at the start of the file.
		LOG.reopen("Again", p_dir.toString(), LogExecuter.RUN, LogExecuter.DAILY, -1, -1, -1, LogExecuter.APPEND, true);
		LOG.write("Again", "later", LogExecuter.RUN);
		LOG.closeAllAndWait(10000);
		assertTrue(read(p_dir, l_again).startsWith("kept\r\n"));
	}

	@Test
	public void oldFilesAreDeletedAtTheFirstWrite(@TempDir Path p_dir) throws Exception {
		// Milliseconds in one day; files are dated five days and one day back, and 3 is passed as
		// the seventh argument, so the five-day-old file is expected to go while the one-day-old
		// file stays.
		long l_day = 86400000L;
		Path l_old = p_dir.resolve("Keep_" + DateHandler.getDateString(new Date(System.currentTimeMillis() - 5 * l_day), "yyyyMMdd") + "_00000.log");
		Path l_recent = p_dir.resolve("Keep_" + DateHandler.getDateString(new Date(System.currentTimeMillis() - l_day), "yyyyMMdd") + "_00000.log");
		// Another log's file with a date far in the past must survive, so deletion is expected to
		// touch only files carrying this log's prefix.
		Path l_other = p_dir.resolve("Other_20000101_00000.log");
		Files.writeString(l_old, "x");
		Files.writeString(l_recent, "x");
		Files.writeString(l_other, "x");
		LOG.open("Keep", p_dir.toString(), LogExecuter.RUN, LogExecuter.DAILY, -1, -1, 3, LogExecuter.NEW, true);
		// The deletion is checked after this first write, as the test name requires.
		LOG.write("Keep", "line", LogExecuter.RUN);
		LOG.closeAllAndWait(10000);

		assertFalse(Files.exists(l_old));
		assertTrue(Files.exists(l_recent));
		assertTrue(Files.exists(l_other));
	}

	@Test
	public void shortReopenChangesTheLevel(@TempDir Path p_dir) throws Exception {
		LOG.open("Reopen", p_dir.toString(), LogExecuter.RUN, LogExecuter.DAILY, -1, -1, -1, LogExecuter.NEW, true);
		// A reopen straight after open changes the level from RUN to TRACE, and getMode is
		// expected to report the new level at once.
		LOG.reopen("Reopen", p_dir.toString(), LogExecuter.TRACE, LogExecuter.DAILY, -1, -1, -1, LogExecuter.NEW, true);
		assertEquals(LogExecuter.TRACE, LOG.getMode("Reopen"));
		LOG.write("Reopen", "traced", LogExecuter.TRACE);
		// The traced line must appear in _00001, since the reopen starts the next file of the day.
		LOG.closeAllAndWait(10000);

		// reopen starts the next file of the day
		assertTrue(read(p_dir, "Reopen_" + DateHandler.getDateString("yyyyMMdd") + "_00001.log").contains("\ttraced\r\n"));
	}

	@Test
	public void closeAllAndWaitWritesEveryQueuedLine(@TempDir Path p_dir) throws Exception {
		// The extra final argument of 100 selects another open overload; 20000 writes are issued
		// with no pauses, and the close with a 60 s wait must still get every one to disk.
		LOG.open("Bulk", p_dir.toString(), LogExecuter.RUN, LogExecuter.DAILY, -1, -1, -1, LogExecuter.NEW, false, 100);
		for (int i = 0; i < 20000; i++) {
			LOG.write("Bulk", "line " + i, LogExecuter.RUN);
		}
		LOG.closeAllAndWait(60000);

		String l_text = read(p_dir, "Bulk_" + DateHandler.getDateString("yyyyMMdd") + "_00000.log");
		// split drops trailing empty strings, so 20000 CRLF-terminated lines give exactly 20000
		// parts; the endsWith check confirms the last line written is also the last line in the
		// file.
		assertEquals(20000, l_text.split("\r\n").length);
		assertTrue(l_text.endsWith("\tline 19999\r\n"));
	}
}
