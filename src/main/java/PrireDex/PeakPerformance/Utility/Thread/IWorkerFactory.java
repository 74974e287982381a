/*
 * Creates workers for WorkerThreadPool, which passes itself and its service to each; the other
 * methods configure the factory and report cached pool size, queue size, thread count and thread
 * state.
 */
package PrireDex.PeakPerformance.Utility.Thread;

public interface IWorkerFactory
{
  public abstract IWorkerThread createNewWorkerThread(WorkerThreadPool p_workerThreadPool, 
                                                      IWorkerService p_workerService);

  public abstract void setUsingKey(boolean isUsingKey);
  public abstract void setName(String p_name);
  public abstract void setGenerationRule(IGenerationRule p_generationRule);
  public abstract int getCachedPoolSize();
  public abstract String getQueueSize();
  public abstract String getCurrentThreadSize();
  public abstract String getThreadState();
}
