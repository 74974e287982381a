/*
 * Runs an EventAction repeatedly on the calling thread. start blocks, calling the task and then
 * sleeping interval milliseconds, until autoReset is off, stop is called or the sleep is
 * interrupted.
 */
package PrireDex.PeakPerformance.Utility.Event;

public class Timer 
{
	
	private boolean autoReset = true;
	
	private volatile boolean enabled   = true;
	
	private long interval = 100L;
	
	private EventAction task = null;
	
	
	public Timer(long interval)
	{			
		this.interval = interval;
	}
	
	public Timer()	{}
	
	
	public void start()
	{
		// A task must be set before this. Because enabled is reset here, a stop issued before
		// start has no effect.
		this.enabled = true;
				
		while(true)
		{
			this.task.execute();
			
			// The flags are checked only after the task runs, so a stop during the sleep still
			// allows one more run; with autoReset false the task runs once.
			if (this.autoReset && this.enabled) {
				
				try {
					Thread.sleep(this.interval);
				}
				catch(Exception ex)
				{
					break;
				}
			}
			else {
				break;
			}
		}
	}
	
	
	public void stop()
	{
		this.enabled = false;
	}
	
	
	public boolean	isAutoReset()
	{
		return this.autoReset;
	}
	
	
	public void setAutoReset(boolean b)
	{
		this.autoReset = b;
	}
	
	
	private void setTask(EventAction task)
	{
		this.task = task;		
	}
	
	
	public void setTask(Object target, String methodName)
	{		
		this.task = new EventAction(target, methodName);
	}
	
	
	public void setTask(Object target, String methodName, Object[] params)
	{
		this.task = new EventAction(target, methodName, params);
	}
	
	
	public void setTask(Object target, String methodName, Object params)
	{
		this.task = new EventAction(target, methodName, params);
	}
}
