/*
 * Checks the collection helpers: a map readable by key and by insertion index, a time-sorted map,
 * two static helpers, a queue whose consumers wait in intervals, path queries on a tree, a
 * dotted-key map with wildcards, and time-based pruning of object pools. Job is the ITimeObject
 * that fills the sorted map. Each test builds its own structures and nothing is shared between
 * them.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

public class CollectionsTest {

	/**
	 * Minimal ITimeObject: the key identifies the entry, and compareTo orders by time ascending,
	 * so smaller times rank first.
	 */
	static class Job implements ITimeObject {
		final String key;
		final long time;

		Job(String p_key, long p_time) {
			key = p_key;
			time = p_time;
		}

		public String getKey() {
			return key;
		}

		public long getTime() {
			return time;
		}

		public int compareTo(ITimeObject p_other) {
			return Long.compare(time, p_other.getTime());
		}
	}

	@Test
	public void listHashMapSortedHashMapAndHelpers() {
		ListHashMap<String, Integer> l_map = new ListHashMap<String, Integer>();
		l_map.put("b", 2);
		l_map.put("a", 1);
		l_map.put("c", 3);
		// An int argument reads by insertion position, so index 0 is b, the first put, not a.
		assertEquals(Integer.valueOf(2), l_map.get(0));
		// Removing index 1 drops a and moves c to index 1; lookup by key keeps working after the
		// shift.
		assertEquals(Integer.valueOf(1), l_map.remove(1));
		assertEquals(Integer.valueOf(3), l_map.get(1));
		assertEquals(Integer.valueOf(3), l_map.get("c"));

		SortedHashMap<Job> l_sorted = new SortedHashMap<Job>();
		l_sorted.put(new Job("x", 30));
		l_sorted.put(new Job("y", 10));
		// After a second Job keyed x, peek hands out only one x (time 5), then y (time 10), then
		// null, and getCount still reports 2.
		l_sorted.put(new Job("x", 5));
		assertEquals("x", l_sorted.peek().getKey());
		assertEquals("y", l_sorted.peek().getKey());
		assertNull(l_sorted.peek());
		assertEquals(2, l_sorted.getCount());

		HashMap<String, Integer> l_hash = new HashMap<String, Integer>();
		l_hash.put("k", 1);
		assertArrayEquals(new String[] { "k" }, CollectionHelper.getKeyNames(l_hash));
		ArrayList<String> l_list = new ArrayList<String>();
		// The null element of the array is skipped when adding.
		CollectionHelper.add(l_list, new String[] { "p", null, "q" });
		assertEquals(Arrays.asList("p", "q"), l_list);
	}

	@Test
	public void threadQueueWaitsByItsIntervalAndReleasesOnClose() throws Exception {
		ThreadQueue<String> l_queue = new ThreadQueue<String>(50);
		l_queue.enqueue("first");
		assertEquals("first", l_queue.dequeue());

		// close notifies one waiting consumer; the other sees the close at the end of its wait interval
		AtomicReference<String> l_taken = new AtomicReference<String>("none");
		Thread l_first = new Thread(() -> l_taken.set(l_queue.dequeue()));
		Thread l_second = new Thread(() -> l_queue.dequeue());
		l_first.start();
		l_second.start();
		// The pause lets both threads block in dequeue on the empty queue before close is called.
		Thread.sleep(100);
		l_queue.close();
		l_first.join(1000);
		l_second.join(1000);
		// Both threads must finish within their 1 s joins, so close releases the consumer that was
		// not notified as well as the one that was.
		assertFalse(l_first.isAlive() || l_second.isAlive());
		// The released consumer got null from dequeue, which replaced the initial "none".
		assertNull(l_taken.get());
	}

	/**
	 * Adds a new child with the given name to p_parent and returns it for deeper nesting.
	 */
	private static TreeNode child(TreeNode p_parent, String p_name) {
		TreeNode l_node = new TreeNode(p_name);
		p_parent.addChild(l_node);
		return l_node;
	}

	@Test
	public void treeListMapQueries() {
		// The tree: R has two children named a; the second a holds c and two b nodes with id 3 and
		// 4.
		TreeNode l_root = new TreeListMap("R").getRootNode();
		child(l_root, "a");
		TreeNode l_a2 = child(l_root, "a");
		TreeNode l_c = child(l_a2, "c");
		TreeNode l_b = child(l_a2, "b");
		l_b.putAttribute("id", "3");
		TreeNode l_b2 = child(l_a2, "b");
		l_b2.putAttribute("id", "4");

		// The first a has no c child, so the search goes on to the second a.
		assertSame(l_c, TreeListMap.selectNode(l_root, "a/c"));
		// A path may begin with the root's own name, and [@id="3"] picks among same-named siblings
		// by attribute; the next line shows single quotes work too.
		assertSame(l_b, TreeListMap.selectNode(l_root, "R/a/b[@id=\"3\"]"));
		assertSame(l_b2, TreeListMap.selectNode(l_a2, "b[@id='4']"));
		// "/" on its own returns the root from any node.
		assertSame(l_root, TreeListMap.selectNode(l_c, "/"));
		assertEquals(1, TreeListMap.selectNodeList(l_root, "a/c").getLength());
		// The absolute path counts both a children of R.
		assertEquals(2, TreeListMap.selectNodeList(l_root, "/R/a").getLength());
		assertSame(l_root, TreeListMap.selectNodeList(l_c, "/R").item(0));
		assertSame(l_b2, TreeListMap.selectNodeList(l_root, "a/b[@id=\"4\"]").item(0));
		assertEquals("3", TreeListMap.selectAttribute(l_b, "id"));
		// The three-argument form returns the default when the attribute is absent.
		assertEquals("dflt", TreeListMap.selectAttribute(l_b, "name", "dflt"));

		TreeNode l_other = new TreeListMap("R").getRootNode();
		child(l_other, "a");
		child(l_other, "c");
		TreeNode l_y = child(l_other, "y");
		child(l_y, "b").putAttribute("id", "3");
		// In this tree a and c are siblings, so a/c finds nothing; the b with id 3 sits under y,
		// not q.
		assertNull(TreeListMap.selectNode(l_other, "a/c"));
		assertNull(TreeListMap.selectNode(l_other, "q/b[@id=\"3\"]"));
	}

	@Test
	public void treePathMapWithWildcards() {
		TreePathMap<String> l_map = new TreePathMap<String>();
		// Keys are dot-separated segments, and * matches whatever segment stands in its position.
		l_map.put("log.app.error", "exact");
		l_map.put("log.app.*", "any");
		l_map.put("log.*.debug", "debug");
		// The exact key takes precedence over log.app.* for log.app.error.
		assertEquals("exact", l_map.get("log.app.error"));
		assertEquals("any", l_map.get("log.app.info"));
		assertEquals("debug", l_map.get("log.db.debug"));
		// log.db.info fits no key: log.*.debug needs debug as its last segment and log.app.* needs
		// app as its second.
		assertNull(l_map.get("log.db.info"));
		assertNull(l_map.get("other.app.info"));
	}

	@Test
	public void objectPoolsDropObjectsUnusedSinceATime() {
		Date l_cut = new Date();
		TimedObject l_old = new TimedObject();
		l_old.setLastUsedTime(new Date(l_cut.getTime() - 60000));
		TimedObject l_fresh = new TimedObject();
		l_fresh.setLastUsedTime(new Date(l_cut.getTime() + 60000));
		TimedObject l_busy = new TimedObject();
		l_busy.setLastUsedTime(new Date(l_cut.getTime() - 60000));

		ListObjectPool l_list = new ListObjectPool("list");
		l_list.setObject(l_old);
		l_list.setObject(l_fresh);
		// l_busy is added with false; after pruning one object is available and two count as
		// created, so l_busy stays counted although it is older than the cut.
		l_list.setObject(l_busy, false);
		// Drops available objects whose last use is before l_cut.
		l_list.clearLeastObject(l_cut);
		assertEquals(1, l_list.getAvailableObjectCount());
		assertEquals(2, l_list.getCreatedObjectCount());
		assertSame(l_fresh, l_list.getObject());

		HashObjectPool l_hash = new HashObjectPool("hash");
		l_hash.setObject("x", l_old);
		// y receives l_old and then l_fresh; after pruning, x has no objects, one object is
		// available in all, and y hands out l_fresh.
		l_hash.setObject("y", l_old);
		l_hash.setObject("y", l_fresh);
		l_hash.clearLeastObject(l_cut);
		assertEquals(0, l_hash.getCreatedObjectCount("x"));
		assertEquals(1, l_hash.getAvailableObjectCount());
		assertSame(l_fresh, l_hash.getObject("y"));
	}
}
