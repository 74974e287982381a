/*
 * Exception whose message reports the maximum DataCache count that was exceeded; it extends
 * DataCacheNotCreateException.
 */
package PrireDex.PeakPerformance.Utility.Cache;

public class OverflowDataCacheException extends DataCacheNotCreateException {
	private static final long	serialVersionUID	= 1L;

	public OverflowDataCacheException(int p_maxCount) {
		super("The DataCache overflowed. The maximum count of the DataCache is " + p_maxCount + ".");
	}
}
