/*
 * Keeps ITimeObject items in a map by key and in a list sorted by their compareTo, both under one
 * lock. put replaces any item with the same key and re-sorts the list. peek takes the first item
 * off the list only, so getCount (map) and getCountInWait (list) can differ until remove is
 * called.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SortedHashMap<V extends ITimeObject>
{
	private HashMap<String, V> map = new HashMap<String, V>();
	private ArrayList<V>	list = new ArrayList<V>();
	private Object lockObject = new Object();
	
	public void put(V p_item)
	{
		String l_key = p_item.getKey();
		V l_obj = null;
		
		synchronized (this.lockObject)
		{
			try
			{
				if (this.map.containsKey(l_key))
				{
					l_obj = this.map.remove(l_key);
					this.list.remove(l_obj);
					
					this.map.put(l_key, p_item);
					this.list.add(p_item);
				}
				else
				{
					this.map.put(l_key, p_item);
					this.list.add(p_item);
				}
				
				// The whole list is re-sorted on every put, so each insert costs a full sort.
				Collections.sort(list);
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	public boolean containsKey(String p_key)
	{
		synchronized (this.lockObject)
		{
			return this.map.containsKey(p_key);
		}
	}
	
	public V peek()
	{
		V l_result = null;
		synchronized (this.lockObject)
		{
			if (this.list.size() > 0)
			{
				// Takes the item off the list but leaves it in the map, so containsKey stays true
				// for its key.
				l_result = this.list.remove(0);
			}
		}
		
		return l_result;
	}
	
	public void remove(V p_item)
	{
		synchronized (this.lockObject)
		{
			try
			{
				this.map.remove(p_item.getKey());
				this.list.remove(p_item);
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	public int getCount()
	{
		// Read without the lock, as is getCountInWait.
		return this.map.size();
	}
	
	public int getCountInWait()
	{
		return this.list.size();
	}
}
