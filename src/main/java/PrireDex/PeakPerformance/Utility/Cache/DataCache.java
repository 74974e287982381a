/*
 * A thin facade whose methods each pass straight to the IDataHandler chosen in
 * CacheManager.createDataCache. The constructor is package-private, so instances come only from
 * code in this package.
 */
package PrireDex.PeakPerformance.Utility.Cache;

/**
 * Class DataCache
 *
 * @param <T>
 */
public class DataCache<T>
{
    private final IDataHandler<T> dataHandler;
    
    DataCache(IDataHandler<T> p_dataHandler)
    {
        dataHandler = p_dataHandler;
    }
    
    /**
     * getCacheData
     * 
     * @param p_key
     * @return
     */
    public T getCacheData(String p_key)
    {
        return dataHandler.getCacheData(p_key);
    }
    
    /**
     * removeCacheData
     * 
     * @param p_key
     * @return
     */
    public T removeCacheData(String p_key)
    {
        return dataHandler.removeCacheData(p_key);
    }
    
    
    /**
     * setCacheData
     * 
     * @param p_key
     * @param p_value
     * @return
     */
    public T setCacheData(String p_key, T p_value)
    {
        return dataHandler.setCacheData(p_key, p_value);
    }
    
    /**
     * containsCachedData
     * 
     * @param p_key
     * @return
     */
    public boolean containsCachedData(String p_key)
    {
        return dataHandler.containsCacheData(p_key);
    }
    
    /**
     * Package-private, so expiry sweeps can be started only from inside the package.
     */
    void checkTimeOut()
    {
        dataHandler.checkTimeOut();
    }

    
    public void clear()
    {
        dataHandler.clear();
    }
}
