/*
 * Fans one EventParameter out to every registered EventListener. Registering, removing and
 * dispatching all lock the handler, so adding or removing a listener waits while a dispatch runs.
 */
package PrireDex.PeakPerformance.Utility.Event;

import java.util.HashMap;
import java.util.Iterator;

public class EventHandler 
{
	private HashMap list = null;
	
	public EventHandler()
	{
		this.list = new HashMap();
	}
	
	
	public synchronized void addEventListener(EventListener listener)
	{
		// Listeners are keyed by themselves, and EventListener keeps Object identity, so adding
		// the same instance twice stores it once.
		this.list.put(listener, listener);
	}
	
	
	public synchronized EventListener removeListener(EventListener listener)
	{
		this.list.remove(listener);		
		
		return listener;
	}

	
	public synchronized void actionPerformed(EventParameter event)
	{
		EventListener listener = null;
		
		Iterator iter = this.list.values().iterator();
		
		while (iter.hasNext()) 
		{
			listener = (EventListener)iter.next();
			
			listener.actionPerformed(event);
		}
	}
	
	
	public boolean isEmpty()
	{
		boolean result = true;
		
		if (this.list.size() > 0) {
			result = false;
		}
		
		return result;
	}
}
