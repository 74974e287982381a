/*
 * Per-entry bookkeeping that can be updated, reset and ordered against others of its type.
 */
package PrireDex.PeakPerformance.Utility.Cache;

public interface ICacheInfo<T extends ICacheInfo<T>> extends Comparable<T> {
	public void updateCacheInfo();

	public void clearCacheInfo();
	
	public int compareTo(T p_info);
}
