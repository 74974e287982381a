/*
 * Groups ListObjectPool instances by name in a Hashtable, creating a name's pool on its first
 * setObject. Per-name calls look up that pool and delegate to it, and the total counts and
 * clearLeastObject walk every pool while holding the Hashtable's monitor. Objects are
 * TimedObjects, so each pool can drop ones idle since a given Date.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class HashObjectPool
{
	private Hashtable<String, ListObjectPool>	hashPool	= null;
	private final String						name;
	
	public HashObjectPool(String p_name)
	{
		this.name = p_name;
		this.hashPool = new Hashtable<String, ListObjectPool>();
	}

	public String getName()
	{
		return this.name;
	}
	
	
	public TimedObject getObject(String p_name)
	{
		TimedObject l_result = null;

		// A null or empty name returns null without a lookup.
		if ((p_name != null) && (!p_name.equals("")))
		{
			ListObjectPool pool = this.hashPool.get(p_name);

			if (pool != null)
			{
				l_result = pool.getObject();
			}
		}
		return l_result;
	}

	public void setObject(String p_name, TimedObject p_object)
	{
		setObject(p_name, p_object, true);
	}

	public void setObject(String p_name, TimedObject p_object, boolean p_isSetAvailablePool)
	{
		ListObjectPool pool = this.hashPool.get(p_name);
		if (pool == null)
		{
			// putIfAbsent followed by a fresh get means threads creating the same name at once all
			// get the single pool that won.
			this.hashPool.putIfAbsent(p_name, new ListObjectPool(p_name));
			pool = this.hashPool.get(p_name);
		}
		// ListObjectPool's methods synchronize on the pool itself, so this lock is the same
		// monitor they take.
		synchronized (pool)
		{
			pool.setObject(p_object, p_isSetAvailablePool);
		}
	}

	public void removeObject(String p_name, TimedObject p_object)
	{
		ListObjectPool pool = this.hashPool.get(p_name);
		// The name must already have a pool; for an unknown name pool is null and synchronized
		// throws NullPointerException.
		synchronized (pool)
		{
			pool.removeObject(p_object);
		}
	}

	public long getAvailableObjectCount()
	{
		long l_available = 0L;
		// Hashtable methods lock on the table itself, so holding its monitor keeps puts out while
		// the values are walked.
		synchronized (this.hashPool)
		{
			try
			{
				Iterator<ListObjectPool> iter = this.hashPool.values().iterator();
				ListObjectPool pool = null;

				while (iter.hasNext())
				{
					pool = iter.next();
					// Per-pool int counts are summed into a long.
					l_available += pool.getAvailableObjectCount();
				}
			}
			catch (Exception e)
			{
				LogExecuter executer = LogExecuter.getInstance();
				executer.write(executer.getDefaultLoggerName(), "JarClassLoader:\r\n" + StringHandler.getStackTrace(e), LogExecuter.RUN);
			}
		}
		return l_available;
	}

	public long getCreatedObjectCount()
	{
		long l_created = 0L;

		synchronized (this.hashPool)
		{
			try
			{
				Iterator<ListObjectPool> iter = this.hashPool.values().iterator();
				ListObjectPool pool = null;

				while (iter.hasNext())
				{
					pool = iter.next();
					l_created += pool.getCreatedObjectCount();
				}
			}
			catch (Exception e)
			{
				LogExecuter executer = LogExecuter.getInstance();
				executer.write(executer.getDefaultLoggerName(), "JarClassLoader:\r\n" + StringHandler.getStackTrace(e), LogExecuter.RUN);
			}
		}

		return l_created;
	}

	/**
	 * An unknown name counts as 0, here and in getCreatedObjectCount.
	 */
	public int getAvailableObjectCount(String p_name)
	{
		ListObjectPool pool = null;

		pool = this.hashPool.get(p_name);
		if (pool != null)
		{
			return pool.getAvailableObjectCount();
		}
		return 0;
	}

	public int getCreatedObjectCount(String p_name)
	{
		ListObjectPool pool = null;

		pool = this.hashPool.get(p_name);
		if (pool != null)
		{
			return pool.getCreatedObjectCount();
		}
		return 0;
	}

	public ListObjectPool getListObjectPool(String p_name)
	{
		return this.hashPool.get(p_name);
	}

	public void clearLeastObject(Date timeOut)
	{
		synchronized (this.hashPool)
		{
			// Each pool drops its available objects last used before timeOut.
			for (ListObjectPool pool : this.hashPool.values())
			{
				pool.clearLeastObject(timeOut);
			}
		}
	}
}
