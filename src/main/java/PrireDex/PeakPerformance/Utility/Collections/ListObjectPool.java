/*
 * Tracks every object handed to the pool (created) and those free for reuse (available), with all
 * changes synchronized on the pool. getObject takes the most recently returned object, setObject
 * registers an object and can put it back into available, and clearLeastObject discards available
 * objects idle since a cutoff.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ListObjectPool
{
	private final String name;
	private HashMap<TimedObject, TimedObject> created = null;
	private LinkedList<TimedObject> available = null;

	public ListObjectPool(String p_name)
	{
		this.name = p_name;
		this.created = new HashMap<TimedObject, TimedObject>();
		this.available = new LinkedList<TimedObject>();
	}

	public synchronized TimedObject getObject()
	{
		// removeLast makes reuse last-in, first-out.
		if (this.available.size() > 0)
			return this.available.removeLast();
		return null;
	}

	public void setObject(TimedObject object)
	{
		setObject(object, true);
	}

	public synchronized void removeObject(TimedObject object)
	{
		this.available.remove(object);
		this.created.remove(object);
	}

	public synchronized void setObject(TimedObject object, boolean isSetAvailablePool)
	{
		// created is keyed by the object itself; TimedObject does not override equals or hashCode,
		// so membership is by identity.
		if (this.created.get(object) == null)
		{
			this.created.put(object, object);
		}

		if (isSetAvailablePool)
		{
			// available is not checked for the object, so adding it twice lists it twice.
			this.available.addLast(object);
		}
	}

	public synchronized int getAvailableObjectCount()
	{
		return this.available.size();
	}

	public synchronized int getCreatedObjectCount()
	{
		return this.created.size();
	}

	public synchronized Iterator<TimedObject> getListCreatedObject()
	{
		// Returns an iterator over a copy, so the caller can iterate without holding the pool's
		// lock.
		return new ArrayList<TimedObject>(this.created.values()).iterator();
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * Drops the available objects whose last use is before timeOut.
	 */
	public synchronized void clearLeastObject(Date timeOut)
	{
		Iterator<TimedObject> l_iter = this.available.iterator();
		TimedObject l_object = null;

		while (l_iter.hasNext())
		{
			l_object = l_iter.next();
			// Objects with a null last-used time also count as timed out and are removed.
			if (l_object.getTimeOut(timeOut))
			{
				l_iter.remove();
				this.created.remove(l_object);
			}
		}
	}
}
