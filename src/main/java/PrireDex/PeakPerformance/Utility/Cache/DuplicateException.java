/*
 * Checked exception thrown when a cache is created under a name that is already registered.
 */
package PrireDex.PeakPerformance.Utility.Cache;

/**
 * Class DuplicateException
 */
public class DuplicateException extends Exception
{
    private static final long serialVersionUID = 1L;
}
