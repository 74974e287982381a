/*
 * A FIFO queue for passing items between threads, synchronized on the queue itself. dequeue waits
 * in slices of waitInterval milliseconds (5000 by default) and returns null once the queue is
 * closed. enqueue appends an item and wakes one waiting thread, and close marks the queue closed
 * and drops pending items.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.util.LinkedList;

public class ThreadQueue<V>
{
	private LinkedList<V>	list		= null;
	private boolean			isClosed	= false;
	private final int		waitInterval;
	
	public ThreadQueue()
	{
		this.waitInterval = 5000;
		this.list = new LinkedList<V>();
	}
	
	public ThreadQueue(int p_waitInterval)
	{
		// A non-positive interval falls back to 5000, so 0 or -1 gives 5000.
		if (p_waitInterval > 0)
		{
			this.waitInterval = p_waitInterval;
		}
		else
		{
			this.waitInterval = 5000;
		}
		this.list = new LinkedList<V>();
	}
	
	public int getWaitInterval()
	{
		return this.waitInterval;
	}
	
	public int getCount()
	{
		synchronized (this)
		{
			return this.list.size();
		}
	}

	/**
	 * Blocks until an item arrives, waking at least every wait interval to check for close. Returns null
	 * after close or on interruption.
	 */
	public V dequeue()
	{
		Object rtnObject = null;

		while (!this.isClosed)
		{
			synchronized (this)
			{
				try
				{
					if (this.list.size() > 0)
					{

						return this.list.removeFirst();
					}
					else
					{
						// wait releases the monitor; after a timeout or notify the loop re-checks
						// the closed flag and then the list.
						this.wait(this.waitInterval);
					}
					
				}
				catch (Exception e)
				{
					// An interruption during wait ends up here and returns null.
					return (V) rtnObject;
				}
			}
		}
		return (V) rtnObject;
	}

	public void enqueue(V p_object)
	{
		// Items enqueued after close are dropped.
		if (!this.isClosed)
		{
			synchronized (this)
			{
				try
				{
					this.list.addLast(p_object);
					// notify wakes one waiter, matching one new item.
					this.notify();
				}
				catch (Exception e)
				{
					LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), StringHandler.getStackTrace(e), LogExecuter.RUN);
				}
			}
		}
	}

	public void close()
	{
		synchronized (this)
		{
			this.isClosed = true;
			this.list.clear();
			// Only one waiter is woken; any others see the closed flag after their current wait
			// interval ends.
			this.notify();
		}
	}

	public void clear()
	{
		synchronized (this)
		{
			this.list.clear();
			this.notify();
		}
	}
}
