/*
 * String-keyed cache operations for callers, returning the affected value where there is one.
 */
package PrireDex.PeakPerformance.Utility.Cache;

public interface IDataHandler<V> {
	public void checkTimeOut();

	public V getCacheData(String p_key);

	public V removeCacheData(String p_key);

	public V setCacheData(String p_key, V p_value);

	public boolean containsCacheData(String p_key);

	public void clear();

}
