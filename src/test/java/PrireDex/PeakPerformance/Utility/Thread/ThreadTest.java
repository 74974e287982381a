/*
 * Tests the thread helpers: ThreadStart and ThreadObject calling a method given by name with
 * argument values, ThreadPool running queued calls, WorkerThreadPool lending, taking back and
 * closing workers, and Semaphore together with ThreadEvent. Recorder stores each call in a
 * concurrent queue and counts take calls down on a latch of three. Worker and Factory are minimal
 * IWorkerThread and IWorkerFactory implementations. Their workers sleep in a loop until stopped
 * and are named worker1, worker2 and so on in creation order, so the tests can pick them out.
 */
package PrireDex.PeakPerformance.Utility.Thread;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

public class ThreadTest {
	public static class Recorder {
		public final ConcurrentLinkedQueue<String> calls = new ConcurrentLinkedQueue<String>();
		/**
		 * Three matches the three tasks of threadPoolRunsQueuedCalls; the other test counts it
		 * down without waiting on it.
		 */
		public final CountDownLatch done = new CountDownLatch(3);

		public void run() {
			calls.add("run");
		}

		/**
		 * Declared with Integer to match the boxed values the tests pass as arguments; each call
		 * is recorded as name plus count, for example a1.
		 */
		public void take(String p_name, Integer p_count) {
			calls.add(p_name + p_count);
			done.countDown();
		}
	}

	@Test
	public void threadStartAndThreadObjectRunANamedMethod() throws Exception {
		Recorder l_recorder = new Recorder();
		// ThreadStart runs on its own thread and is joined, run is then called directly on this
		// thread, and ThreadObject is started and joined, so the calls reach the queue in the
		// fixed order a1, run, b2.
		Thread l_thread = new Thread(new ThreadStart(l_recorder, "take", "a", 1));
		l_thread.start();
		l_thread.join();
		new ThreadStart(l_recorder, "run").run();
		ThreadObject l_object = new ThreadObject(l_recorder, "take", new Object[] { "b", 2 });
		l_object.start();
		l_object.join();
		assertEquals("[a1, run, b2]", l_recorder.calls.toString());
	}

	@Test
	public void threadPoolRunsQueuedCalls() throws Exception {
		Recorder l_recorder = new Recorder();
		// Two is the pool size for three tasks; they may run at the same time, so only the number
		// of calls is checked, not their order.
		ThreadPool l_pool = new ThreadPool("pool", 2);
		for (int i = 0; i < 3; i++) {
			l_pool.addTask(l_recorder, "take", new Object[] { "t", i });
		}
		// await returns false if fewer than three take calls finish within 5 s.
		assertTrue(l_recorder.done.await(5, TimeUnit.SECONDS));
		assertEquals(3, l_recorder.calls.size());
	}

	/**
	 * run sleeps in 10 ms steps until stop sets the volatile flag, which makes the change visible
	 * to the running thread, or until it is interrupted; the state reads WAITING before stop and
	 * NON_ACTIVE after, and isReady is always true.
	 */
	static class Worker implements IWorkerThread {
		final WorkerThreadPool pool;
		final String name;
		volatile boolean stopped = false;

		Worker(WorkerThreadPool p_pool, String p_name) {
			pool = p_pool;
			name = p_name;
		}

		public void run() {
			while (!stopped) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		public String getName() {
			return name;
		}

		public boolean isReady() {
			return true;
		}

		public void setReturn(boolean p_return) {
		}

		public WorkerThreadState getThreadState() {
			return stopped ? WorkerThreadState.NON_ACTIVE : WorkerThreadState.WAITING;
		}

		public void stop() {
			stopped = true;
		}

		public Map<String, Object> getPerformance() {
			return null;
		}

		public boolean hasQueueItem(Object p_queueItem) {
			return false;
		}
	}

	static class Factory implements IWorkerFactory {
		final List<Worker> made = new ArrayList<Worker>();

		/**
		 * synchronized so that adding a worker and reading it back from the end of the list happen
		 * as one step; the nth worker made is named worker n.
		 */
		public synchronized IWorkerThread createNewWorkerThread(WorkerThreadPool p_pool, IWorkerService p_service) {
			made.add(new Worker(p_pool, "worker" + (made.size() + 1)));
			return made.get(made.size() - 1);
		}

		public void setUsingKey(boolean p_isUsingKey) {
		}

		public void setName(String p_name) {
		}

		public void setGenerationRule(IGenerationRule p_generationRule) {
		}

		public int getCachedPoolSize() {
			return 0;
		}

		public String getQueueSize() {
			return null;
		}

		public String getCurrentThreadSize() {
			return null;
		}

		public String getThreadState() {
			return null;
		}
	}

	@Test
	public void workerThreadPoolHandsOutReusesAndCloses() throws Exception {
		Factory l_factory = new Factory();
		// The pool gets no service, 2 workers at initialize and a limit of 3; the first borrow is
		// expected to create worker3 and leave none available.
		WorkerThreadPool l_pool = new WorkerThreadPool(l_factory, null, 2, 3);
		l_pool.initialize();
		assertEquals(2, l_pool.getCreatedSize());
		Worker l_third = (Worker) l_pool.getWorkerThread();
		assertEquals("worker3", l_third.getName());
		assertEquals(0, l_pool.getAvailableSize());
		// worker3 comes back and is lent out again as the same object, then it is returned twice,
		// worker1 is returned, and a worker the factory never made is handed in as well.
		l_pool.addWorkerThread(l_third);
		assertSame(l_third, l_pool.getWorkerThread());
		l_pool.addWorkerThread(l_third);
		l_pool.addWorkerThread(l_factory.made.get(0));
		l_pool.addWorkerThread(new Worker(l_pool, "stranger"));

		// worker2 is still out: close stops the idle ones and waits for it
		Thread l_closer = new Thread(l_pool::close);
		l_closer.start();
		// After 1.2 s close must still be waiting, with the idle workers stopped, the count down
		// to 1 and getWorkerThread giving null.
		l_closer.join(1200);
		assertTrue(l_closer.isAlive());
		assertTrue(l_third.stopped && l_factory.made.get(0).stopped);
		assertEquals(1, l_pool.getCreatedSize());
		assertNull(l_pool.getWorkerThread());
		// Handing back the last worker lets close stop it, reach a count of 0 and finish.
		l_pool.addWorkerThread(l_factory.made.get(1));
		l_closer.join(3000);
		assertFalse(l_closer.isAlive());
		assertTrue(l_factory.made.get(1).stopped);
		assertEquals(0, l_pool.getCreatedSize());

		// a caller waiting on a full pool gets null once the pool is closed
		WorkerThreadPool l_full = new WorkerThreadPool(new Factory(), null, 0, 1);
		IWorkerThread l_only = l_full.getWorkerThread();
		AtomicReference<Object> l_waited = new AtomicReference<Object>("none");
		Thread l_waiter = new Thread(() -> l_waited.set(l_full.getWorkerThread()));
		l_waiter.start();
		// While the waiter is blocked, close runs on another thread; the waiter must end with null
		// within 2 s, before the borrowed worker is handed back, and that return lets the close
		// thread finish.
		Thread.sleep(200);
		new Thread(l_full::close).start();
		l_waiter.join(2000);
		l_full.addWorkerThread(l_only);
		assertFalse(l_waiter.isAlive());
		assertNull(l_waited.get());
	}

	@Test
	public void semaphoreAndThreadEvent() throws Exception {
		// The semaphore has one permit and it is taken here first, so the second thread blocks in
		// enter until leave; after the 200 ms pause, l_inside still at 0 shows it has not got
		// through.
		Semaphore l_semaphore = new Semaphore(1);
		ThreadEvent l_event = new ThreadEvent();
		AtomicInteger l_inside = new AtomicInteger();
		l_semaphore.enter();
		Thread l_second = new Thread(() -> {
			l_semaphore.enter();
			l_inside.incrementAndGet();
			l_event.fire();
		});
		l_second.start();
		Thread.sleep(200);
		assertEquals(0, l_inside.get());
		l_semaphore.leave();
		// This is checked straight after leave, so the test relies on isFired waiting until the
		// other thread fires; that thread increments before firing, so l_inside then reads 1.
		assertTrue(l_event.isFired());
		assertEquals(1, l_inside.get());
		l_second.join();
	}
}
