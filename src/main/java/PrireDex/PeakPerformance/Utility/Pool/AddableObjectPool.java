/*
 * A pool that never creates objects: callers hand objects in with addObject and take them out
 * first-in, first-out with getObject, which returns null instead of waiting when nothing is free.
 * The cleanup and terminate hooks do nothing, so objects are never expired.
 */
package PrireDex.PeakPerformance.Utility.Pool;

public class AddableObjectPool extends GenericObjectPool{
 

	public AddableObjectPool(String name) {
		super(name);
	}

	
	public AddableObjectPool(String name, long expirationTime, long sleepTime,
			int maxPool, int minPool) {
		super(name, expirationTime, sleepTime, maxPool, minPool);
	}

	
	public synchronized Object getObject() 
	{
		if (!this.available.isEmpty()) {
			
			TimedObject tObject = null;
			synchronized (super.lockObject) {
				tObject = (TimedObject)this.available.remove(0);
				super.availableSize = super.available.size();
			}
			
			tObject.setBusy(true);
			
			return tObject.getObject();
		}
		return null;
	}
	
	
	public synchronized void addObject(Object object) 
	{
		TimedObject tObject = null;
		// An object seen before keeps its TimedObject and is only marked idle; a new object is
		// registered in all first.
		if (this.all.containsKey(object)) {
			
			tObject = (TimedObject)this.all.get(object);
			tObject.setBusy(false);
		}
		else {
			tObject = new TimedObject(object);
			this.all.put(object,tObject);
		}
		synchronized (super.lockObject) {
			this.available.add(tObject);
			super.availableSize = super.available.size();
			super.createdSize = super.all.size();
		}
	}
	
	
	public void TCleanUp() 
	{		
	}
	
	
	protected void terminate(Object obj) throws Exception 
	{
	}
}
