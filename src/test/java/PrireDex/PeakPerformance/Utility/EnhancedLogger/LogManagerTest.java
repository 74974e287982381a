/*
 * Sends records through LogManager to one server and checks the format of each stored line, then
 * reopens to a second server and checks that new records go there while the first server keeps its
 * four.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

public class LogManagerTest {

	@Test
	public void recordsReachTheServerAndAfterReopenTheSecondOne() throws Exception {
		try (LogServer l_first = LogServer.start(); LogServer l_second = LogServer.start()) {
			LogManager l_manager = LogManager.getInstance("127.0.0.1", l_first.writePort, l_first.viewPort, 0, true);
			l_manager.register("app");
			l_manager.write(LogServer.data("first message"));
			l_manager.write(LogServer.data("second message"));
			// a class name longer than its 30-byte slot is cut there; a null message is sent as "null"
			l_manager.write(new LogData("fw", "parent", "tid", "app", "eqp", "INFO", "com.example.logging.VeryLongClassName", "run", "long"));
			l_manager.write(LogServer.data(null));
			// forceFlush sends any buffered records now, so the four lines can be awaited below.
			l_manager.forceFlush();
			List<String> l_lines = l_first.lines("LogTable", 4);
			assertEquals(4, l_lines.size());
			// Each stored line begins with time=, eight digits, a space and more digits, followed
			// by the fixed field list.
			assertTrue(l_lines.get(0).matches("time=\\d{8} \\d+" + LogServer.FIELDS + "first message"), l_lines.get(0));
			assertTrue(l_lines.get(1).endsWith("Message=second message"));
			assertTrue(l_lines.get(2).endsWith("\tClassName=com.example.logging.VeryLongCl\tMethodName=run\tMessage=long"), l_lines.get(2));
			assertTrue(l_lines.get(3).endsWith("Message=null"), l_lines.get(3));

			// reopen returns the same manager instance and makes getIsReOpen report true.
			assertSame(l_manager, l_manager.reopen("app", "127.0.0.1", l_second.writePort, l_second.viewPort, 0, true));
			assertTrue(l_manager.getIsReOpen());
			l_manager.write(LogServer.data("after reopen"));
			assertTrue(l_second.lines("LogTable", 1).get(0).endsWith("Message=after reopen"));
			// The first server still holds exactly four lines, so nothing written after reopen
			// reached it.
			assertEquals(4, l_first.lines("LogTable", 4).size());
		}
	}
}
