/*
 * Keeps one shared manager that owns a RemoteLogAgent with a write and a view session, connects
 * them to a log server and passes LogData writes through. initialize creates and connects both
 * sessions. It defines the table when both connect, or else falls back to tryConnect, and then
 * starts a thread built from this manager and the string "TCheckConnection". reopen connects new
 * sessions first, then replaces the agent, sessions, address and ports in place, and only then
 * disconnects the old ones. A static list of registered log names is shared by all instances and
 * is cleared by a successful reopen.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

import PrireDex.PeakPerformance.Utility.Thread.ThreadStart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RemoteLogManager
{
    /**
     * Set by the five-argument getInstance, or by reopen when it is still null; the no-argument
     * getInstance returns it as is, so it is null until one of those runs.
     */
    private static RemoteLogManager remoteLogManager = null;
    private RemoteLogAgent rla = new RemoteLogAgent();
    private int writeSession;
    private int viewSession;
    
    private boolean isWriteFlag = false;
    private boolean isViewFlag = false;
    private boolean isReWriteFlag = false;
    private boolean isReViewFlag = false;
    private boolean disconnection = false;
    
    private boolean isInsert = false;
    
    String serverAdd = null;
    private int writePort;
    private int viewPort;
    private String logName = null;
    private static ArrayList logNameList = new ArrayList();
    private Thread TCheckThread = null;
    
    private boolean isReOpen = false;
    
    /**
     * With p_isOnlyOpen false nothing is set up: no sessions, no connection and no checking
     * thread.
     */
    public RemoteLogManager (String p_serverAddress, int p_writePort, int p_viewPort, int p_msgLength, boolean p_isOnlyOpen)
    {
        if(p_isOnlyOpen)
        {
            initialize(p_serverAddress,  p_writePort,  p_viewPort,  p_msgLength);
        }
    }
    
    /**
     * Later calls return the first instance and ignore their arguments, even a different server or
     * port.
     */
    public static RemoteLogManager getInstance(String p_serverAddress, int p_writePort, int p_viewPort, int p_msgLength, boolean p_isOnlyOpen)
    {
        if(remoteLogManager ==  null)
            remoteLogManager = new RemoteLogManager(p_serverAddress,  p_writePort,  p_viewPort,  p_msgLength, p_isOnlyOpen);
        return remoteLogManager;
    }
    
    public  static RemoteLogManager getInstance()
    {
        return remoteLogManager;
    }
    
    

    public void initialize(String p_serverAddress, int p_writePort, int p_viewPort, int p_msgLength)
    {
        serverAdd = p_serverAddress;
        writePort = p_writePort;
        viewPort = p_viewPort;
        
        writeSession = rla.createWriteSession();
        System.out.println("Write Session : " + writeSession);
        
        viewSession = rla.createViewSession();
        System.out.println("View Session : " + viewSession);
        
        isWriteFlag = rla.connectWrite(writeSession, p_serverAddress, p_writePort);    
        
        isViewFlag  = rla.connectView(viewSession, p_serverAddress, p_viewPort);
        
        // The schema is defined only when both sessions connect at once; after the tryConnect
        // fallback it is not defined here, even if the retry connects.
        if(isWriteFlag && isViewFlag)
        {
            System.out.println("Session Connect Success!!!");            
            rla.createTableSchema(viewSession, p_serverAddress);
        }
        else
        {
            System.out.println("Session Connect Fail!!!! Try Again....");
            tryConnect();
        }
        
        // The thread is started on every initialize, whatever the connection outcome.
        TCheckThread = new Thread(new ThreadStart(this,"TCheckConnection"));                
        TCheckThread.setName("TCheckConnecton");
        TCheckThread.start();

    }    

    /**
     * Successful inserts are stamped on standard output with the local time in yyyyMMdd_HHmmss.SSS
     * form; failures print nothing.
     */
    public void write(LogData logData)
    {        
        isInsert = rla.write(logData);
        
        if(isInsert)
        {
            SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            System.out.println(date.format(cal.getTime())+"==insert O.K!!=======");
        }
    }

    public void forceFlush() 
    {
        rla.forceFlush();
    }
    
     /**
      * Retries both connections up to five times and sleeps 3 seconds after each round in which
      * neither connected, so a server that never answers costs about 15 seconds.
      */
     public void tryConnect()
     {  
         int tryCount = 0;
         while(tryCount<5)
         {              
             isWriteFlag = rla.connectWrite(writeSession, serverAdd , writePort);    
             
             isViewFlag = rla.connectView(viewSession, serverAdd , viewPort);
             
             // Either flag is enough to stop retrying, so a write-only connection ends the loop,
             // yet the check below still prints the error because the view flag is false.
             if(isWriteFlag || isViewFlag)
             {               
                 break;
             }     

             tryCount++;
             
             try
             {
                 Thread.sleep(3000);
             } catch (InterruptedException e)
             {
                 e.printStackTrace();
            }         
         }

         if(!isWriteFlag || !isViewFlag)
         {
             System.out.println("LogServer Error!!! Check!!!");
         }     
         
     }

     /**
      * Runs one check round. If either session is down, it reconnects with no pause until at least
      * one is up, then waits 5 seconds. It reads the current session fields, so after reopen it
      * uses the new sessions.
      */
     public void TCheckConnection()
     {      

         if (!isWriteFlag || !isViewFlag)
         {           
             do
             {
                  isWriteFlag = rla.connectWrite(writeSession, serverAdd , writePort);    
                  isViewFlag = rla.connectView(viewSession, serverAdd , viewPort);
             } while (!isWriteFlag && !isViewFlag);  
             
             // After reconnecting, isInsert is set to true; the next write replaces it with that
             // insert's result.
             isInsert = true;
         }

         try
         {
             Thread.sleep(5000);
         } catch (InterruptedException e)
         {
             e.printStackTrace();
         }        
     }
    
     /**
      * Connects a fresh agent before touching the current one, so a failed reopen leaves the
      * working sessions in place; it makes up to five attempts with no pause, and both sessions
      * must connect.
      */
     public RemoteLogManager reopen(String p_logName, String p_serverAddress, int p_writePort, int p_viewPort, int p_msgLength, boolean p_isOnlyOpen)
     {
         RemoteLogAgent newRla = new RemoteLogAgent();
         RemoteLogAgent tempRla = new RemoteLogAgent();
         boolean newWriteFlag = false;
         boolean newViewFlag = false;
         int newWriteSession;
         int newViewSession;
         int tempWriteSession;
         int tempViewSession;
         int tryCount = 0;
         
         if(remoteLogManager != null)
         {
             newWriteSession = newRla.createWriteSession();
             System.out.println("newWrite Session : " + newWriteSession);            
             newViewSession =  newRla.createViewSession();
             System.out.println("newView Session : " + newViewSession);
             
             while(tryCount!=5)
             { 
                 newWriteFlag = newRla.connectWrite(newWriteSession, p_serverAddress, p_writePort);                     
                 newViewFlag = newRla.connectView(newViewSession, p_serverAddress, p_viewPort);
                 
                 if(newWriteFlag && newViewFlag)
                 {
                     newRla.createTableSchema(newViewSession, p_serverAddress);
                     
                     // Swap in the new sessions, then disconnect the old ones
                     tempWriteSession = writeSession;
                     tempViewSession = viewSession;
                     writeSession = newWriteSession;
                     viewSession = newViewSession;
                     serverAdd = p_serverAddress;
                     writePort = p_writePort;
                     viewPort = p_viewPort;
                     
                     // The agent is swapped before the old sessions are disconnected, so write
                     // already goes through newRla when the old handles close.
                     tempRla = rla;
                     rla = newRla;
                     
                     tempRla.diconnectSession(tempWriteSession, tempViewSession); 
                     
                     System.out.println("[Success] LogServer ReOpen OOOOOk!!!");
                     
                     setIsReOpen(true);
                     logNameList.clear();
                     
                     break;
                 }
                 
                 tryCount++;
             }
             
             // After five failed rounds the new sessions are disconnected, and the current
             // sessions, agent and address stay unchanged.
             if (tryCount == 5)
             {
                 System.out.println("[Error] LogServer ReOpen Fail!!!!");                 
                 newRla.diconnectSession(newWriteSession, newViewSession);
             }
         }
         else
         {
             // With no shared instance, the arguments build one instead, which sets up sessions
             // only when p_isOnlyOpen is true.
             remoteLogManager = new RemoteLogManager(p_serverAddress, p_writePort, p_viewPort, p_msgLength, p_isOnlyOpen);
         }
        
        return remoteLogManager;         
     }
   
     /**
      * Duplicates are ignored; the whole list is printed after each call.
      */
     public void register(String p_logName)
     {
         if(!logNameList.contains(p_logName))
         {
             logNameList.add(p_logName);  
         }
         System.out.println(logNameList.toString());
     }
     
     /**
      * A registered name is only removed; a name that is not registered disconnects the manager's
      * current sessions instead.
      */
     public void unRegister(String p_logName)
     {
         if(logNameList.contains(p_logName))
             logNameList.remove(p_logName);
         else
         {
             rla.diconnectSession(writeSession, viewSession);
         }
     }

    public void setIsReOpen(boolean p_isReOpen)
    {
        isReOpen = p_isReOpen;
    }
    
    public boolean getIsReOpen()
    {
        return  isReOpen;
    }
    
    /**
     * Defines the table through a temporary view session; createTableSchema runs whether or not
     * the connection succeeded, and the return value reports only the connection.
     */
    public static boolean createTable(String p_serverAddress, int p_viewPort)
    {
        RemoteLogAgent l_rla = new RemoteLogAgent();
        boolean l_isConnection = false;
        
        int l_viewSession = l_rla.createViewSession();
        
        l_isConnection = l_rla.connectView(l_viewSession, p_serverAddress, p_viewPort);        
             
        l_rla.createTableSchema(l_viewSession, p_serverAddress);
        
        return l_isConnection;
    }
}
