/*
 * A contract for objects that carry a string key and a long time and can be ordered against one
 * another, which SortedHashMap needs for keying and sorting.
 */
package PrireDex.PeakPerformance.Utility.Collections;

public interface ITimeObject	extends Comparable<ITimeObject>
{
	public String getKey();
	public long getTime();
}
