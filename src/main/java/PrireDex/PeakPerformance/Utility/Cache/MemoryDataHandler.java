/*
 * Serves an IDataController directly as an in-memory IDataHandler: every call is forwarded
 * unchanged, and the value lists returned by checkTimeOut and clear are discarded because the
 * values live only in memory.
 */
package PrireDex.PeakPerformance.Utility.Cache;

public class MemoryDataHandler<V> implements IDataHandler<V> {
	private final IDataController<V> dataController;

	MemoryDataHandler(IDataController<V> p_dataController) {
		this.dataController = p_dataController;
	}

	@Override
	public void checkTimeOut() {
		this.dataController.checkTimeOut();
	}

	@Override
	public V getCacheData(String p_key) {
		return this.dataController.getData(p_key);
	}

	@Override
	public V removeCacheData(String p_key) {
		return this.dataController.removeData(p_key);
	}

	@Override
	public V setCacheData(String p_key, V p_value) {
		return this.dataController.setData(p_key, p_value);
	}
	
	@Override
	public void clear() {
		this.dataController.clear();
	}
	
	@Override
	public boolean containsCacheData(String p_key) {
		return this.dataController.containsCacheData(p_key);
	}
}
