/*
 * Tests the pool classes with an in-memory H2 database, a small StringBuilder pool and
 * ObjectPoolManager. The JDBC tests follow the created and available counts while connections are
 * borrowed and returned, including a borrower that blocks while both allowed connections are out.
 * BufferPool supplies the create, isValid and expire hooks so the tests can see which objects are
 * made and thrown away. main and cleanupThreadLetsTheJvmExit construct a pool in a child JVM and
 * check that the JVM still ends.
 */
package PrireDex.PeakPerformance.Utility.Pool;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

public class PoolTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory H2 database alive after its last connection
	 * closes, so all connections in both tests reach the same database.
	 */
	private static final String LIVE = "jdbc:h2:mem:live;DB_CLOSE_DELAY=-1";

	@Test
	public void jdbcPoolFillsWaitsAndDropsClosedConnections() throws Exception {
		// The assertions treat 2 as the most connections the pool makes and 1 as the number
		// created by initialize; the second connection is created on demand by getObject.
		DatabaseConnectionPool l_pool = new DatabaseConnectionPool("db", "org.h2.Driver", LIVE, 600000L, 60000L, 2, 1);
		l_pool.initialize();
		assertEquals(1, l_pool.getCreatedSize());
		assertEquals(1, l_pool.getAvailableSize());

		Connection l_first = (Connection) l_pool.getObject();
		Connection l_second = (Connection) l_pool.getObject();
		assertEquals(2, l_pool.getCreatedSize());
		AtomicReference<Object> l_third = new AtomicReference<Object>();
		Thread l_borrower = new Thread(() -> {
			try {
				l_third.set(l_pool.getObject());
			} catch (Exception e) {
				l_third.set(e);
			}
		});
		l_borrower.start();
		// 300 ms gives the borrower time to reach getObject, and it must still be blocked because
		// both connections are out.
		Thread.sleep(300);
		assertTrue(l_borrower.isAlive());
		l_pool.addObject(l_first);
		l_borrower.join(2000);
		// The connection handed back goes straight to the waiting borrower.
		assertSame(l_first, l_third.get());

		// A closed connection that is handed back is expected to be replaced: the next borrow
		// returns a different, open connection while the created count stays at 2.
		l_second.close();
		l_pool.addObject(l_second);
		Connection l_fresh = (Connection) l_pool.getObject();
		assertNotSame(l_second, l_fresh);
		assertFalse(l_fresh.isClosed());
		assertEquals(2, l_pool.getCreatedSize());
	}

	@Test
	public void jdbcPoolFailsOverToALiveUrl() throws Exception {
		// The first URL has no matching driver, so the pool is expected to fall over to the
		// second, live URL.
		DatabaseConnectionPool l_pool = new DatabaseConnectionPool("failover", "org.h2.Driver",
				new String[] { "jdbc:nosuchdb:dead", LIVE }, 600000L, 60000L, 2, 1, 2);
		l_pool.initialize();
		assertEquals(1, l_pool.getAvailableSize());
		Connection l_con = (Connection) l_pool.getObject();
		// The URL reported by the connection's metadata shows that the connection came from the
		// live database.
		assertEquals("jdbc:h2:mem:live", l_con.getMetaData().getURL());
	}

	/**
	 * Allows at most 3 objects and starts with 0; create numbers the buffers buffer0, buffer1 and
	 * so on in creation order, isValid rejects an empty builder, and expire records every object
	 * passed to it.
	 */
	static class BufferPool extends CreatableObjectPool {
		int created = 0;
		final List<Object> expired = new ArrayList<Object>();

		BufferPool() {
			super("buffers", 600000L, 60000L, 3, 0);
		}

		protected Object create() {
			return new StringBuilder("buffer" + (created++));
		}

		protected boolean isValid(Object p_object) {
			return ((StringBuilder) p_object).length() > 0;
		}

		protected void expire(Object p_object) {
			expired.add(p_object);
		}
	}

	/** Run in its own JVM: makes a managed pool and returns, so its cleanup thread must not keep the JVM alive. */
	public static void main(String[] p_args) {
		// main returns right after construction, so the child JVM ends only if no non-daemon
		// thread started by the pool is still running.
		new BufferPool();
	}

	@Test
	public void cleanupThreadLetsTheJvmExit() throws Exception {
		// Runs this class as the main class of a child JVM on the test's own classpath; inheritIO
		// sends the child's output to the test log.
		Process l_process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				PoolTest.class.getName()).inheritIO().start();
		// Waits at most 20 s; destroyForcibly then ends a hung child so that it can't outlive the
		// test, and the assertion uses the result taken before that call.
		boolean l_exited = l_process.waitFor(20, TimeUnit.SECONDS);
		l_process.destroyForcibly();
		assertTrue(l_exited);
	}

	@Test
	public void poolsThroughTheManager() throws Exception {
		ObjectPoolManager l_manager = new ObjectPoolManager();
		BufferPool l_pool = new BufferPool();
		// A second pool under a name already registered is refused with false, whatever its type.
		assertTrue(l_manager.addObjectPool(l_pool));
		assertFalse(l_manager.addObjectPool(new AddableObjectPool("buffers")));
		assertTrue(l_manager.addObjectPool(new AddableObjectPool("added")));

		StringBuilder l_buffer = (StringBuilder) l_manager.getObject("buffers");
		// The first borrow creates buffer0, and after it is returned the next borrow gives back
		// the same object.
		assertEquals("buffer0", l_buffer.toString());
		l_manager.addObject("buffers", l_buffer);
		assertSame(l_buffer, l_manager.getObject("buffers"));
		// An emptied builder fails isValid; after it is returned, the next borrow creates buffer1
		// and the list of expired objects holds exactly the emptied one.
		l_buffer.setLength(0);
		l_manager.addObject("buffers", l_buffer);
		assertEquals("buffer1", l_manager.getObject("buffers").toString());
		assertEquals(List.of(l_buffer), l_pool.expired);
		// created is 1 because the expired buffer no longer counts, and buffer1 is the object in
		// use.
		assertEquals("<pool name=\"buffers\" created=\"1\" available=\"0\" inUse=\"1\" />", l_manager.getObjectPoolInfo("buffers"));

		// Each addObject on the added pool raises its created count, and getObject hands out the
		// first object added.
		l_manager.addObject("added", "one");
		l_manager.addObject("added", "two");
		assertEquals("<pool name=\"added\" created=\"2\" available=\"2\" inUse=\"0\" />", l_manager.getObjectPoolInfo("added"));
		assertEquals("one", l_manager.getObject("added"));
		assertEquals("<pool name=\"added\" created=\"2\" available=\"1\" inUse=\"1\" />", l_manager.getObjectPoolInfo("added"));
		// An unknown pool name gives null rather than an exception.
		assertNull(l_manager.getObjectPoolInfo("missing"));
	}
}
