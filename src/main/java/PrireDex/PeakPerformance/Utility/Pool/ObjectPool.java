/*
 * Names a pool and lets callers borrow, return and count its objects.
 */
package PrireDex.PeakPerformance.Utility.Pool;

public interface ObjectPool 
{
	public String getName();
				
	public Object getObject() throws Exception;
		
	public void addObject(Object obj);

	public int getCreatedSize();

	public int getAvailableSize();
}
