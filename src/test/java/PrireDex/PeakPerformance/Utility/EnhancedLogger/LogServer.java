/*
 * Launches stubs/BlsLogServer.java in a child JVM with the given write and view ports and a
 * directory where each table is kept as a file, and waits for its startup line before returning.
 * Tests read stored records with lines, build uniform LogData with data, and compare against
 * FIELDS; close ends the process. Passing an existing directory lets a restarted server keep the
 * tables it had before.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Runs the stand-in log server stubs/BlsLogServer.java in a process of its own, by the README's command. */
class LogServer implements AutoCloseable {
	final int writePort;
	final int viewPort;
	final Path dir;
	private final Process process;

	/**
	 * Binding port 0 lets the system choose a free port, which is released at once; another
	 * process could take it before the server binds it.
	 */
	static int freePort() throws Exception {
		try (ServerSocket l_socket = new ServerSocket(0)) {
			return l_socket.getLocalPort();
		}
	}

	static LogServer start() throws Exception {
		return new LogServer(freePort(), freePort());
	}

	LogServer(int p_writePort, int p_viewPort) throws Exception {
		this(p_writePort, p_viewPort, Files.createTempDirectory("logserver"));
	}

	LogServer(int p_writePort, int p_viewPort, Path p_dir) throws Exception {
		writePort = p_writePort;
		viewPort = p_viewPort;
		dir = p_dir;
		// Starts the same java binary in single-file source mode; the path is built from the
		// basedir system property, so it must be set when the tests run. Stderr is inherited and
		// stdout is piped for the startup check.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", System.getProperty("basedir") + "/stubs/BlsLogServer.java",
				String.valueOf(p_writePort), String.valueOf(p_viewPort), dir.toString()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Blocks until the first line of output; null means the process ended before printing
		// anything.
		String l_line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (l_line == null || !l_line.startsWith("BlsLogServer listening")) {
			throw new IllegalStateException("log server did not start: " + l_line);
		}
	}

	/** The lines stored for a table, once there are at least p_count of them or after 10 s. */
	List<String> lines(String p_table, int p_count) throws Exception {
		Path l_file = dir.resolve(p_table + ".log");
		List<String> l_lines = new ArrayList<String>();
		// The first pass reads without sleeping; each later pass waits 100 ms until p_count lines
		// exist or 100 passes have run, about 10 s. With p_count 0 only the first read happens.
		for (int i = 0; i < 100 && (i == 0 || l_lines.size() < p_count); i++) {
			Thread.sleep(i == 0 ? 0 : 100);
			// While the file does not exist, the previous, empty, list is kept.
			l_lines = Files.exists(l_file) ? Files.readAllLines(l_file) : l_lines;
		}
		return l_lines;
	}

	static LogData data(String p_message) {
		return new LogData("fw", "parent", "tid", "app", "eqp", "INFO", "Cls", "run", p_message);
	}

	/**
	 * Matches what data() produces: tab-separated name=value pairs in the server's order, ending
	 * just before the message text.
	 */
	static final String FIELDS = "\tFrameworkID=fw\tMessageParentID=parent\tMessageTID=tid\tApplicationName=app\tEquipmentID=eqp"
			+ "\tLoggerType=INFO\tClassName=Cls\tMethodName=run\tMessage=";

	public void close() throws Exception {
		process.destroy();
		// Waits for the process to exit, so a server started next on the same ports does not
		// overlap the old one.
		process.waitFor();
	}
}
