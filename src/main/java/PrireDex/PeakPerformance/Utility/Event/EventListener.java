package PrireDex.PeakPerformance.Utility.Event;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.lang.reflect.Method;

public class EventListener 
{
	private Object target       = null;
	
	private String methodName   = "";	
	
	private boolean validate    = false;
		
		
	public EventListener(Object obj, String methodName)
	{
		this.target = obj;
		
		this.methodName = methodName;
	}
	
	
	public void setTarget(Object obj)
	{
		this.target = obj;
	}
	
	
	/**
	 * Calls the target's public method with a matching name, passing the event's parameters as
	 * arguments. Same-named overloads are tried in getMethods order until one invocation succeeds.
	 * Failures are logged, not thrown.
	 */
	public void actionPerformed(EventParameter event)
	{
		Class[]  classes = null;
		Object[] objects = null;
		
		//-------------------
		// 유효성 검사 실시
		//-------------------
		if (this.validate) {
			
			EventParameter l_event = new EventParameter();
			if (event != null) {
				l_event.addParameters(event.getParameters());
			}
			
			// In validating mode this listener is appended as the last argument, so the target
			// method must accept it. EventObject.validate can then check it. It goes on a copy,
			// so the caller's parameter is left as it was.
			l_event.addParameter(this);
			event = l_event;
		}
									
		if (event != null) {			
			objects = event.getParameters();		
		}

		
		if (this.target != null) {
		
			Method[] methods  = null;
	        
	        methods = this.target.getClass().getMethods();	        
	        
	        boolean executed = false;

	        if (methods != null) {
	        	
		        for(int i = 0; i < methods.length; i++) {
		        	
		        	if(methods[i].getName().equals(this.methodName)) {
		        		
		        		try 
		        		{
		        			// A null objects array means a no-argument call.
		        			methods[i].invoke(this.target, objects);
		        			
		        			executed = true;		        			
		        		} 
		        		catch(Exception e) 
		        		{
		        			LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), StringHandler.getStackTrace(e), LogExecuter.RUN); 
		    			}	        			
	
		               	if (executed) {
		               		break; 
		               	}
		        	}
		        }		        
	        }
		}
	}
	
	
	public void setValidate(boolean validate)
	{
		this.validate = validate;		
	}
}
