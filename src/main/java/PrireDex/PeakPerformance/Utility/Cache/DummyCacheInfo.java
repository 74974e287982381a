/*
 * Cache info that records nothing and compares every instance as equal, so any ranking based on it
 * treats all entries as tied.
 */
package PrireDex.PeakPerformance.Utility.Cache;

/**
 * Class DummyCacheInfo
 *
 */
class DummyCacheInfo implements ICacheInfo<DummyCacheInfo>
{

    @Override
    public void clearCacheInfo()
    {
    }

    @Override
    public void updateCacheInfo()
    {
    }

    @Override
    public int compareTo(DummyCacheInfo p_info)
    {
        return 0;
    }
}
