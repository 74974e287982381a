/*
 * Creates LastAccessTimeCacheInfo objects stamped with the current time and selects REAR, so an
 * entry that is touched moves to the tail.
 */
package PrireDex.PeakPerformance.Utility.Cache;

public class LastAccessTimeCacheInfoFactory implements ICacheInfoFactory<LastAccessTimeCacheInfo> {
	@Override
	public LastAccessTimeCacheInfo getCacheInfo() {
		return new LastAccessTimeCacheInfo();
	}

	@Override
	public SortAction getSortAction() {
		return SortAction.REAR;
	}
}
