/*
 * Runnable worker that WorkerThreadPool starts on its own Thread, stops, and queries for state,
 * performance figures and whether it holds a queue item.
 */
package PrireDex.PeakPerformance.Utility.Thread;

import java.util.Map;

public interface IWorkerThread
  extends Runnable
{
  public abstract String getName();
  public abstract boolean isReady();
  public abstract void setReturn(boolean p_return);
  public abstract WorkerThreadState getThreadState();
  public abstract void stop();
  public abstract Map<String, Object> getPerformance();
  public abstract boolean hasQueueItem(Object p_queueItem);
	
  public static enum WorkerThreadState
  {
	NON_ACTIVE,
	WORKING,
	WAITING
  }  
}
