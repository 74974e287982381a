/*
 * Manages objects that the subclass creates, checks and destroys through create, isValid and
 * expire. getObject hands out idle objects last-in first-out, creating new ones until maxPool
 * exist and waiting otherwise. addObject takes them back and retires any older than
 * expirationTime. The TCleanUp loop retires expired idle objects, refills to minPool and sweeps
 * for broken ones when checkValidation is raised; in this class every change to available, all and
 * the cached sizes happens under lockObject.
 */
package PrireDex.PeakPerformance.Utility.Pool;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.util.LinkedList;

public abstract class CreatableObjectPool extends GenericObjectPool
{
	
	/**
	 * Raised by a subclass when isValid fails, and cleared by checkValidation after one sweep of
	 * the idle objects.
	 */
	protected boolean checkValidation = false;
	private LogExecuter logExecuter = LogExecuter.getInstance();

	protected void writeLog(String p_message, short p_mode) {
		logExecuter.write(logExecuter.getDefaultLoggerName(), p_message, p_mode);
	}
	
	public CreatableObjectPool(String name) {
		super(name);
	}

	
	public CreatableObjectPool(String name, long expirationTime, long sleepTime,
			int maxPool, int minPool) {
		super(name, expirationTime, sleepTime, maxPool, minPool);
	}	
	
	
	/**
	 * Pre-fills the pool with minPool objects: generate creates each one busy and addObject makes
	 * it idle. A failed creation is skipped, so the pool may start with fewer.
	 */
	protected void init()
	{
		Object object = null;
		
		for (int i = 0; i < super.minPool; i++) {
						
			try {
				object = this.generate();
							
				addObject(object);
			} catch(Exception e) { 
			}
		}
	}
		
	
	/**
	 * Blocks the caller, polling every 100 ms, while all maxPool objects are in use. An invalid
	 * available object is dropped and terminated, and the loop tries the next one.
	 */
	public synchronized Object getObject() throws Exception
	{
		TimedObject	tObject	= null;
		Object object		= null;
		
		while (true) 
		{
			if (!super.available.isEmpty()) 
			{ 
				synchronized (super.lockObject) {
					// pollLast takes the object returned most recently, because addObject appends
					// at the end.
					tObject = (TimedObject)super.available.pollLast();
					super.availableSize = super.available.size();
				}
				// the cleanup thread may have taken the last one since the check
				if (tObject == null) {
					continue;
				}
				
				tObject.setBusy(true);
																				
				object = tObject.getObject();
				
				if (!isValid(object)) {
					
					synchronized (super.lockObject) {
						super.all.remove(object);	
						super.createdSize = super.all.size();
					}										
					
					try {					
						this.terminate(object);					
					} catch (Exception e) {
					}
				}				
				else {					
					return object;					
				}					
			} 
			else
			{						
				// maxPool counts busy and idle objects together. wait releases the pool's monitor,
				// so addObject can run and wake this thread with notifyAll; the 100 ms timeout
				// re-checks in any case.
				if (super.all.size() >= super.maxPool) {			
					this.wait(100L);										
				}
				else {								
					object = this.generate();					
					return object;
				}							
			} 		
		}
	}
	
	
	public synchronized void addObject(Object object)
	{
		TimedObject tObject = null;
		
		// Objects this pool did not create, or has already dropped, are ignored and no waiter is
		// woken.
		if (super.all.containsKey(object)) 
		{
			long l_currentTime = System.currentTimeMillis();
			
			tObject = (TimedObject)super.all.get(object);
			tObject.setBusy(false);
			
			// Age counts from creation, not from last use: with expirationTime 600000, an object
			// made eleven minutes ago is destroyed on return even if it was just used.
			if (l_currentTime - tObject.getCreatedTime() > super.expirationTime) {
							
				synchronized (super.lockObject) {
					super.all.remove(object);	
					super.createdSize = super.all.size();
				}				
				
				try {					
					this.terminate(tObject.getObject());					
				} catch (Exception e) {
				}
				
				// Keeps at least minPool objects alive by creating a replacement and moving it
				// straight to the idle list.
				if (super.all.size() < super.minPool) 
				{	
					try {						
						
						Object l_object = this.generate();
						
						tObject = (TimedObject)super.all.get(l_object);
						tObject.setBusy(false);
						
						synchronized (super.lockObject) {
							super.available.addLast(tObject);
							super.availableSize = super.available.size();
						}
						
					} catch (Exception e) {
					}
				}			
			} else {		
				synchronized (super.lockObject) {
					super.available.addLast(tObject);
					super.availableSize = super.available.size();
				}			
			}					
			notifyAll();
		}
	}
	
		
	
	/**
	 * Each created object is recorded in all as busy before it is returned, so the caller must
	 * hand it back through addObject. A null from create is returned as is and not recorded.
	 */
	protected final Object generate() throws Exception
	{
		Object object = this.create();
		
		if (object != null) {
			TimedObject tObject = new TimedObject(object);
			
			tObject.setBusy(true);
			
			synchronized (super.lockObject) {
				super.all.put(object,tObject);
				super.createdSize = super.all.size();
			}			
		}		
		return object;
	}	
			
	
	
	protected final void terminate(Object object) throws Exception
	{
		this.expire(object);
	}
	
	
	
	private void checkValidation()
	{
		// Works on a snapshot, so isValid runs without holding lockObject.
		LinkedList l_list = new LinkedList();
		TimedObject tObject = null;

		synchronized (super.lockObject) {
			l_list.addAll(super.available);
		}
		
		while (!l_list.isEmpty()) 
		{			
			tObject = (TimedObject) l_list.removeFirst();
			
			try {
				
				if (!isValid(tObject.getObject())) {					
					
					boolean removed = false;
					
					synchronized (super.lockObject) {
						// remove returns false when a borrower took the object after the snapshot;
						// only an object that is still idle is expired, so this sweep never
						// destroys one in use.
						removed = super.available.remove(tObject);
						super.availableSize = super.available.size();
					}
					
					if (removed) {						
						this.expire(tObject.getObject());												
						
						synchronized (super.lockObject) {
							super.all.remove(tObject.getObject());
							super.createdSize = super.all.size();
						}						
					}										
				}						
			}catch(Exception e) {						
				writeLog(StringHandler.getStackTrace(e),LogExecuter.RUN);
			}										
		}
		this.setCheckValidation(false);
	}	
	
	
	
	/**
	 * Runs on the cleanup thread started by GenericObjectPool, making one pass every sleepTime
	 * milliseconds while managable stays true.
	 */
	public void TCleanUp() 
	{		
		while (super.managable) 
		{			
			if (this.checkValidation) 			
				this.checkValidation();
			
			Object[] keys = null;
			
			synchronized (super.lockObject) {
				keys = super.all.keySet().toArray();
			}
			
			TimedObject target = null;
			long currentTime = System.currentTimeMillis();
			
			for (int i = 0; i < keys.length; i++) 
			{
				target = (TimedObject)super.all.get(keys[i]);
				
				// Only idle objects are expired here; busy ones are checked when they come back
				// through addObject.
				if (super.available.contains(target)) 
				{
					if (currentTime - target.getCreatedTime() > super.expirationTime) 
					{						
						boolean l_success = false;
						
						synchronized (super.lockObject) {
							l_success = super.available.remove(target);
							super.availableSize = super.available.size();
						}
						
						if (l_success) 
						{							
							synchronized (super.lockObject) {
								super.all.remove(keys[i]);
								super.createdSize = super.all.size();
							}							
							
							try {								
								this.terminate(target.getObject());								
							} catch (Exception e) {
							}
						}
					
						if (super.all.size() < super.minPool) 
						{
							try {								
								
								this.addObject(this.generate());								
							} catch (Exception e) {							
							}
						}
					}
				}
			}
						
			try {				
				Thread.sleep(super.sleepTime);				
			} catch (Exception e) {			
			}
		}
	}	
	
	
	
	protected synchronized void setCheckValidation(boolean b)
	{
		this.checkValidation = b;
	}
	
	
	
	protected abstract boolean isValid(Object object) throws Exception;
	
	protected abstract Object create() throws Exception;
	
	protected abstract void expire(Object obj) throws Exception;
}
