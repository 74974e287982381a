/*
 * A Map that keeps its keys' insertion order in a list beside a HashMap, so values can also be
 * read or removed by position. Only put, putAll, clear and the two remove methods keep the list
 * and the map in step. keySet, entrySet and values are the HashMap's own unordered views, and
 * changes made through them do not reach the list.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ListHashMap<K, V> implements Map<K, V>
{
	private HashMap<K, V>	hashMap	= new HashMap<K, V>();
	private ArrayList<K>	list	= new ArrayList<K>();
	
	
	@Override
	public void clear()
	{
		this.hashMap.clear();
		this.list.clear();
	}

	@Override
	public boolean containsKey(Object p_key)
	{
		return this.hashMap.containsKey(p_key);
	}

	@Override
	public boolean containsValue(Object p_value)
	{
		return this.hashMap.containsValue(p_value);
	}

	@Override
	public Set<Entry<K, V>> entrySet()
	{
		return this.hashMap.entrySet();
	}

	public V get(int p_index)
	{
		// An index outside the list throws IndexOutOfBoundsException.
		K l_key = this.list.get(p_index);
		
		return this.hashMap.get(l_key);
	}
	
	@Override
	public V get(Object p_key)
	{
		return this.hashMap.get(p_key);
	}

	@Override
	public boolean isEmpty()
	{
		return this.hashMap.isEmpty();
	}

	@Override
	public Set<K> keySet()
	{
		return this.hashMap.keySet();
	}

	@Override
	public V put(K p_key, V p_value)
	{
		// Putting an existing key keeps its first position: put(a), put(b), put(a) leaves the
		// order a, b.
		if (!this.hashMap.containsKey(p_key))
		{
			this.list.add(p_key);
		}
		
		return this.hashMap.put(p_key, p_value);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> p_map)
	{
		// only keys not yet present are appended to the ordered key list
		for (K l_key : p_map.keySet())
		{
			if (!this.hashMap.containsKey(l_key))
			{
				this.list.add(l_key);
			}
		}
		this.hashMap.putAll(p_map);
	}

	@Override
	public V remove(Object p_key)
	{
		V l_value = this.hashMap.remove(p_key);

		// a key stored with a null value leaves the order too
		this.list.remove(p_key);
		
		return l_value;
	}

	public V remove(int p_index)
	{
		// Chosen for an int argument; with Integer keys, remove(1) means position 1, not key 1.
		K l_key = this.list.remove(p_index);
		
		return this.hashMap.remove(l_key);
	}
	
	@Override
	public int size()
	{
		return this.hashMap.size();
	}

	@Override
	public Collection<V> values()
	{
		return this.hashMap.values();
	}
}
