/*
 * Runs a background loop that, every 30 seconds, calls checkTimeOut on each DataCache registered
 * in cacheMap. cacheMap is guarded by lockObject. setDataCache publishes a fresh copy of the key
 * set to the volatile keyList, so run iterates a list nobody modifies while new caches keep being
 * registered.
 */
package PrireDex.PeakPerformance.Utility.Cache;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeOutChecker implements Runnable
{
	private HashMap<String, DataCache<?>>	cacheMap;
	private volatile ArrayList<String>		keyList	= null;
	private Object							lockObject	= new Object();

	TimeOutChecker(final HashMap<String, DataCache<?>> p_cacheMap)
	{
		this.cacheMap = p_cacheMap;
		this.keyList = new ArrayList<String>();
	}

	public <T> DataCache<T> getDataCache(String p_key)
	{
		DataCache<T> l_result = null;

		try
		{
			synchronized (this.lockObject)
			{
				// Unchecked cast: a type mismatch surfaces only where the caller uses the result.
				l_result = (DataCache<T>) this.cacheMap.get(p_key);
			}
		}
		catch (Exception e)
		{}

		return l_result;
	}

	public <T> void setDataCache(String p_key, DataCache<T> p_dataCache)
	{
		ArrayList<String> l_list = new ArrayList<String>();

		synchronized (this.lockObject)
		{
			this.cacheMap.put(p_key, p_dataCache);
			l_list.addAll(this.cacheMap.keySet());
			// The list is replaced, not changed in place, so a loop already iterating the old list
			// is unaffected.
			this.keyList = l_list;
		}
	}

	public int size()
	{
		synchronized (this.lockObject)
		{
			return this.cacheMap.size();
		}
	}

	public void run()
	{
		while (true)
		{
			ArrayList<String> l_keyList = null;
			try
			{
				l_keyList = this.keyList;
				for (String l_key : l_keyList)
				{
					DataCache<?> l_target = null;

					synchronized (this.lockObject)
					{
						l_target = this.cacheMap.get(l_key);
					}

					if (l_target != null)
					{
						l_target.checkTimeOut();
					}
				}
			}
			catch (Throwable e)
			{
				LogExecuter l_logExecuter = LogExecuter.getInstance();
				l_logExecuter.write(l_logExecuter.getDefaultLoggerName(), StringHandler.getStackTrace(e), LogExecuter.RUN);
			}
			finally
			{
				try
				{
					// The sleep sits in finally, so the pause happens after errors too. An
					// interruption is logged and the loop carries on.
					Thread.sleep(30000);
				}
				catch (InterruptedException ie)
				{
					LogExecuter l_logExecuter = LogExecuter.getInstance();
					l_logExecuter.write(l_logExecuter.getDefaultLoggerName(), StringHandler.getStackTrace(ie), LogExecuter.RUN);
				}
			}
		}
	}
}
