/*
 * Creates cache info objects and names the SortAction a controller uses to reorder entries.
 */
package PrireDex.PeakPerformance.Utility.Cache;

public interface ICacheInfoFactory<T extends ICacheInfo<T>> {
	public static enum SortAction {
		FRONT,
		EXCHANGE,
		REAR,
	}
	
	public T getCacheInfo();
	
	public SortAction getSortAction();
}
