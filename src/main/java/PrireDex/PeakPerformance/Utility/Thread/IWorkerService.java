/*
 * Memberless type that WorkerThreadPool hands to its factory per new worker.
 */
package PrireDex.PeakPerformance.Utility.Thread;

public interface IWorkerService
{
}
