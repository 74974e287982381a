package PrireDex.PeakPerformance.Utility.EnhancedLogger;

/**
 * Its layout matches bytes 0-71 of the record built in makeLogRecrod.
 */
public class _RECSET_HEADER
{
    char[] szTableName = new char [48];
    _DATETIME dtMinTime = new _DATETIME();  // Min Time of contained records
    _DATETIME dtMaxTime = new _DATETIME();  // Max Time of contained records
    int nRecCnt;         // Total contained records
    int nBodySize;
}
