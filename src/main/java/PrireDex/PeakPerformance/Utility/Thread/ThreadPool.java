/*
 * Runs queued EventAction tasks on a fixed set of ThreadPoolThread workers made in the
 * constructor, each of which takes work through getTask. addTask either wraps a target, method
 * name and arguments into an EventAction or enqueues a ready one.
 */
package PrireDex.PeakPerformance.Utility.Thread;

import PrireDex.PeakPerformance.Utility.Collections.ThreadQueue;
import PrireDex.PeakPerformance.Utility.Event.EventAction;

import java.util.ArrayList;
import java.util.Iterator;

public class ThreadPool 
{
  private ThreadQueue queue = new ThreadQueue();
  private int maxThreads;
  private ArrayList list;

  public ThreadPool(String name, int numThreads) 
  {
    maxThreads = numThreads;
    // With zero or fewer threads no list is made, and getAvailableThreads then reports 0.
    if (maxThreads > 0)
      list = new ArrayList();
    for (int i = 0; i < maxThreads; i++) 
    {
      list.add(new ThreadPoolThread(this, name));
    }
  }

  /**
   * Counts the threads currently executing a task, not the idle ones.
   */
  public int getAvailableThreads()
  {
    int count = 0;
    Iterator iter = null;
    ThreadPoolThread thread = null;
    if (list != null)
    {
      iter = list.iterator();
      while (iter.hasNext())
      {
        thread = (ThreadPoolThread)iter.next();
        if (thread.isActive())
          count++;
      }
    }
    return count;
  }
  
  public int getCurrentTaskSize()
  {
    return queue.getCount();
  }

  public void addTask(Object target, String methodName, 
                        Object[] parameters) 
  {
    EventAction task = null;

    // A null target or a null or empty method name is dropped silently; errors building the task
    // are printed, not thrown.
    if (target != null && methodName != null && 
        !methodName.equals(""))
    {
      try
      {
        task = new EventAction(target, methodName, parameters);
        queue.enqueue(task);
      }
      catch (Exception ex)
      {
        ex.printStackTrace(System.out);
      }
    }
  }
  
  public void addTask(final EventAction task)
  {
    queue.enqueue(task);
  }
  
  public EventAction getTask()
  {
    return (EventAction)queue.dequeue();
  }
}
