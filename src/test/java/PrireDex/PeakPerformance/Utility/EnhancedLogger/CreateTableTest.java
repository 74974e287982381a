/*
 * Starts two log servers in child processes and checks that writes fail until a table is created
 * through the view port, after which records land in LogTable. Both LogManager and
 * RemoteLogManager are used for createTable, and a port with no listener must give false.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class CreateTableTest {

	private static RemoteLogAgent writer(LogServer p_server) {
		RemoteLogAgent l_agent = new RemoteLogAgent();
		// The session connects only to the write port; createTable goes to the view port.
		assertTrue(l_agent.connectWrite(l_agent.createWriteSession(), "127.0.0.1", p_server.writePort));
		return l_agent;
	}

	@Test
	public void createTableMakesTheTableThatInsertsGoTo() throws Exception {
		try (LogServer l_server = LogServer.start(); LogServer l_other = LogServer.start()) {
			RemoteLogAgent l_agent = writer(l_server);
			assertFalse(l_agent.write(LogServer.data("no table yet")));
			assertTrue(LogManager.createTable("127.0.0.1", l_server.viewPort));
			assertTrue(l_agent.write(LogServer.data("into the table")));
			assertTrue(l_server.lines("LogTable", 1).get(0).endsWith(LogServer.FIELDS + "into the table"));

			assertTrue(RemoteLogManager.createTable("127.0.0.1", l_other.viewPort));
			assertTrue(writer(l_other).write(LogServer.data("other table")));
			assertEquals(1, l_other.lines("LogTable", 1).size());
			// freePort returns a port that was just released, so nothing is listening on it.
			assertFalse(LogManager.createTable("127.0.0.1", LogServer.freePort()));
		}
	}
}
