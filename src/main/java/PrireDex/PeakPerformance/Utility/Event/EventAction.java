/*
 * Binds a target object and method name to a fixed argument list, so execute can later call that
 * method by name through EventListener. Exceptions that escape the call are printed, not thrown.
 */
package PrireDex.PeakPerformance.Utility.Event;

public class EventAction 
{
	private EventListener listener = null;
	
	private EventParameter params = null;
	
	public EventAction(Object target, String methodName)
	{
		this.listener = new EventListener(target, methodName);
		this.params = new EventParameter();
	}

	
	public EventAction(Object target, String methodName, Object params)
	{
		this.listener = new EventListener(target, methodName);
		this.params = new EventParameter(); 
		// A single value becomes exactly one argument, even when it is null.
		this.params.addParameter(params);
	}
	
	
	public EventAction(Object target, String methodName, Object[] params)
	{
		this.listener = new EventListener(target, methodName);
		this.params = new EventParameter();
		this.params.addParameters(params);
	}
	
	
	public void execute()
	{
		if (listener != null && params != null) {
			try {
				listener.actionPerformed(this.params);
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
