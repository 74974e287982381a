/*
 * Routes log records to a remote log server and falls back to a local file while the server is
 * unreachable. getInstance builds the single LogManager together with the shared remote and file
 * writers. With p_isOnlyOpen true, initialize opens a write session and a view session through
 * RemoteLogAgent and then starts a thread running TCheckConnection. write stores each writer
 * result in isInsert, which the monitor reads together with the connection flags to swap writers
 * and rebuild sessions; reopen moves everything to a new server.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.Thread.ThreadStart;

import java.util.ArrayList;

public class LogManager {

	/**
	 * Set only by the five-argument getInstance, so the no-argument getInstance returns null until
	 * that has run.
	 */
	private static LogManager logManager = null;
	private RemoteLogAgent rla = new RemoteLogAgent();
	private int writeSession;
	private int viewSession;
	/**
	 * Last connect results for the two sessions, read by the monitor thread; isInsert holds the
	 * last writer result.
	 */
	private boolean isWriteFlag = false;
	private boolean isViewFlag = false;
	private boolean isReWriteFlag = false;
	private boolean isReViewFlag = false;
	private boolean disconnection = false;
	private boolean isInsert = true;
	String serverAdd = null;
	private int writePort;
	private int viewPort;
	private String logName = null;
	private static ArrayList logNameList = new ArrayList();
	private Thread TCheckThread = null;
	private boolean isReOpen = false;
	private static IWriterManager writerManager = null;
	private static IWriterManager remoteWriterManager = null;
	private static IWriterManager fileWriterManager = null;
	/*
	 * LogManager Contructor
	 */
	public LogManager(String p_serverAddress, int p_writePort, int p_viewPort, int p_msgLength, boolean p_isOnlyOpen){
		// With false, no sessions are opened and no monitor thread starts, so the flags keep their
		// initial values.
		if(p_isOnlyOpen) {
		     	// Fist connection is Logserver Connection!
			    // it is once!!!
			    initialize(p_serverAddress, p_writePort, p_viewPort, p_msgLength);
		} 
	}
	
    public static LogManager getInstance(String p_serverAddress, int p_writePort, int p_viewPort, int p_msgLength, boolean p_isOnlyOpen) {
    	if (logManager == null) {
    		/*
    		 * writer 초기화
    		 */
    		fileWriterManager = new FileWriterManager();
    		remoteWriterManager = new RemoteWriterManager();
    		// The remote writer is selected even if connecting failed. The monitor switches to the
    		// file writer at its next check, so the writers are in place before it starts.
    		writerManager = remoteWriterManager;
    		logManager = new LogManager(p_serverAddress, p_writePort, p_viewPort, p_msgLength, p_isOnlyOpen);
    	}
    	
    	return logManager;
    }
    
    public static LogManager getInstance() {
		return logManager;
    }
	
	public void initialize(String p_serverAddress, int p_writePort, int p_viewPort, int p_msgLength){
	    serverAdd = p_serverAddress;
		writePort = p_writePort;
		viewPort = p_viewPort;
		writeSession = rla.createWriteSession(); 
		System.out.println("Write Session : "+ writeSession);
		viewSession = rla.createViewSession();
		System.out.println("View Session : "+ viewSession);
		
		isWriteFlag = rla.connectWrite(writeSession, serverAdd, writePort);
		
		isViewFlag = rla.connectView(viewSession, serverAdd, viewPort);
		
		// The table schema is created only when both sessions connect here; a later connection
		// made by tryConnect or the monitor does not create it.
		if(isWriteFlag && isViewFlag){
			System.out.println("Session Connect Success!!!");
			rla.createTableSchema(viewSession,serverAdd);
		}else{
			System.out.println("Session Connect Fail!!!! Try Again....");
			tryConnect();
		}
		// The monitor starts after the first connect attempts, so tryConnect's retries block the
		// caller first; ThreadStart is given this object and the method name.
		TCheckThread = new Thread(new ThreadStart(this, "TCheckConnection"));
        TCheckThread.setName("TCheckConnecton");
        TCheckThread.start();
		
	}
	
 
	/*
	 * logData write  Method
	 */
	public void write(LogData p_logData){
		// A false result makes the monitor thread switch to the file writer at its next check,
		// within about five seconds.
		isInsert = writerManager.write(p_logData);
	}
	
	/*
	 * forceFlush Method
	 */
	public void forceFlush() {
		rla.forceFlush();
	}
	
	/*
	 * Server Session Connection Retry Method
	 */
	public void tryConnect() {
		// Makes up to five attempts with a three-second pause after each failure, so five failures
		// take about fifteen seconds. The loop stops as soon as either session connects, and the
		// message below prints unless both did.
		for(int tryCount = 0; tryCount < 5; tryCount++) {
			isWriteFlag = rla.connectWrite(writeSession, serverAdd, writePort);
			
			isViewFlag = rla.connectView(viewSession, serverAdd, viewPort);
			
			if (isWriteFlag || isViewFlag) {
				break;
			} 
			
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(!(isWriteFlag && isViewFlag)){
			System.out.println("LogServer Error!!! Check!!!");
		}
	}
	
	/*
	 * Server Connection Check Method
	 */
	public void TCheckConnection(){
		// Checks every five seconds, forever; this method never returns.
		while (true) {
			if (!isWriteFlag || !isViewFlag || !isInsert) {
				System.out.println("LogServer Network Instability");
				writerChange(false);
				LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), "ERROR : Log Server Connection ERROR!!!", LogExecuter.TRACE);
				// Retries until both sessions connect, two seconds apart. Each pass destroys the
				// stored sessions, makes a fresh pair and adopts it only when both connect;
				// otherwise it destroys that pair and tries again.
				while(true) {
					/*
					 * 기존 세션들은 destroy
					 */
					rla.destroySession(viewSession, writeSession);
					/*
					 * 새로운 세션들 생성
					 */
					int l_writeSession = rla.createWriteSession();
					int l_viewSession = rla.createViewSession();
					/*
					 * 새로운 세션들로 로그서버 연결 시도
					 */
					isWriteFlag = rla.connectWrite(l_writeSession, serverAdd, writePort);
					isViewFlag = rla.connectView(l_viewSession, serverAdd, viewPort);
					if (isWriteFlag && isViewFlag) {
						writeSession = l_writeSession;
						viewSession = l_viewSession;
						// Clears the failure reported by write, so the outer check does not
						// re-enter recovery at once.
						isInsert = true;
						writerChange(true);
						System.out.println("LogServer Network Stability");
						LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), "Log Server Connection O.K", LogExecuter.TRACE);
						break;
					}
					try {
						Thread.sleep(2000);
					}catch(Exception ex){
						
					}
					rla.destroySession(l_viewSession,  l_writeSession);						
				}
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * Network Connection result에 따라 Writer 연결
	 */
	private void writerChange(boolean p_isInsert) {
		if(p_isInsert) {
			writerManager = remoteWriterManager;
		}else {
			writerManager = fileWriterManager;
		}
	}
	
	/*
	 * reOpen Method
	 */
	public LogManager reopen(String p_logName, String p_serverAddress, int p_writePort, int p_viewPort, int p_msgLength, boolean p_isOnlyOpen){
		RemoteLogAgent newRla = new RemoteLogAgent();
		RemoteLogAgent tempRla = new RemoteLogAgent();
		boolean newWriteFlag = false;
		boolean newViewFlag = false;
		int tryCount = 0;
		
		if(logManager != null){	
			int newWriteSession = newRla.createWriteSession(); 
			int newViewSession = newRla.createViewSession();
			
			// Up to five back-to-back attempts with no pause; after five failures every field
			// keeps its old value.
			while(true){
				newWriteFlag = newRla.connectWrite(newWriteSession, p_serverAddress, p_writePort);
				
				newViewFlag = newRla.connectView(newViewSession, p_serverAddress, p_viewPort);
				
				if(newWriteFlag && newViewFlag){
					newRla.createTableSchema(newViewSession, p_serverAddress);
					int tempWriteSession = writeSession;
					int tempViewSession = viewSession;
					writeSession = newWriteSession;
					viewSession = newViewSession;
					serverAdd = p_serverAddress;
					writePort = p_writePort;
					viewPort = p_viewPort;
					// The old agent and session ids are swapped out first and then used to
					// disconnect, so the new pair is live before the old one closes.
					tempRla = rla;
					rla = newRla;					
					tempRla.diconnectSession(tempWriteSession, tempViewSession);
					System.out.println("[Success] LogServer ReOpen OOOOOk!!!");
					setIsReOpen(true);
					/*
					 * reOpen진행시 List를 clear해준다.
					 */
					logNameList.clear();
					break;
				 }
				tryCount ++;
				if(tryCount == 5){
					System.out.println("[Error] LogServer ReOpen Fail!!!!");
					break;
				}
			}
		}else{
			getInstance(p_serverAddress, p_writePort, p_viewPort, p_msgLength, p_isOnlyOpen);
		}
		return logManager;
	}
	
	/*
	 * Data를 보내고자 하는 Open 된 LogName을 LogNameList에 저장하고, 추후 reOpen 진행시 사용할 수 있다.
	 */
	public void register(String p_logName){
		// Duplicate names are ignored, so each name is stored once.
		if(!logNameList.contains(p_logName)){
			logNameList.add(p_logName);
		}
	}
	
	/*
	 * Close가 될 경우 LogName을 List에서 삭제한다.
	 * 삭제시 List에 String data가 있는지 확인후 있다면 Remove를 해주고 안에 데이터가 없다면Server Disconnect 시켜준다.
	 */
	public void unRegister(String p_logName){
		// Disconnects only when the name is not in the list: after registering A, the first
		// unRegister of A removes it and a second one disconnects the current sessions.
		if(logNameList.contains(p_logName)){
			logNameList.remove(p_logName);
		}else{
			rla.diconnectSession(writeSession, viewSession);
		}	
	}
	
	/*
	 * reOpen이 될 경우 Flag를 변경 해주는 Method
	 */
	public void setIsReOpen(boolean p_isReOpen){
		this.isReOpen = p_isReOpen;
	}
	
	/*
	 * reOpen Flag를 반환하는 Method
	 */
	public boolean getIsReOpen(){
		return isReOpen;
	}
	
	/*
	 * View session으로 로그서버에 연결하여 Table schema를 생성하고 연결 결과를 반환한다.
	 */
	static public boolean createTable(String p_serverAddress, int p_viewPort){
		RemoteLogAgent l_rla = new RemoteLogAgent();
		boolean l_isConnection = false;
		int l_viewSession = l_rla.createViewSession();	
		l_isConnection = l_rla.connectView(l_viewSession, p_serverAddress, p_viewPort);	
		l_rla.createTableSchema(l_viewSession,p_serverAddress);
		return l_isConnection;
	}
	
	/**
	 * Returns the agent in use now; after reopen, a reference taken earlier points to the old
	 * agent.
	 */
	public RemoteLogAgent getRla(){
		return this.rla;
	}
	
}
