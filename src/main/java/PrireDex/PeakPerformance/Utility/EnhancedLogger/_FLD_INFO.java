/*
 * Package-private holder: ints ID, nType, nLength and string szName.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

public class _FLD_INFO
{
    int ID;
    int nType;
    int nLength;
    String szName;
}
