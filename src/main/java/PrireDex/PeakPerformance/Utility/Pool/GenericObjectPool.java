/*
 * Holds the state that the pools share: the idle list, the map from each pooled object to its
 * TimedObject, the limits and the cached counts. Each constructor starts a daemon thread built
 * from ThreadStart with this pool and the name TCleanUp. Here TCleanUp only sleeps while managable
 * is true, and subclasses replace it with their own loop.
 */
package PrireDex.PeakPerformance.Utility.Pool;

import PrireDex.PeakPerformance.Utility.Thread.ThreadStart;

import java.util.HashMap;
import java.util.LinkedList;

public abstract class GenericObjectPool implements ObjectPool{
	
	private final String name;

	
	protected boolean managable;

	protected final long expirationTime;

	protected final long sleepTime;

	protected final long maxPool;

	protected final long minPool;

	protected final LinkedList available = new LinkedList();

	/**
	 * Holds busy and idle objects alike, so its size is the total that CreatableObjectPool
	 * compares with maxPool.
	 */
	protected final HashMap all = new HashMap();
	
	protected final Object lockObject = new Object();
	
	protected int createdSize = 0;
	
	protected int availableSize = 0;
	

	public GenericObjectPool(String name) {
		
		this.name = name;
		// With managable false the cleanup loop ends at once, and the limits stay at -1;
		// AddableObjectPool reads none of them.
		this.managable = false;
		this.maxPool = -1L;
		this.minPool = -1L;
		this.expirationTime = -1L;
		this.sleepTime = 60000L;	
		Thread thread = new Thread(new ThreadStart(this, "TCleanUp"));
		thread.setName("DAS>" + name);
		thread.setDaemon(true);
		thread.start();		
	}

	
	public GenericObjectPool(String name, long expirationTime, long sleepTime,
			int maxPool, int minPool) {
		
		this.name = name;		
		this.managable = true;
		this.maxPool = maxPool;
		this.minPool = minPool;
		this.expirationTime = expirationTime;
		// A sleep time of 10 ms or less becomes 10, so a value of 0 cannot make the cleanup loop
		// spin.
		if (sleepTime > 10L) {
			this.sleepTime = sleepTime;
		} else {
			this.sleepTime = 10L;
		}
		Thread thread = new Thread(new ThreadStart(this, "TCleanUp"));
		thread.setName("DAS>" + name);
		// A daemon thread, so the cleanup loop does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	
	public int getCreatedSize() {
		return createdSize;
	}
	
	public int getAvailableSize() {
		return availableSize;
	}
	
	
	public String getName() {
		return this.name;
	}

	public void TCleanUp() 
	{
		while (this.managable) {
			try {
				Thread.sleep(this.sleepTime);
			} catch (Exception e) {
			}
		}
	}
	
	public abstract Object getObject() throws Exception;

	
	public abstract void addObject(Object obj);
	
	protected abstract void terminate(Object obj) throws Exception;
}
