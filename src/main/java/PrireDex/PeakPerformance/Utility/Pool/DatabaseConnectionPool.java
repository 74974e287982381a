/*
 * Pools JDBC connections: create opens a connection on the current URL, isValid probes it and
 * expire closes it. When retries on the current URL run out, createNewConnection walks the other
 * URLs in the list and makes the first one that connects the current URL, so later connections use
 * it. url and urlIndex are read and changed under this class's own lockObject, which is separate
 * from the pool's list lock.
 */
package PrireDex.PeakPerformance.Utility.Pool;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.sql.Connection;
import java.sql.DriverManager;

public class DatabaseConnectionPool extends CreatableObjectPool {
	
	private String url;
	
	private String[] urlList;
	
	private String user;
	
	private String pwd;
	
	/**
	 * -1 means create keeps retrying the current URL with no limit; any other value caps the
	 * attempts before other URLs are tried.
	 */
	private int maxRetry = -1;

	private int urlIndex = 0;
	
	/**
	 * This field hides the pool's lockObject of the same name and guards only url and urlIndex.
	 */
	private Object lockObject = new Object();
	

	public DatabaseConnectionPool(String name, String driver, String url,
			String user, String pwd) throws Exception {
		// Defaults: a connection expires ten minutes after it is created, cleanup runs every
		// minute, at most 10 connections exist and at least 2 are kept.
		this(name, driver, url, user, pwd, 600000L, 60000L, 10, 2);

	}

	public DatabaseConnectionPool(String name, String driver, String url)
			throws Exception {
		this(name, driver, url, 600000L, 60000L, 10, 2);

	}

	public DatabaseConnectionPool(String name, String driver, String url,
			long expirationTime, long sleepTime, int maxUsing, int minPool) throws Exception {
		super(name, expirationTime, sleepTime, maxUsing, minPool);
		
		// Loads the driver class so DriverManager can find it; an unknown class name makes the
		// constructor throw.
		Class.forName(driver);
		
		this.url   = url;		
		this.urlList = new String[]{url};		
		// Null credentials make create use the URL-only getConnection.
		this.user  = null;
		this.pwd   = null;
	}

	
	public DatabaseConnectionPool(String name, String driver, String url,
            long expirationTime, long sleepTime, int maxUsing, int minPool , int p_maxRetry) throws Exception 
    {
        super(name, expirationTime, sleepTime, maxUsing, minPool);
        
        
        Class.forName(driver);
        
        this.url   = url;        
        this.urlList = new String[]{url};        
        this.user  = null;
        this.pwd   = null;
        this.maxRetry  = p_maxRetry;        
        
    }

	public DatabaseConnectionPool(String name, String driver, String[] url,
            long expirationTime, long sleepTime, int maxUsing, int minPool , int p_maxRetry) throws Exception 
    {
        super(name, expirationTime, sleepTime, maxUsing, minPool);
                
        Class.forName(driver);       
            
        // url[0] is the first URL tried, so the array must not be empty.
        this.url   = url[0];
        this.urlList = url;        
        this.user  = null;
        this.pwd   = null;
        this.maxRetry  = p_maxRetry;        
        
    }
	
	
	public DatabaseConnectionPool(String name, String driver, String url,
			String user, String pwd, long expirationTime, long sleepTime,
			int maxUsing, int minPool) throws Exception {
		super(name, expirationTime, sleepTime, maxUsing, minPool);
		
		Class.forName(driver);
		
		this.url  = url;		
		this.urlList = new String[]{url};		
		this.user = user;
		this.pwd  = pwd;
	}

	
	public DatabaseConnectionPool(String name, String driver, String url,
            String user, String pwd, long expirationTime, long sleepTime,
            int maxUsing, int minPool , int p_maxRetry) throws Exception 
    {
        super(name, expirationTime, sleepTime, maxUsing, minPool);
        
        Class.forName(driver);
        
        this.url  = url;        
        this.urlList = new String[]{url};        
        this.user = user;
        this.pwd  = pwd;
        this.maxRetry  = p_maxRetry;
    }

	/**
	 * No connection is opened until this is called; it pre-creates minPool connections.
	 */
	public void initialize()
	{		
		init();				
	}
	
	private String getUrl(){
		String url = null;
		
		synchronized (this.lockObject) {
			url = this.url;
		}
		
		return url;
	}

	private void setUrl(String p_url){

		synchronized (this.lockObject) {
			
			this.url = p_url;
		}

	}
	
	// Tries the remaining URLs in turn and keeps the first one that connects as the current URL.
	private Connection createNewConnection(){
		Connection con = null;
		
		synchronized (this.lockObject) {
					
			try{
			
				// The loop steps forward from urlIndex and stops when it wraps back to it, so the
				// URL at the starting index is skipped. With three URLs and urlIndex 0 it tries 1,
				// then 2, and gives up; with one URL it tries none and returns null.
				int l_startIndex = this.urlIndex;
				
				String l_url = null;
	
				for( int i = 0 ;  i< this.urlList.length ; i ++ ){		
					
					try{
					
						urlIndex++;					
						
						if(urlIndex == this.urlList.length)urlIndex = 0;			
					
						if(this.urlIndex == l_startIndex )break;
						
						l_url = this.urlList[this.urlIndex];
						
						if(this.user != null && this.pwd != null){
							con = DriverManager.getConnection(l_url,this.user,this.pwd);
						}
						else{
							con = DriverManager.getConnection(l_url);
						}
						
					}
					catch( Throwable e ){
					}
					finally{
						// A success becomes the current URL, and urlIndex stays on it, so the next
						// search starts from there.
						if(con != null){
							this.setUrl(l_url);
							break;
						}
					}
				}
			}
			catch( Exception e){				
			}
		
		}
		return con;
	}
	
	
	protected Object create() throws Exception {
		
		Connection con = null;	

		// With a retry limit, each failed attempt waits 100 ms. After maxRetry failed attempts the
		// other URLs are tried, and that search may still return null.
		if(this.maxRetry != -1){
			
			for( int i = 0 ; i < this.maxRetry ; i++){
					try{
						if(this.user != null && this.pwd != null){
							con = DriverManager.getConnection(getUrl(),this.user,this.pwd);
						}
						else{
							con = DriverManager.getConnection(getUrl());
						}
						
						break;
					}
					catch(Exception e){
						
						if(i == maxRetry){
							throw e;
						}
						else{
							
							try{
								Thread.sleep(100);
							}
							catch( Exception se){						
							}
						}
					}										
			}
			
			if( con == null ){
				return createNewConnection();	
			}

			return con;

		}		

		// Without a limit this blocks the calling thread, retrying every 100 ms, until the current
		// URL accepts a connection.
		while (true) {
			
			try {
				if (this.user != null && this.pwd != null) {					
					con = DriverManager.getConnection(this.getUrl(), this.user, this.pwd);					
				} else {
					con = DriverManager.getConnection(this.getUrl());					
				}
				break;
			} catch(Exception e) {
				try {
					Thread.sleep(100L);
				} catch(Exception se) {
				}
			}
		}
		
		return con;
	}
	
	
	protected void expire(Object object) throws Exception {
		
		Connection con = null;
		if (object instanceof Connection) {						
			con = (Connection) object;
			// A failed close is swallowed, so expire does not throw for a Connection.
			try {				
				con.close();				
			} catch (Exception e) {				
			}
		} else {	
			writeLog(super.getName() + "expire instance is >" + object.getClass().getName() + "<",LogExecuter.RUN);
		}		
	}
	
	
	/**
	 * Uses commit, or the auto-commit mode, as a liveness probe. A failure also sets
	 * checkValidation, so the cleanup thread then sweeps all available connections.
	 */
	protected boolean isValid(Object object) throws Exception {
		
		boolean result = false;
		Connection con = null;
		
		// Any object that is not a Connection counts as invalid, so the pool drops it.
		if (object instanceof Connection) {	
			
			con  = (Connection)object;
			
			try {
				// a connection in auto-commit mode has nothing to commit; asking for the mode still
				// fails on a closed connection
				if (!con.getAutoCommit()) {
					con.commit();
				}
                result = true;
			} catch (Exception e) {				
				if(!this.checkValidation){
					this.checkValidation = true;
				}				
				writeLog(StringHandler.getStackTrace(e),LogExecuter.RUN);				
				
			}
		}
		return result;
	}
}
