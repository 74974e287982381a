/*
 * Keeps a bounded set of workers made by an IWorkerFactory, each run on its own Thread.
 * getWorkerThread hands out an idle worker, creates one while fewer than the maximum exist, or
 * else waits for one to come back through addWorkerThread; lockObject guards the created and
 * available lists and their cached sizes. initialize starts the minimum workers, and close ends
 * the pool by stopping idle workers and waiting until every outstanding one has been returned. The
 * reporting methods walk the created list without taking the lock.
 */
package PrireDex.PeakPerformance.Utility.Thread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkerThreadPool
{
  private final IWorkerFactory workerFactory;
  private final IWorkerService workerService;
  /**
   * Every worker this pool started and has not removed; only members of it are accepted back by
   * addWorkerThread.
   */
  private final ArrayList<IWorkerThread> created;
  /**
   * Idle workers, appended on return and handed out from index 0, so the longest-idle worker is
   * reused first.
   */
  private final ArrayList<IWorkerThread> available;
  /**
   * Cached sizes, updated under lockObject after each list change.
   */
  private int availableSize = 0;
  private int createdSize = 0;
  private final int minThreads;
  private final int maxThreads;
  private final Object lockObject = new Object();
  /**
   * Set once by close; afterwards returned workers are stopped instead of made available.
   */
  private boolean closed = false;

  public WorkerThreadPool(IWorkerFactory p_workerFactory,
                          IWorkerService p_workerService,
                          int p_min,
                          int p_max)
  {
    this.workerFactory = p_workerFactory;
    this.workerService = p_workerService;
    created = new ArrayList<IWorkerThread>();
    available = new ArrayList<IWorkerThread>();
    minThreads = p_min;
    maxThreads = p_max;
  }

  public void initialize()
  {
    init();
  }

  /**
   * Starts minThreads workers and records them in created only; none enter available until handed
   * back through addWorkerThread, so early getWorkerThread calls create further workers while
   * createdSize is below maxThreads.
   */
  private void init()
  {
    IWorkerThread l_workerThread = null;
    for (int i = 0; i < minThreads; i++)
    {
      l_workerThread = workerFactory.createNewWorkerThread(this, workerService);
      created.add(l_workerThread);
      l_workerThread.setReturn(true);
      Thread l_thread = new Thread(l_workerThread);
      l_thread.setName(l_workerThread.getName());
      l_thread.start();
    }
    createdSize = created.size();
  }

  public void addWorkerThread(IWorkerThread p_worker)
  {
    synchronized (lockObject)
    {
      // Ignores workers of another pool and duplicate returns, so a worker handed back twice is
      // queued once.
      if (created.contains(p_worker)
      &&  !available.contains(p_worker))
      {
        // After close the worker is dropped and stopped; close polls created until this has
        // happened for every busy worker.
        if (closed)
        {
          created.remove(p_worker);
          createdSize = created.size();
          p_worker.stop();
        }
        else
        {
          available.add(p_worker);
          availableSize = available.size();
          // Wakes getWorkerThread calls waiting on a full pool.
          lockObject.notifyAll();
        }
      }
    }
  }

  public int getCreatedSize()
  {
    return createdSize;
  }

  public int getAvailableSize()
  {
    // Gives how many more workers may still be created, not the idle count: with maxThreads 8 and
    // 5 created it returns 3.
    return maxThreads - createdSize;
  }

  public IWorkerThread getWorkerThread()
  {
    IWorkerThread l_workerThread = null;
    if (!closed)
    {
      synchronized (lockObject)
      {
        try
        {
          if (availableSize > 0)
          {
            l_workerThread = available.remove(0);
            availableSize = available.size();
            l_workerThread.isReady();
          }
          else
          {
            // At the limit, waits in 100 ms slices, releasing lockObject each time so
            // addWorkerThread can return a worker; a close in the meantime makes this return null.
            if (maxThreads <= createdSize)
            {
              // pool is full: wait until a worker is returned
              while (true)
              {
                if (availableSize > 0)
                {
                  break;
                }
                // a pool closed meanwhile stops returned workers instead of making them available
                if (closed)
                {
                  return null;
                }
                lockObject.wait(100);
              }
              l_workerThread = available.remove(0);
              availableSize = available.size();
              l_workerThread.isReady();
            }
            else
            {
              // Below the limit a new worker is created, registered and started at once; it goes
              // straight to the caller without passing through available.
              l_workerThread = workerFactory.createNewWorkerThread(this, workerService);
              created.add(l_workerThread);
              createdSize = created.size();
              Thread l_thread = new Thread(l_workerThread);
              l_thread.setName(l_workerThread.getName());
              l_thread.start();
              l_workerThread.isReady();
              l_workerThread.setReturn(true);
            }
          }
        }
        catch (InterruptedException ie)
        {
          // Restores the interrupt flag; the method then returns null.
          Thread.currentThread().interrupt();
        }
      }
    }
    return l_workerThread;
  }
  
  /**
   * Snapshot of each created worker's state by name; a later worker with the same name replaces an
   * earlier entry, and any exception ends the walk with what was gathered so far.
   */
  public HashMap<String, IWorkerThread.WorkerThreadState> getThreadState()
  {
    HashMap<String, IWorkerThread.WorkerThreadState> l_result = new HashMap<String, IWorkerThread.WorkerThreadState>();
    int l_size = created.size();
    IWorkerThread l_workerThread = null;
    try
    {
      for (int i = 0; i < l_size; i++)
      {
        l_workerThread = created.get(i);
        l_result.put(l_workerThread.getName(), l_workerThread.getThreadState());
      }
    }
    catch (Throwable e)
    {
    }
    return l_result;
  }

  /**
   * Stops and removes the idle workers, then blocks, polling every 500 ms, until every busy worker
   * has been handed back through addWorkerThread and removed.
   */
  public void close()
  {
    synchronized (lockObject)
    {
      closed = true;
      for (IWorkerThread l_worker : available)
      {
        created.remove(l_worker);
        l_worker.stop();
      }
      available.clear();
      availableSize = 0;
      createdSize = created.size();
    }
    // Polls outside the lock so addWorkerThread can still remove returned workers; exceptions,
    // including interruption, are ignored and polling continues.
    while (true)
    {
      try
      {
        if (created.size() == 0)
        {
          return;
        }
        Thread.sleep(500);
      }
      catch (Throwable e)
      {
      }
    }
  }

  /**
   * Merges every worker's performance map into one; on a duplicate key the later worker's value
   * wins, and a null map is skipped.
   */
  public Map<String, Object> getPerformance()
  {
    Map<String, Object> l_result = new HashMap<String, Object>();
    int l_size = created.size();
    IWorkerThread l_workerThread = null;
    try
    {
      for (int i = 0; i < l_size; i++)
      {
        l_workerThread = created.get(i);
        Map<String, Object> l_performance = l_workerThread.getPerformance();
        if (l_size != 0
        &&  l_performance != null) 
        {
        	l_result.putAll(l_performance);
        }
      }
    }
    catch (Throwable e)
    {
    }
    return l_result;
  }

  /**
   * Counts created workers whose state is WORKING; an exception stops the count and returns what
   * was counted so far.
   */
  public int getWorkingSize()
  {
    int l_workingSize = 0;
    try
    {
      for (IWorkerThread l_workerThread : created)
      {
        if (l_workerThread.getThreadState() == IWorkerThread.WorkerThreadState.WORKING)
        {
          l_workingSize++;
        }
      }
    }
    catch (Throwable e)
    {
    }
    return l_workingSize;
  }

  /**
   * True as soon as any created worker reports the item; false if none does or an exception
   * occurs.
   */
  public boolean hasQueueItem(Object p_queueItem)
  {
    int l_size = created.size();
    IWorkerThread l_worker = null;
    try
    {
      for (int i = 0; i < l_size; i++)
      {
        l_worker = created.get(i);
        if (l_worker.hasQueueItem(p_queueItem))
        {
          return true;
        }
      }
      return false;
    }
    catch (Throwable e)
    {
      return false;
    }
  }
}
