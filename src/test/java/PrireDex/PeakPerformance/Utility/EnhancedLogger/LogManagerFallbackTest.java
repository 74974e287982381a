package PrireDex.PeakPerformance.Utility.EnhancedLogger;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

public class LogManagerFallbackTest {

	private static boolean fileLoggerHolds(String p_message) throws Exception {
		File[] l_files = new File("FileLogData").listFiles();
		for (int i = 0; l_files != null && i < l_files.length; i++) {
			if (Files.readString(l_files[i].toPath()).contains("\tINFO\tCls\trun\t" + p_message)) {
				return true;
			}
		}
		return false;
	}

	/** Writes numbered messages, for at most 10 s, until the server's table holds one of them. */
	private static void writeUntilStored(LogManager p_manager, LogServer p_server, String p_prefix) throws Exception {
		for (int i = 0; i < 40 && !String.join("\n", p_server.lines("LogTable", 0)).contains(p_prefix); i++) {
			p_manager.write(LogServer.data(p_prefix + i));
			Thread.sleep(250);
		}
	}

	@Test
	public void withTheServerDownRecordsGoToTheFileUntilItIsBack() throws Exception {
		int l_writePort = LogServer.freePort();
		int l_viewPort = LogServer.freePort();
		LogManager l_manager = LogManager.getInstance("127.0.0.1", l_writePort, l_viewPort, 0, true);
		// the monitor moves to the file writer at its first check
		Thread.sleep(1000);
		String l_message = "while down " + System.nanoTime();
		l_manager.write(LogServer.data(l_message));
		boolean l_inFile = false;
		for (int i = 0; i < 100 && !l_inFile; i++) {
			Thread.sleep(100);
			l_inFile = fileLoggerHolds(l_message);
		}
		assertTrue(l_inFile);

		Path l_dir;
		try (LogServer l_server = new LogServer(l_writePort, l_viewPort)) {
			assertTrue(LogManager.createTable("127.0.0.1", l_viewPort));
			// the monitor reconnects within its 2 s retry
			writeUntilStored(l_manager, l_server, "back ");
			assertTrue(l_server.lines("LogTable", 1).get(0).contains(LogServer.FIELDS + "back "));
			l_dir = l_server.dir;
		}

		// a restarted server keeps the declared table, and the monitor's reconnect does not declare it again
		try (LogServer l_server = new LogServer(l_writePort, l_viewPort, l_dir)) {
			writeUntilStored(l_manager, l_server, "again ");
			assertTrue(String.join("\n", l_server.lines("LogTable", 0)).contains(LogServer.FIELDS + "again "));
		}
	}
}
