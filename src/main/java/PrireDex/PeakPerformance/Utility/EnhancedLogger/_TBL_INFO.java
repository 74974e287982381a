/*
 * Package-private holder pairing string szName with int nFldCnt.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

public class _TBL_INFO
{
    String szName;
    int nFldCnt;
}
