/*
 * Wraps one cached value together with its cache info and last access time. Every read or write of
 * the value refreshes both, which lets controllers rank entries by use. Parent and child links
 * form a doubly linked chain that stays consistent whichever side is set.
 */
package PrireDex.PeakPerformance.Utility.Cache;

/**
 * Class DataContainer
 *
 * @param <C>
 * @param <V>
 */
class DataContainer<C extends ICacheInfo<C>, V>
{
    private DataContainer<C,V> parent = null;
    private DataContainer<C,V> child  = null;
    
    private V data;
    private C cacheInfo;
    /**
     * Milliseconds from System.currentTimeMillis, first stamped at construction.
     */
    private long lastAccessTime = -1;
    
    DataContainer(C p_cacheInfo)
    {
        cacheInfo = p_cacheInfo;
        lastAccessTime = System.currentTimeMillis();
    }
    
    /**
     * Even a plain read counts as an access.
     */
    V getData()
    {
        updateCacheInfo();
        return data;
    }
    
    void setData(V p_data)
    {
        data = p_data;
        updateCacheInfo();
    }
    
    private void updateCacheInfo()
    {
        lastAccessTime = System.currentTimeMillis();
        cacheInfo.updateCacheInfo();
    }
    
    /**
     * Resets the usage statistics but still stamps the current time, so a recycled container does
     * not look idle.
     */
    void clearCacheInfo()
    {
        lastAccessTime = System.currentTimeMillis();
        cacheInfo.clearCacheInfo();
    }
    
    C getCacheInfo()
    {
        return cacheInfo;
    }
    
    long getLastAccessTime()
    {
        return lastAccessTime;
    }
    
    int compareCacheInfo(DataContainer<C, V> p_compare)
    {
        return cacheInfo.compareTo(p_compare.getCacheInfo());
    }
    
    DataContainer<C,V> getParent()
    {
        return parent;
    }
    
    void setParent(DataContainer<C,V> p_parent)
    {
        parent = p_parent;
        // Also sets the parent's child to this; the check stops the mutual setParent/setChild
        // calls once both sides agree. A previous parent's child link is not cleared.
        if (parent != null && (parent.getChild() == null || parent.getChild() != this))
        {
            parent.setChild(this);
        }
    }
    
    DataContainer<C,V> getChild()
    {
        return child;
    }

    void setChild(DataContainer<C,V> p_child)
    {
        child = p_child;
        // Mirrors setParent; passing null clears only this side of the link.
        if (child != null && (child.getParent() == null || child.getParent() != this))
        {
            child.setParent(this);
        }
    }
    
}
