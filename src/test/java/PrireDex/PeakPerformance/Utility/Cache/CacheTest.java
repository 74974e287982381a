/*
 * Exercises named caches from the shared CacheManager singleton: FIFO, exact and sampled LRU and
 * LFU eviction, idle expiry, file-backed caches with and without persistency, and the registry's
 * name and size limits. The manager and its registry of REGISTRY_SIZE slots outlive each test, so
 * every cache needs a unique name. The taken-name check runs first with Order(1) and the
 * registry-filling check runs last with Integer.MAX_VALUE. main is launched in a separate JVM so a
 * file cache can be inspected after the process that filled it has exited.
 */
package PrireDex.PeakPerformance.Utility.Cache;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import PrireDex.PeakPerformance.Utility.Cache.CacheManager.ControlType;
import PrireDex.PeakPerformance.Utility.Cache.CacheManager.DataType;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CacheTest {
	/**
	 * A single manager serves all tests, so caches created in one test still occupy registry slots
	 * in later ones.
	 */
	private static final CacheManager MANAGER = CacheManager.getCacheManager();
	private static final int REGISTRY_SIZE = 20;

	@BeforeAll
	public static void initialize() {
		MANAGER.initialize(REGISTRY_SIZE);
	}

	/**
	 * -1 goes in the slot where idleEntriesExpire passes 500, and false in the slot where the file
	 * tests pass their persistency flag.
	 */
	private static DataCache<String> memory(String p_name, ControlType p_control, int p_max, float p_accuracy) throws Exception {
		return MANAGER.createDataCache(p_name, String.class, DataType.DATA, p_control, p_max, p_accuracy, -1, false);
	}

	/** Sets each key to its own name and returns what the sets pushed out. */
	private static List<String> set(DataCache<String> p_cache, String... p_keys) throws Exception {
		List<String> l_evicted = new ArrayList<String>();
		for (String l_key : p_keys) {
			String l_old = p_cache.setCacheData(l_key, l_key);
			if (l_old != null) {
				l_evicted.add(l_old);
			}
			// The 2 ms pause gives each set and get its own timestamp, so the order among entries
			// does not depend on ties.
			Thread.sleep(2);
		}
		return l_evicted;
	}

	private static void get(DataCache<String> p_cache, String... p_keys) throws Exception {
		for (String l_key : p_keys) {
			assertEquals(l_key, p_cache.getCacheData(l_key));
			Thread.sleep(2);
		}
	}

	@Test
	public void fifoEvictsTheOldest() throws Exception {
		DataCache<String> l_cache = memory("fifo", ControlType.FIFO, 2, 0);
		set(l_cache, "a", "b");
		get(l_cache, "a");
		// With a maximum of 2, setting c pushes out a, the first one inserted, even though a was
		// just read; reads do not change FIFO order.
		assertEquals(Arrays.asList("a"), set(l_cache, "c"));
		assertTrue(l_cache.containsCachedData("b"));
	}

	@Test
	public void exactLruKeepsItsChainAfterTheTailIsRemoved() throws Exception {
		DataCache<String> l_cache = memory("lru", ControlType.LRU, 3, 1f);
		set(l_cache, "a", "b", "c");
		assertEquals("c", l_cache.removeCacheData("c"));
		// After c is removed, d fills the free slot with no eviction; then e pushes a, f pushes b,
		// g pushes d and h pushes e, each time the least recent entry still present.
		assertEquals(Arrays.asList("a", "b", "d", "e"), set(l_cache, "d", "e", "f", "g", "h"));
		get(l_cache, "f");
		// The cache now holds f, g and h; reading f leaves g least recent, so i pushes g.
		assertEquals(Arrays.asList("g"), set(l_cache, "i"));
	}

	@Test
	public void exactLfuEvictsTheLeastFrequent() throws Exception {
		DataCache<String> l_cache = memory("lfu", ControlType.LFU, 3, 0);
		set(l_cache, "a", "b", "c");
		get(l_cache, "a", "a", "c");
		// After the reads a has two hits, c one and b none, so d pushes b.
		assertEquals(Arrays.asList("b"), set(l_cache, "d"));
		get(l_cache, "d", "d", "d");
		// The cache holds a, c and d, with d read three times; removing a frees a slot, so e goes
		// in without an eviction.
		assertEquals("a", l_cache.removeCacheData("a"));
		assertEquals(Arrays.asList(), set(l_cache, "e"));
		get(l_cache, "e", "e", "e", "e");
		// e has four reads, d three and c one, so f pushes c.
		assertEquals(Arrays.asList("c"), set(l_cache, "f"));
	}

	@Test
	public void approximateLruLooksAtTheFirstRanksOnly() throws Exception {
		// Accuracy 0.5 against a maximum of 4, where the exact cache above uses 1f; after these
		// reads the order from least recent is d, b, a, c.
		DataCache<String> l_cache = memory("approxLru", ControlType.LRU, 4, 0.5f);
		set(l_cache, "a", "b", "c", "d");
		get(l_cache, "b", "a", "c");
		// d is the least recent, but only a, b and c are ranked: b goes
		assertEquals(Arrays.asList("b"), set(l_cache, "e"));
	}

	@Test
	public void approximateLfuEvictsTheLeastFrequentRanked() throws Exception {
		// With a maximum of 4, the reads leave a and c with two hits, b with one and d with none;
		// d would be the exact choice, but b is expected.
		DataCache<String> l_cache = memory("approxLfu", ControlType.LFU, 4, 0.5f);
		set(l_cache, "a", "b", "c", "d");
		get(l_cache, "a", "a", "b", "c", "c");
		assertEquals(Arrays.asList("b"), set(l_cache, "e"));
	}

	@Test
	public void idleEntriesExpire() throws Exception {
		// An idle time of 500 in the slot memory() fills with -1; the loop polls every 200 ms for
		// up to 40 s, so a slow expiry sweep still passes while a cache that never expires fails.
		DataCache<String> l_cache = MANAGER.createDataCache("idle", String.class, DataType.DATA, ControlType.FIFO, 10, 0, 500, false);
		set(l_cache, "a");
		long l_end = System.currentTimeMillis() + 40000;
		while (l_cache.containsCachedData("a") && System.currentTimeMillis() < l_end) {
			Thread.sleep(200);
		}
		assertFalse(l_cache.containsCachedData("a"));
	}

	/** Run in its own JVM: fills a file cache of two entries with three values, then exits. */
	public static void main(String[] p_args) throws Exception {
		// The child JVM has its own singleton, so the manager has to be initialized here before
		// any cache is created.
		CacheManager.getCacheManager().initialize(-1);
		// p_args[0] is the directory used as the cache name and p_args[1] the persistency flag;
		// with a maximum of 2, the third set pushes a out and leaves b and c.
		DataCache<Integer> l_cache = CacheManager.getCacheManager().createDataCache(p_args[0], Integer.class, DataType.FILE, ControlType.FIFO, 2, 0, -1, Boolean.parseBoolean(p_args[1]));
		l_cache.setCacheData("a", 1);
		l_cache.setCacheData("b", 2);
		l_cache.setCacheData("c", 3);
	}

	private static void runFileCache(File p_dir, boolean p_persistency) throws Exception {
		// Runs this class's main with the same java binary and class path, with inheritIO so the
		// child's output shows in the test log; exit code 0 means main finished without an
		// exception.
		Process l_process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				CacheTest.class.getName(), p_dir.getPath(), String.valueOf(p_persistency)).inheritIO().start();
		assertEquals(0, l_process.waitFor());
	}

	@Test
	public void fileObjectCacheSurvivesARestartOnlyWithPersistency(@TempDir Path p_dir) throws Exception {
		File l_gone = p_dir.resolve("gone").toFile();
		runFileCache(l_gone, false);
		// Without persistency, the directory is empty once the child has exited.
		assertEquals(0, l_gone.list().length);

		File l_kept = p_dir.resolve("kept").toFile();
		runFileCache(l_kept, true);
		// Opening the same directory with persistency true reads back what the child left: a was
		// pushed out by c, while b and c remain.
		DataCache<Integer> l_cache = MANAGER.createDataCache(l_kept.getPath(), Integer.class, DataType.FILE, ControlType.FIFO, 2, 0, -1, true);
		assertNull(l_cache.getCacheData("a"));
		assertEquals(Integer.valueOf(2), l_cache.getCacheData("b"));
		assertEquals(Integer.valueOf(3), l_cache.getCacheData("c"));
		assertEquals(Integer.valueOf(3), l_cache.removeCacheData("c"));
		// Removing c also deletes its c.dmp file from the directory.
		assertFalse(new File(l_kept, "c.dmp").exists());
	}

	@Test
	public void stringStoreAppendsAndKeepsPushedOutData(@TempDir Path p_dir) throws Exception {
		DataCache<String> l_cache = MANAGER.createDataCache(p_dir.toString(), String.class, DataType.FILE, ControlType.LRU, 1, 1f, -1, false);
		assertNull(l_cache.setCacheData("x", "one,"));
		// A second set on x appends to the stored data instead of replacing it, returns null, and
		// gives the "one,two" read below.
		assertNull(l_cache.setCacheData("x", "two"));
		// y's stream pushes x's out: x's data stays in the store
		assertNull(l_cache.setCacheData("y", "why"));
		// x can still be read after y pushed it out of the one-entry count, because its data stays
		// in the store.
		assertEquals("one,two", l_cache.getCacheData("x"));
		assertTrue(l_cache.containsCachedData("x"));
		assertEquals("why", l_cache.getCacheData("y"));
		assertEquals("why", l_cache.removeCacheData("y"));
		assertNull(l_cache.getCacheData("y"));
	}

	@Test
	@Order(1)
	public void badCountAndTakenNameAreRejected() throws Exception {
		// A maximum entry count of 0 is rejected when the cache is created.
		assertThrows(DataCacheNotCreateException.class, () -> memory("zero", ControlType.FIFO, 0, 0));
		DataCache<String> l_first = memory("taken", ControlType.FIFO, 5, 0);
		assertThrows(DuplicateException.class, () -> memory("taken", ControlType.FIFO, 5, 0));
		// The rejected duplicate leaves the first cache registered under the name.
		assertSame(l_first, MANAGER.getDataCache("taken"));
	}

	@Test
	@Order(Integer.MAX_VALUE)
	public void fullRegistryIsRejected() throws Exception {
		// Caches from earlier tests already hold slots, so the overflow can come before the loop's
		// last pass; the assertion only requires that some pass throws.
		assertThrows(OverflowDataCacheException.class, () -> {
			for (int i = 0; i <= REGISTRY_SIZE; i++) {
				memory("full" + i, ControlType.FIFO, 1, 0);
			}
		});
		// full0, created at the start of the loop, is still registered after the overflow.
		assertNotNull(MANAGER.getDataCache("full0"));
	}
}
