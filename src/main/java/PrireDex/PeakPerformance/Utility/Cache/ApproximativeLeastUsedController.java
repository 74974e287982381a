/*
 * A bounded key-value cache that, when full, evicts an approximate rather than exact least-ranked
 * entry: it scans entries in index order and stops after rankCount comparisons. Each value is
 * wrapped in a DataContainer whose cache info, made by the factory, defines the ranking through
 * compareCacheInfo. The ListHashMap is used both by key for lookups and by index for scans. Every
 * operation on it holds lockObject. checkTimeOut removes entries idle longer than timeOut and
 * returns their values.
 */
package PrireDex.PeakPerformance.Utility.Cache;

import PrireDex.PeakPerformance.Utility.Collections.ListHashMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Class ApproximativeLeastUsedController
 *
 * @param <C> cache info class.<br>
 * @param <V> managed data class.
 */
public class ApproximativeLeastUsedController<C extends ICacheInfo<C>, V> implements IDataController<V>
{
    /**
     * The number of comparisons before eviction stops scanning; for example, maxCount 100 with
     * accuracy 0.5 gives 50.
     */
    private final int rankCount;
    
    /**
     * -1 means no size limit.
     */
    protected final int maxCount;
    
    /**
     * Idle limit in milliseconds; -1 disables expiry.
     */
    private final long timeOut;
    
    private final ICacheInfoFactory<C> cacheInfoFactory;
    
    private ListHashMap<String, DataContainer<C, V>> container  = new ListHashMap<String, DataContainer<C, V>>();
    
    protected final Object                                  lockObject = new Object();
    
    /**
     * ApproximativeLeastUsedController
     * 
     * @param p_cacheInfoFactory
     * @param p_maxCount
     * @param p_accuracy        a rank count threshold.
     * @param p_timeOut
     */
    ApproximativeLeastUsedController(ICacheInfoFactory<C> p_cacheInfoFactory, int p_maxCount, float p_accuracy, long p_timeOut)
    {
        cacheInfoFactory = p_cacheInfoFactory;
        
        // Any value below 1, including 0, is treated as unlimited.
        if (p_maxCount < 1)
            maxCount = -1;
        else
            maxCount = p_maxCount;
        
        if (p_timeOut < 1)
            timeOut = -1;
        else
            timeOut = p_timeOut;
        
        // Accuracy outside the open range (0, 1) falls back to 0.7. Because accuracy is below 1,
        // rankCount is always below maxCount. With maxCount -1 the cast gives 0, which is never
        // used because eviction requires a limit.
        if (p_accuracy > 0.0 && p_accuracy < 1.0)
        {
            rankCount = (int) (maxCount * p_accuracy);
        }
        else
        {
            rankCount = (int) (maxCount * 0.7);
        }
    }

    /* (non-Javadoc)
     * @see Cache.IDataController#checkTimeOut()
     */
    public List<V> checkTimeOut()
    {
        List<V> l_result = null;
        // Returns null, not an empty list, when expiry is disabled.
        if (timeOut != -1)
        {
            l_result = new ArrayList<V>();
            DataContainer<C, V> l_data = null;
            
            // Read once before the scan, so every entry is measured against the same instant.
            long l_currentTime = System.currentTimeMillis();
            
            synchronized (lockObject)
            {
                for (int i = 0; i < container.size(); i++)
                {
                    l_data = container.get(i);
                    
                    if ((l_currentTime - l_data.getLastAccessTime()) > timeOut)
                    {
                        // The index is decremented so the entry that shifts into slot i is checked
                        // next.
                        l_data = container.remove(i--);
                        l_result.add(l_data.getData());
                    }
                }
            }
        }
        
        return l_result;
    }
    
    /* (non-Javadoc)
     * @see Cache.IDataController#removeData(java.lang.String)
     */
    public V removeData(String p_key)
    {
        V l_result = null;
        DataContainer<C, V> l_data = null;
        
        synchronized (lockObject)
        {
            l_data = container.remove(p_key);
            
            if (l_data != null)
                l_result = l_data.getData();
        }
        
        return l_result;
    }

    /* (non-Javadoc)
     * @see Cache.IDataController#getData(java.lang.String)
     */
    public V getData(String p_key)
    {
        V l_result = null;
        DataContainer<C, V> l_data = null;
        
        synchronized (lockObject)
        {
            // Reading through DataContainer.getData refreshes access time and cache info, so
            // lookups count as use.
            l_data = container.get(p_key);
            
            if (l_data != null)
            {
                l_result =  l_data.getData();
            }
        }
        
        return l_result;
    }

    /* (non-Javadoc)
     * @see Cache.IDataController#setData(java.lang.String, java.lang.Object)
     */
    public V setData(String p_key, V p_data)
    {
        V l_result = null;
        
        // A null value stores nothing and returns null.
        if (p_data != null)
        {
            DataContainer<C, V> l_data = null;
            
            synchronized (lockObject)
            {
                l_data = container.get(p_key);
                
                if (l_data != null)
                {
                    // An existing key is updated in place and its old value is not returned.
                    l_data.setData(p_data);
                }
                else
                {
                    if(container.size() >= maxCount && maxCount != -1)
                    {
                        int l_rank = -1;
                        int l_targetIndex = 0;
                        DataContainer<C, V> l_tmpData = null;
                        for(int i = 0 ; i < container.size() ; i++)
                        {
                            l_tmpData = container.get(i);
                            // The first scanned entry becomes the first candidate; l_rank counts
                            // the entries examined after it.
                            if(l_data == null)
                            {
                                l_data = l_tmpData;
                                l_rank++;
                            }
                            else
                            {
                                // A positive compare result makes the scanned entry the new
                                // candidate, so the candidate is the lowest-comparing entry seen
                                // so far.
                                if(l_data.compareCacheInfo(l_tmpData) > 0)
                                {
                                    l_data = l_tmpData;
                                    l_targetIndex = i;
                                    l_rank++;
                                }
                                else
                                {
                                    l_rank++;
                                }
                            }
                            
                            // The scan stops once rankCount + 1 entries have been examined. For
                            // example, with rankCount 2 it stops at i = 2. Since rankCount is
                            // below maxCount and size is at least maxCount, this point is always
                            // reached.
                            if(l_rank == rankCount)
                            {
                                l_result = l_data.getData();
                                // The evicted container is reused under the new key. Its cache
                                // info is cleared so the new value starts with fresh statistics,
                                // and the evicted value is returned.
                                container.remove(l_targetIndex);
                                l_data.setData(p_data);
                                l_data.clearCacheInfo();
                                container.put(p_key, l_data);
                                break;
                            }
                        }
                    }
                    else
                    {
                        l_data = new DataContainer<C, V>(cacheInfoFactory.getCacheInfo());
                        l_data.setData(p_data);
                        container.put(p_key, l_data);
                    }
                }
            }
        }
        return l_result;
    }

    /* (non-Javadoc)
     * @see Cache.IDataController#clear()
     */
    public List<V> clear()
    {
        List<V> l_result = null;
        DataContainer<C, V> l_data = null;
        
        synchronized (lockObject)
        {
            l_result = new ArrayList<V>();
            
            // Values are collected in index order before the container is emptied.
            for (int i = 0; i < container.size(); i++)
            {
                l_data = container.get(i);
                
                l_result.add(l_data.getData());
            }
            
            container.clear();
        }
        
        return l_result;
    }

	/**
	 * Unlike getData, this check leaves access time and cache info untouched.
	 */
	public boolean containsCacheData(String p_key) {
		synchronized (lockObject) {
			return container.containsKey(p_key);
		}
	}
}
