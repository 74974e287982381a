/*
 * Keeps cached values in a ListHashMap that is read both by key and by list index. When a new key
 * arrives and the map already holds maxCount entries, the entry at index 0 is removed. Storing an
 * existing key replaces its value in place, and reads change nothing. Every public method runs
 * under lockObject, so inserts, evictions, timeout sweeps and clears do not interleave. Values
 * that leave the cache are returned so the caller can release whatever they hold.
 */
package PrireDex.PeakPerformance.Utility.Cache;

import PrireDex.PeakPerformance.Utility.Collections.ListHashMap;

import java.util.ArrayList;
import java.util.List;

public class FIFOController<V> implements IDataController<V> {
	/**
	 * Upper bound on entries; any negative argument becomes -1, which disables eviction.
	 */
	protected final int						maxCount;
	/**
	 * Milliseconds an entry may go without access before checkTimeOut drops it; -1 disables
	 * expiry.
	 */
	private final long						timeOut;

	protected final Object					lockObject	= new Object();

	private ListHashMap<String, DataContainer<DummyCacheInfo, V>> container = new ListHashMap<String, DataContainer<DummyCacheInfo, V>>();

	FIFOController(int p_maxCount, long p_timeOut) {
		if (p_maxCount < 0) {
			this.maxCount = -1;
		} else {
			this.maxCount = p_maxCount;
		}

		// Any value below 1, zero included, turns expiry off.
		if (p_timeOut < 1) {
			this.timeOut = -1;
		} else {
			this.timeOut = p_timeOut;
		}
	}

	@Override
	public List<V> checkTimeOut() {
		List<V> l_result = null;

		// With expiry off the result is null rather than an empty list, so callers must check for
		// null.
		if (this.timeOut != -1) {
			l_result = new ArrayList<V>();

			DataContainer<DummyCacheInfo, V> l_data = null;

			// The clock is read once before locking, so every entry is judged against the same
			// instant. Example: with timeOut 5000, an entry last accessed 6000 ms earlier is
			// removed, while one accessed exactly 5000 ms earlier stays because the test is
			// strictly greater.
			long l_currentTime = System.currentTimeMillis();

			synchronized (this.lockObject) {
				for (int i = 0; i < this.container.size(); i++) {
					l_data = this.container.get(i);

					if (l_currentTime - l_data.getLastAccessTime() > this.timeOut) {
						// The post-decrement makes the next pass read index i again instead of
						// moving past it.
						l_data = this.container.remove(i--);
						l_result.add(l_data.getData());
					}
				}
			}// synchronized (this.lockObject)
		}// if (this.timeOut != -1)

		return l_result;
	}

	@Override
	public V removeData(String p_key) {
		V l_result = null;

		DataContainer<DummyCacheInfo, V> l_data = null;

		synchronized (this.lockObject) {
			l_data = this.container.remove(p_key);

			if (l_data != null) {
				l_result = l_data.getData();
			}
		}// synchronized (this.lockObject)

		return l_result;
	}

	@Override
	public V getData(String p_key) {
		V l_result = null;

		DataContainer<DummyCacheInfo, V> l_data = null;

		synchronized (this.lockObject) {
			l_data = this.container.get(p_key);

			if (l_data != null) {
				l_result = l_data.getData();
			}
		}// synchronized (this.lockObject)

		return l_result;
	}

	@Override
	public V setData(String p_key, V p_data) {
		V l_result = null;

		// A null value is ignored: nothing is stored and null is returned.
		if (p_data != null) {
			DataContainer<DummyCacheInfo, V> l_data = null;

			synchronized (this.lockObject) {
				l_data = this.container.get(p_key);

				// An existing key keeps its place and only its value changes; null is returned,
				// not the previous value.
				if (l_data != null) {
					l_data.setData(p_data);
				} else {
					// Key not exist
					l_data = new DataContainer<DummyCacheInfo, V>(new DummyCacheInfo());
					l_data.setData(p_data);

					// Only a new key can trigger eviction, and the evicted value is returned.
					// Example: with maxCount 3 and three entries, storing a fourth key removes
					// index 0 and leaves three entries.
					if (this.container.size() >= this.maxCount && this.maxCount != -1) {
						DataContainer<DummyCacheInfo, V> l_removeData = null;

						l_removeData = this.container.remove(0);
						l_result = l_removeData.getData();

						this.container.put(p_key, l_data);
					} else {
						this.container.put(p_key, l_data);
					}
				}
			}// synchronized (this.lockObject)
		}// if (p_data != null)

		return l_result;
	}

	@Override
	public List<V> clear() {
		List<V> l_result = null;

		DataContainer<DummyCacheInfo, V> l_data = null;

		synchronized (this.lockObject) {
			l_result = new ArrayList<V>();

			// Values are copied out in index order before the map is emptied, so the caller gets
			// every cached value back.
			for (int i = 0; i < this.container.size(); i++) {
				l_data = this.container.get(i);
				l_result.add(l_data.getData());
			}// for (int i = 0; i < this.container.size(); i++)

			this.container.clear();
		}// synchronized (this.lockObject)

		return l_result;
	}

	@Override
	public boolean containsCacheData(String p_key) {
		synchronized (this.lockObject) {
			return this.container.containsKey(p_key);
		}
	}
}
