/*
 * Package-private holder of szFieldName, nOper and szOperand, with no behavior.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

public class _FLD_COND
{
    String szFieldName;
    int  nOper ;
    String szOperand;
}
