/*
 * Keeps a listener slot and a parameter map, created empty, with no accessors.
 */
package PrireDex.PeakPerformance.Utility.Event;

import java.util.HashMap;

public class EventArgs 
{
	private EventListener listener = null;
	
	private HashMap parameters = null;

	
	public EventArgs()
	{
		this.parameters = new HashMap();
	}
	
	

}
