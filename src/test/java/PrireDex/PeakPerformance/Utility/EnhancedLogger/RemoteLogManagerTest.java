/*
 * Writes through RemoteLogManager to a first server and reopens to a second server while the first
 * is still running, then lets the first close. tryConnect must then reach the second server, whose
 * LogTable receives the next record.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class RemoteLogManagerTest {

	@Test
	public void writesAndReconnectsToTheReopenedServer() throws Exception {
		try (LogServer l_second = LogServer.start()) {
			RemoteLogManager l_manager;
			try (LogServer l_first = LogServer.start()) {
				l_manager = RemoteLogManager.getInstance("127.0.0.1", l_first.writePort, l_first.viewPort, 0, true);
				l_manager.write(LogServer.data("remote only"));
				l_manager.forceFlush();
				assertTrue(l_first.lines("LogTable", 1).get(0).endsWith(LogServer.FIELDS + "remote only"));
				// The reopen happens while the first server still runs; the end of its try block
				// stops that server right after.
				l_manager.reopen("app", "127.0.0.1", l_second.writePort, l_second.viewPort, 0, true);
			}
			// a reconnect after the reopen goes to the new ports
			l_manager.tryConnect();
			l_manager.write(LogServer.data("after reconnect"));
			assertTrue(l_second.lines("LogTable", 1).get(0).endsWith("Message=after reconnect"));
		}
	}
}
