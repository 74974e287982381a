/*
 * A process-wide registry that builds named DataCache instances and keeps them in a TimeOutChecker
 * run by a daemon thread. initialize must run before createDataCache or getDataCache, because
 * cacheMap is null until then. createDataCache picks a controller from the eviction policy and
 * accuracy. It then picks a handler from the storage kind and value type, wraps it in a DataCache
 * and registers it under its name.
 */
package PrireDex.PeakPerformance.Utility.Cache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Class CacheManager
 * 
 */
public class CacheManager
{
    /**
     * DATA keeps values in memory; FILE chooses a file-backed handler based on the value type.
     */
    public enum DataType
    {
        FILE,
        DATA
    }
    
    /**
     * LRU ranks entries by last access time and LFU by frequency, while FIFO uses its own
     * controller and ignores accuracy.
     */
    public enum ControlType
    {
        LRU,
        LFU,
        FIFO
    }
    
    public static CacheManager getCacheManager()
    {
        return cacheManager;
    }
    
    /**
     * Created when the class loads; getCacheManager returns this instance.
     */
    public static CacheManager cacheManager = new CacheManager();
    
    /**
     * volatile so the unlocked first check in initialize sees a write made by another thread.
     */
    private volatile boolean  initialized  = false;
    /**
     * The maximum number of registered caches; -1 means unlimited.
     */
    private int      maxCount     = -1;
    private Object   lockObject   = new Object();
    
    private volatile TimeOutChecker cacheMap        = null;
    private Thread         timeOutChecker  = null;
    
    private CacheManager()
    {
    }
    
    /**
     * initialize
     * 
     * @param p_maxCount
     */
    public void initialize(int p_maxCount)
    {
        // Double-checked: the unlocked test skips locking after startup, and the locked retest
        // ensures only one thread creates the map and its thread.
        if(!initialized)
        {
            synchronized (lockObject)
            {
                if(!initialized)
                {
                    maxCount = p_maxCount;
                    
                    cacheMap = new TimeOutChecker(new HashMap<>());
                    timeOutChecker = new Thread(cacheMap);
                    // A daemon thread does not keep the JVM alive at exit.
                    timeOutChecker.setDaemon(true);
                    timeOutChecker.start();
                    
                    // Set last, so a thread that sees true also sees cacheMap and maxCount already
                    // assigned.
                    initialized = true;
                }
            }
        }
    }
    
    /**
     * createDataCache
     * 
     * @param <T>
     * @param p_name
     * @param p_valueType
     * @param p_dataType
     * @param p_controlType
     * @param p_maxCount
     * @param p_accuracy        condition the p_controlType parameter's value is LRU or LFU.
     * @param p_maxLimitTime
     *
     * @return <p>DataCache<T></p>
     * @throws DuplicateException
     * @throws OverflowDataCacheException
     * @throws DataCacheNotCreateException
     */
    @SuppressWarnings("unchecked")
    public <T> DataCache<T> createDataCache(String      p_name,
                                            Class<T>    p_valueType,
                                            DataType    p_dataType,
                                            ControlType p_controlType,
                                            int         p_maxCount,
                                            float       p_accuracy,
                                            long        p_maxLimitTime,
                                            boolean     p_persistency) 
        throws DuplicateException, OverflowDataCacheException, DataCacheNotCreateException
    {
        IDataHandler<T> l_dataHandler = null;
        DataCache<T> l_result = null;
        
        // -1 is the only non-positive count accepted (unlimited); for example, 0 or -5 is
        // rejected.
        if(p_maxCount < 1 && p_maxCount != -1)
        {
            throw new DataCacheNotCreateException("Can not accept " + p_maxCount + " as the max count of the data cache.");
        }

        if(cacheMap.getDataCache(p_name) != null)
        {
            throw new DuplicateException();
        }

        // For example, with maxCount 3 and three caches already registered, a fourth request
        // throws.
        if(cacheMap.size() >= maxCount && maxCount != -1)
        {
            throw new OverflowDataCacheException(maxCount);
        }
        
        if(DataType.DATA == p_dataType)
        {
            IDataController<T> l_dataController = null;
            
            switch(p_controlType)
            {
                case LRU :
                {
                    // Accuracy within [0.1, 0.9] selects the approximate controller, and anything
                    // else selects the exact one; for example, 0.05 gives LeastUsedController.
                    if(p_accuracy < 0.1 || p_accuracy > 0.9)
                    {
                        l_dataController = new LeastUsedController<>(new LastAccessTimeCacheInfoFactory(), p_maxCount, p_maxLimitTime);
                    }
                    else
                    {
                        l_dataController = new ApproximativeLeastUsedController<>(new LastAccessTimeCacheInfoFactory(), p_maxCount, p_accuracy, p_maxLimitTime);
                    }
                    break;
                }
                case LFU :
                {
                    if(p_accuracy < 0.1 || p_accuracy > 0.9)
                    {
                        l_dataController = new LeastUsedController<>(new FrequencyCacheInfoFactory(), p_maxCount, p_maxLimitTime);
                    }
                    else
                    {
                        l_dataController = new ApproximativeLeastUsedController<>(new FrequencyCacheInfoFactory(), p_maxCount, p_accuracy, p_maxLimitTime);
                    }
                    break;
                }
                case FIFO :
                {
                    l_dataController = new FIFOController<>(p_maxCount, p_maxLimitTime);
                    break;
                }
            }
            
            l_dataHandler = new MemoryDataHandler<>(l_dataController);
        }
        else
        {
            // Matched by class name: String values get a handler whose controller holds
            // FileOutputStream values, and all other types get an object handler over File values.
            if(p_valueType.getName().equals("java.lang.String"))
            {
                IDataController<FileOutputStream> l_dataController = null;
                
                switch(p_controlType)
                {
                    case LRU :
                    {
                        if(p_accuracy < 0.1 || p_accuracy > 0.9)
                        {
                            l_dataController = new LeastUsedController<>(new LastAccessTimeCacheInfoFactory(), p_maxCount, p_maxLimitTime);
                        }
                        else
                        {
                            l_dataController = new ApproximativeLeastUsedController<>(new LastAccessTimeCacheInfoFactory(), p_maxCount, p_accuracy, p_maxLimitTime);
                        }
                        break;
                    }
                    case LFU :
                    {
                        if(p_accuracy < 0.1 || p_accuracy > 0.9)
                        {
                            l_dataController = new LeastUsedController<>(new FrequencyCacheInfoFactory(), p_maxCount, p_maxLimitTime);
                        }
                        else
                        {
                            l_dataController = new ApproximativeLeastUsedController<>(new FrequencyCacheInfoFactory(), p_maxCount, p_accuracy, p_maxLimitTime);
                        }
                        break;
                    }
                    case FIFO :
                    {
                        l_dataController = new FIFOController<>(p_maxCount, p_maxLimitTime);
                        break;
                    }
                }
                
                // The cast is unchecked because T is known to be String only from the name test,
                // hence the suppressed warning.
                l_dataHandler = (IDataHandler<T>) new StringFileDataHandler(l_dataController, p_name, p_persistency);
            }
            else
            {
                IDataController<File> l_dataController = null;
                
                switch(p_controlType)
                {
                    case LRU :
                    {
                        if(p_accuracy < 0.1 || p_accuracy > 0.9)
                        {
                            l_dataController = new LeastUsedController<>(new LastAccessTimeCacheInfoFactory(), p_maxCount, p_maxLimitTime);
                        }
                        else
                        {
                            l_dataController = new ApproximativeLeastUsedController<>(new LastAccessTimeCacheInfoFactory(), p_maxCount, p_accuracy, p_maxLimitTime);
                        }
                        break;
                    }
                    case LFU :
                    {
                        if(p_accuracy < 0.1 || p_accuracy > 0.9)
                        {
                            l_dataController = new LeastUsedController<>(new FrequencyCacheInfoFactory(), p_maxCount, p_maxLimitTime);
                        }
                        else
                        {
                            l_dataController = new ApproximativeLeastUsedController<>(new FrequencyCacheInfoFactory(), p_maxCount, p_accuracy, p_maxLimitTime);
                        }
                        break;
                    }
                    case FIFO :
                    {
                        l_dataController = new FIFOController<>(p_maxCount, p_maxLimitTime);
                        break;
                    }
                }
                
                l_dataHandler = new ObjectFileDataHandler<>(l_dataController, p_name, p_persistency);
            }
        }
        
        l_result = new DataCache<T>(l_dataHandler);
        
        // Registered only after construction succeeds, so a failed build leaves no entry under the
        // name.
        cacheMap.setDataCache(p_name, l_result);
        
        return l_result;
    }
    
    /**
     * getDataCache
     * 
     * @param <T>
     * @param p_name
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> DataCache<T> getDataCache(String p_name)
    {
        DataCache<T> l_result = null;
        
        try
        {
            // Null is returned when no cache has the name or when a ClassCastException is thrown
            // during the lookup.
            l_result = cacheMap.getDataCache(p_name);
        }
        catch(ClassCastException e)
        {
            ;
        }
        
        return l_result;
    }

}
