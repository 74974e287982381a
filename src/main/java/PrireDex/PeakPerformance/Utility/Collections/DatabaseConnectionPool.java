/*
 * Holds the settings for a database connection pool: name, expiration and sleep times in
 * milliseconds, maximum and minimum sizes, and the connection url and credentials. Every
 * constructor chains to the one that sets the limits. Those given a driver class name load it with
 * Class.forName, store the url and credentials, then call init. The available list and all map
 * start empty.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseConnectionPool
{
	private final String		name;
	
	protected final boolean 	managable;
	protected final long 		expirationTime;
	protected final long 		sleepTime;
	protected final long 		maxPool;                      
	protected final long 		minPool;                  

	protected final ArrayList	available	= new ArrayList();                
	protected final HashMap		all			= new HashMap();
		
	private String				url			= null;
	private String				user		= null;
	private String				pwd			= null;
	
	
	public DatabaseConnectionPool(String p_name, String p_driver, String p_url, String p_user, String p_pwd) throws Exception
	{
		// Defaults: 10*60*1000 = 600000 ms expiration, 60*1000 = 60000 ms sleep, at most 10 and at
		// least 2 connections.
		this(p_name, p_driver, p_url, p_user, p_pwd, 10 * 60 * 1000, 60 * 1000 , 10, 2);
	}
	
	public DatabaseConnectionPool(String p_name, String p_driver, String p_url) throws Exception
	{
		this(p_name, p_driver, p_url, 10 * 60 * 1000, 60 * 1000 , 10, 2);
	}
	
	public DatabaseConnectionPool(String name, long expirationTime, long sleepTime,	int maxPool, int minPool)	
	{
		this.name = name;
		this.managable = true;
		this.maxPool = maxPool;
		this.minPool = minPool;
		this.expirationTime = expirationTime;
		
		// Sleep time has a floor of 10 ms: 5 becomes 10, and 11 stays 11.
		if (sleepTime > 10)
		{
			this.sleepTime = sleepTime;
		}
		else
		{
			this.sleepTime = 10;
		}
	}
	
	public DatabaseConnectionPool(String p_name, String p_driver, String p_url, long p_expirationTime, 
			long p_sleepTime, int p_maxUsing, int p_minPool) throws Exception
	{
		this(p_name, p_expirationTime, p_sleepTime, p_maxUsing, p_minPool);
		// A driver class that cannot be found throws here, so the constructor fails before url is
		// stored.
		Class.forName(p_driver);
		this.url = p_url;
		// The url-only form leaves user and password null.
		this.user = null;
		this.pwd = null;

		init();
	}

	public DatabaseConnectionPool(String name, String driver, String url,
			String user, String pwd, long expirationTime, long sleepTime,
			int maxUsing, int minPool) throws Exception
	{
		this(name, expirationTime, sleepTime, maxUsing, minPool);
		Class.forName(driver);
		this.url = url;
		this.user = user;
		this.pwd = pwd;
		init();
	}

	protected void init()
	{
		Object object	= null;
		for (int i = 0; i < minPool; i++)
		{
		}	
	}
}
