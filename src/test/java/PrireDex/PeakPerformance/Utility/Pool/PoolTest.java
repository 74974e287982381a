package PrireDex.PeakPerformance.Utility.Pool;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

public class PoolTest {
	private static final String LIVE = "jdbc:h2:mem:live;DB_CLOSE_DELAY=-1";

	@Test
	public void jdbcPoolFillsWaitsAndDropsClosedConnections() throws Exception {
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
		Thread.sleep(300);
		assertTrue(l_borrower.isAlive());
		l_pool.addObject(l_first);
		l_borrower.join(2000);
		assertSame(l_first, l_third.get());

		l_second.close();
		l_pool.addObject(l_second);
		Connection l_fresh = (Connection) l_pool.getObject();
		assertNotSame(l_second, l_fresh);
		assertFalse(l_fresh.isClosed());
		assertEquals(2, l_pool.getCreatedSize());
	}

	@Test
	public void jdbcPoolFailsOverToALiveUrl() throws Exception {
		DatabaseConnectionPool l_pool = new DatabaseConnectionPool("failover", "org.h2.Driver",
				new String[] { "jdbc:nosuchdb:dead", LIVE }, 600000L, 60000L, 2, 1, 2);
		l_pool.initialize();
		assertEquals(1, l_pool.getAvailableSize());
		Connection l_con = (Connection) l_pool.getObject();
		assertEquals("jdbc:h2:mem:live", l_con.getMetaData().getURL());
	}

	static class BufferPool extends CreatableObjectPool {
		int created = 0;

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
		}
	}

	@Test
	public void poolsThroughTheManager() throws Exception {
		ObjectPoolManager l_manager = new ObjectPoolManager();
		assertTrue(l_manager.addObjectPool(new BufferPool()));
		assertFalse(l_manager.addObjectPool(new AddableObjectPool("buffers")));
		assertTrue(l_manager.addObjectPool(new AddableObjectPool("added")));

		StringBuilder l_buffer = (StringBuilder) l_manager.getObject("buffers");
		assertEquals("buffer0", l_buffer.toString());
		l_manager.addObject("buffers", l_buffer);
		assertSame(l_buffer, l_manager.getObject("buffers"));
		l_buffer.setLength(0);
		l_manager.addObject("buffers", l_buffer);
		assertEquals("buffer1", l_manager.getObject("buffers").toString());
		assertEquals("<pool name=\"buffers\" created=\"1\" available=\"0\" inUse=\"1\" />", l_manager.getObjectPoolInfo("buffers"));

		l_manager.addObject("added", "one");
		l_manager.addObject("added", "two");
		assertEquals("<pool name=\"added\" created=\"2\" available=\"2\" inUse=\"0\" />", l_manager.getObjectPoolInfo("added"));
		assertEquals("one", l_manager.getObject("added"));
		assertEquals("<pool name=\"added\" created=\"2\" available=\"1\" inUse=\"1\" />", l_manager.getObjectPoolInfo("added"));
		assertNull(l_manager.getObjectPoolInfo("missing"));
	}
}
