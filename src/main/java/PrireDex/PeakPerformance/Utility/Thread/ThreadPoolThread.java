/*
 * Worker for ThreadPool that endlessly takes a task from the pool and executes it, flagging itself
 * active while the task runs.
 */
package PrireDex.PeakPerformance.Utility.Thread;

import PrireDex.PeakPerformance.Utility.Event.EventAction;

public class ThreadPoolThread 
    extends Thread 
{
  private Thread thread;
  private boolean active = false;
  private ThreadPool tp;
  EventAction task ;

  ThreadPoolThread(ThreadPool tp, String name) 
  {
    this.tp = tp;
    // The loop runs on this inner Thread, started here, so the worker is live once constructed.
    this.thread = new Thread(this, name);
    this.thread.start();
  }

  public void run() 
  {
    while(true)
    {
      try 
      {
        task = tp.getTask();
        active = true;
        task.execute();
        active = false;
      }
      catch (Exception ex)
      {
        // Any exception, from fetching or executing, clears the flag and the loop continues.
        active = false;
        ex.printStackTrace();
      }
    }
  }

  public boolean isActive()
  {
    return active;
  }

}
