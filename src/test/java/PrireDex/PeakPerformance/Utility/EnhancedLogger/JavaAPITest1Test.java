/*
 * Runs the JavaAPITest1 constructor with System.out captured and checks the report lines it
 * prints, once with a server on its ports and once with none.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class JavaAPITest1Test {

	private static List<String> run() {
		ByteArrayOutputStream l_out = new ByteArrayOutputStream();
		PrintStream l_old = System.out;
		// UTF-8 is used for both capture and decoding, so the Korean text in the expected lines
		// compares exactly.
		System.setOut(new PrintStream(l_out, true, StandardCharsets.UTF_8));
		try {
			new JavaAPITest1();
		} finally {
			System.setOut(l_old);
		}
		// Splitting on \n with an optional \r matches lines whichever line ending was printed.
		return Arrays.asList(l_out.toString(StandardCharsets.UTF_8).split("\r?\n"));
	}

	@Test
	public void againstAServerOnItsPorts() throws Exception {
		// JavaAPITest1 takes no arguments, so the server must listen on fixed ports: write port
		// 9401 and view port 9400, following LogServer's argument order.
		try (LogServer l_server = new LogServer(9401, 9400)) {
			List<String> l_lines = run();
			assertTrue(l_lines.contains("[Success] View Connection Success!!!"), l_lines.toString());
			assertTrue(l_lines.contains("[Success] Write Connection Success!!!"));
			assertTrue(l_lines.contains("YJ_JAVATEST1 tableName Okey ^^!!!!"));
			assertTrue(l_lines.contains("BLS_WDisConnect정상 동작 "));
			assertTrue(l_lines.contains("BLS_VDisConnect정상 동작 "));
		}
	}

	@Test
	public void withNoServerItReportsTheFailures() {
		// With nothing on those ports the run still finishes, printing error lines instead of
		// throwing.
		List<String> l_lines = run();
		assertTrue(l_lines.contains("[Error] View Connection Error!!!"));
		assertTrue(l_lines.contains("BLS_CreateTableName Error!!!"));
		assertTrue(l_lines.contains("BLS_WDisConnect정상 동작 되지 않았습니다."));
		assertFalse(l_lines.contains("BLS_WDisConnect정상 동작 "));
		assertFalse(l_lines.contains("BLS_VDisConnect정상 동작 "));
	}
}
