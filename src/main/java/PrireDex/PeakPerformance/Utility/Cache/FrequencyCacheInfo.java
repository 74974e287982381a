/*
 * Counts the updates to an entry; clearing resets the count to zero, and comparison places lower
 * counts first.
 */
package PrireDex.PeakPerformance.Utility.Cache;

class FrequencyCacheInfo implements ICacheInfo<FrequencyCacheInfo> {
	private int	frequency	= 0;

	private int getFrequency() {
		return this.frequency;
	}

	@Override
	public void clearCacheInfo() {
		this.frequency = 0;
	}

	@Override
	public void updateCacheInfo() {
		this.frequency++;
	}

	@Override
	public int compareTo(FrequencyCacheInfo p_info) {
		return this.frequency - p_info.getFrequency();
	}
}
