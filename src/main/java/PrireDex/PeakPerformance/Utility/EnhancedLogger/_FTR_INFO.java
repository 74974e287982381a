/*
 * Package-private holder: ints nSessID and nCondCnt, and string nCheckDel.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

public class _FTR_INFO
{
     int nSessID;
     int nCondCnt;
     String nCheckDel;
}
