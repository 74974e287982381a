/*
 * Creates zero-count FrequencyCacheInfo objects and selects EXCHANGE, which swaps entries with
 * higher counts away from the head.
 */
package PrireDex.PeakPerformance.Utility.Cache;

public class FrequencyCacheInfoFactory implements ICacheInfoFactory<FrequencyCacheInfo> {
	@Override
	public FrequencyCacheInfo getCacheInfo() {
		return new FrequencyCacheInfo();
	}
	
	@Override
	public SortAction getSortAction() {
		return SortAction.EXCHANGE;
	}
}
