/*
 * Key-value storage policy whose removing calls return the values that left the cache, so callers
 * can release them.
 */
package PrireDex.PeakPerformance.Utility.Cache;

import java.util.List;

public interface IDataController<V> {

	public List<V> checkTimeOut();

	public V setData(String p_key, V p_data);

	public V getData(String p_key);

	public V removeData(String p_key);

	public boolean containsCacheData(String p_key);

	public List<V> clear();
}
