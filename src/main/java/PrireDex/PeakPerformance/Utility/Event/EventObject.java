/*
 * Gives a subclass one validating listener per method name, with the subclass itself as the
 * target. When fired, that listener appends itself as the last argument, and the method can pass
 * it to validate to confirm the call came through the cached listener.
 */
package PrireDex.PeakPerformance.Utility.Event;

import java.util.Hashtable;

public class EventObject 
{
	private Hashtable listeners = new Hashtable();
	
	protected EventListener getEventListener(String methodName)
	{
		EventListener listener = null;
			
		synchronized(this.listeners)
		{
			listener = (EventListener)this.listeners.get(methodName);
			
			if (listener == null) {
				
				listener = new EventListener(this, methodName);
				
				listener.setValidate(true);
				
				this.listeners.put(methodName, listener);
			}
										
		}
		
		return listener;
	}	
	
	
	protected boolean validate(String methodName, EventListener listener)
	{
		boolean result = false;
		
		if (methodName != null) {
			
			// Compares by identity; a name never requested through getEventListener looks up null
			// and so gives false.
			if (listener == (EventListener)this.listeners.get(methodName)) {
				result = true;
				
			}
		}
		
		return result;
	}
}
