/*
 * Looks pools up by name, so callers can borrow and return objects without holding pool
 * references.
 */
package PrireDex.PeakPerformance.Utility.Pool;

import java.util.Hashtable;

public class ObjectPoolManager 
{	
	private Hashtable hash = new Hashtable();	
	
	
	public synchronized boolean addObjectPool(ObjectPool pool)
	{
		boolean l_result = false;
		
        // A second pool with a name already taken is refused and false is returned, while the
        // first stays registered. On success the name is also printed to standard output.
        if (!this.hash.containsKey(pool.getName())) {
        	
			System.out.println(pool.getName());
		
            this.hash.put(pool.getName(), pool);
            l_result = true;
        }		
        
        return l_result;
	}
	
	
	public boolean isObjectPool(String name)
	{
		return this.hash.containsKey(name);
	}
	
	
	public Object getObject(String poolName) 
	{
		ObjectPool pool = (ObjectPool)this.hash.get(poolName);
		
		// An unknown name, a failure inside the pool and a null object all come back as null, so
		// callers cannot tell them apart.
		try {
			if (pool == null) {
				return null;
			}
			return pool.getObject();
		} catch(Exception e) {			
		}
		return null;
	}
	
	
	public void addObject(String poolName, Object object) 
	{
		ObjectPool pool = (ObjectPool)this.hash.get(poolName);
		
		if (pool != null) {
			pool.addObject(object);		
		}
	}
	
	
	public String getObjectPoolInfo(String p_poolName) 
	{
		String l_result = null;		
		
		ObjectPool l_pool = (ObjectPool)this.hash.get(p_poolName);		
		
		if (l_pool != null) {
			
			int l_availableSize = l_pool.getAvailableSize();
			int l_createdSize   = l_pool.getCreatedSize();			
			
			// inUse is derived: created 10 and available 3 give inUse 7. An unknown pool gives
			// null.
			l_result = "<pool" +
						" name=\""      + p_poolName + "\"" +
						" created=\""   + String.valueOf(l_createdSize) + "\"" +
				   	    " available=\"" + String.valueOf(l_availableSize) + "\"" +
				   	    " inUse=\""     + String.valueOf(l_createdSize - l_availableSize) + "\"" +
				   	    " />";
		}		
		
		return l_result;
	}	

}
