/*
 * Pairs an int date with an int time; _RECSET_HEADER holds two.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

public class _DATETIME
{
   int date;
   int  time;
}
