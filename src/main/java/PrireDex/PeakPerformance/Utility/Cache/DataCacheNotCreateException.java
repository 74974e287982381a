/*
 * Checked exception raised when a cache cannot be built, carrying a message such as the rejected
 * max count.
 */
package PrireDex.PeakPerformance.Utility.Cache;

/**
 * Class DataCacheNotCreateException
 * 
 */
public class DataCacheNotCreateException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    public DataCacheNotCreateException(String p_message)
    {
        super(p_message);
    }
}
