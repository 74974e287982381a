/*
 * Static helpers that copy a map's keys into a String array and append the non-null items of an
 * array to a list.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectionHelper
{
	public static String[] getKeyNames(HashMap<String, ?> p_hashMap)
	{
		String[] l_name = null;

		// Locks on the map itself, which only holds off other code that synchronizes on the same
		// map object.
		synchronized (p_hashMap)
		{
			try
			{
				// The array is sized from the key set first; toArray then fills that exact-sized
				// array. On an exception the logged result is null or a partly filled array.
				l_name = new String[p_hashMap.keySet().size()];
				p_hashMap.keySet().toArray(l_name);
			}
			catch (Exception e)
			{
				LogExecuter executer = LogExecuter.getInstance();
				executer.write(executer.getDefaultLoggerName(), "JarClassLoader:\r\n" + StringHandler.getStackTrace(e), LogExecuter.RUN);
			}
		}

		return l_name;
	}
	
	/**
	 * Same as the HashMap overload; the compiler picks that one for HashMap arguments.
	 */
	public static String[] getKeyNames(Map<String, ?> p_map)
	{
		String[] l_name = null;

		synchronized (p_map)
		{
			try
			{
				l_name = new String[p_map.keySet().size()];
				p_map.keySet().toArray(l_name);
			}
			catch (Exception e)
			{
				LogExecuter executer = LogExecuter.getInstance();
				executer.write(executer.getDefaultLoggerName(), "JarClassLoader:\r\n" + StringHandler.getStackTrace(e), LogExecuter.RUN);
			}
		}

		return l_name;
	}
	
	
	public static <T> void add(ArrayList<T> p_list, T[] p_items)
	{
		// A null array adds nothing and null items are skipped: {a, null, b} appends a and b.
		if (p_items != null)
		{
			for(int i = 0; i < p_items.length; i++)
			{
				if (p_items[i] != null)
				{
					p_list.add(p_items[i]);
				}
			}
		}
	}
}
