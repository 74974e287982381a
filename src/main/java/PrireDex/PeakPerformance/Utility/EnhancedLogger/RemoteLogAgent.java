/*
 * Builds fixed-layout binary log records and sends them to a BLS_CLIJ client over a write session.
 * A separate view session defines the LogTable schema and forces flushes. A caller creates both
 * handles, connects each to a server and runs createTableSchema once on the view session. It then
 * calls write for each LogData; write lays out one record with makeLogRecrod and inserts it on the
 * stored write handle. The schema's field widths equal the slot widths in the record layout.
 * Sessions are closed with diconnectSession and released with destroySession.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

public class RemoteLogAgent
{
    /**
     * Every call in this class goes through this one client object; session handles are the ints
     * it returns.
     */
    private BLS_CLIJ clijObj = new BLS_CLIJ();
    /**
     * Set only by createWriteSession and read by write and the no-argument destroySession;
     * connectWrite's parameter of the same name does not update it.
     */
    private int writeSession;
    /**
     * Set only by createViewSession and read by forceFlush and the no-argument destroySession,
     * while connectView and createTableSchema act on whatever handle they are passed.
     */
    private int  viewSession;
    private boolean writeConnection = false;
    private boolean viewConnection = false;
    private boolean isInsert = false;
    
    /**
     * Holds the buffer built by makeLogRecrod until write has inserted it; write then sets it back
     * to null, so the buffer is not kept between records.
     */
    byte[] logRecord = null;
    
    public int createWriteSession()
    {
        writeSession = clijObj.BLS_CreateWHdl();    
        return writeSession;
    }
    
    public int createViewSession()
    {
        viewSession = clijObj.BLS_CreateVHdl();
        return viewSession;
    }
    
    /**
     * Connects the handle it is given, which need not be the stored one, and keeps the client's
     * result in writeConnection.
     */
    public boolean connectWrite(int writeSession, String p_serverAddress, int p_writePort)
    {
        writeConnection = clijObj.BLS_WConnect(writeSession, p_serverAddress, p_writePort);      
        return writeConnection;
    }
    
    public boolean connectView(int viewSession, String p_serverAddress, int p_viewPort)
    {
        viewConnection = clijObj.BLS_VConnect( viewSession, p_serverAddress, p_viewPort, 9402);
        return viewConnection;
    }

    /**
     * Defines LogTable on the given view session as ten fields, in the same order and widths that
     * makeLogRecrod writes them.
     */
    public void createTableSchema(int viewSession, String address)
    {
        // A failure to set the table name is only printed and the field definitions still run;
        // each later failure prints and returns before ExecuteCreateTable.
        if (!clijObj.BLS_CreateTableName(viewSession, "LogTable")) 
        {
           System.out.println("BLS_CreateTableName Error!");        
        }

        // Width 8 matches the date and time ints written at offsets 76 and 80 of each record.
        if (!clijObj.BLS_AddField(viewSession, 2, 8, "time")) 
        {
           System.out.println("BLS_AddField Error!");
           return;
        }  
        if (!clijObj.BLS_AddField(viewSession, 1,  20, "FrameworkID")) 
        {
           System.out.println("BLS_AddField Error!");
           return;
        }
        if (!clijObj.BLS_AddField(viewSession, 1,  50, "MessageParentID")) 
        {
           System.out.println("BLS_AddField Error!");
           return;
        }
        if (!clijObj.BLS_AddField(viewSession, 1,  50, "MessageTID")) 
        {
           System.out.println("BLS_AddField Error!");
           return;
        }
        if (!clijObj.BLS_AddField(viewSession, 1,  20, "ApplicationName")) 
        {
           System.out.println("BLS_AddField Error!");
           return;
        }
        if (!clijObj.BLS_AddField(viewSession, 1,  50, "EquipmentID")) 
        {
           System.out.println("BLS_AddField Error!");
           return;
        }
        if (!clijObj.BLS_AddField(viewSession, 1,  10, "LoggerType")) 
        {
           System.out.println("BLS_AddField Error!");
           return;
        }
        if (!clijObj.BLS_AddField(viewSession, 1,  30, "ClassName")) 
        {
           System.out.println("BLS_AddField Error!");
           return;
        }
        if (!clijObj.BLS_AddField(viewSession, 1,  30, "MethodName")) 
        {
           System.out.println("BLS_AddField Error!");
           return;
        }
        // Message gets a far larger width than the other fields because makeLogRecrod copies it
        // whole and sizes the record to its byte count.
        if (!clijObj.BLS_AddField(viewSession, 0,  10000000, "Message")) 
        {
           System.out.println("BLS_AddField Error!");
           return;
        }
        if (!clijObj.BLS_ExecuteCreateTable(viewSession)) 
        {
           System.out.println("BLS_ExecuteCreateTable Error!");
           return;
        }
        System.out.println("[SUCCESS] Created Table Connection Success!");
        
    }

    /**
     * Both disconnect calls run before their results are combined, so the view session is still
     * closed when the write one fails; the result is true only if both succeed.
     */
    public boolean diconnectSession(int p_writeSession, int p_viewSession)
    {
        boolean isDisconnectWrite = clijObj.BLS_WDisConnect(p_writeSession);
        boolean isDisconnectView = clijObj.BLS_VDisConnect(p_viewSession);
        
        if(isDisconnectWrite && isDisconnectView)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Releases the handles stored by createViewSession and createWriteSession; the overload below
     * releases handles passed in instead.
     */
    public void destroySession()
    { 
        clijObj.BLS_DestoryVHdl(viewSession);
        clijObj.BLS_DestoryWHdl(writeSession);
    }
    
    public void destroySession(int p_viewSession, int p_writeSession)
    { 
        clijObj.BLS_DestoryVHdl(p_viewSession);
        clijObj.BLS_DestoryWHdl(p_writeSession);
    }
    
    public boolean insertLog()
    {
        return false;
    }
    
    public boolean forceFlush()
    { 
        // Flushes through the stored view handle, not the write handle that inserts go to.
        boolean isForceFlush = clijObj.BLS_ForceFlush(viewSession);
        return isForceFlush;
    }
    
    /**
     * Builds the record and inserts it on the stored write handle; the client's result is kept in
     * isInsert and returned, false meaning the insert was not accepted.
     */
    public boolean write(LogData logData)
    { 
        byte[] pRecords = null;
        
        pRecords = makeLogRecrod(logData);
        
        isInsert = clijObj.BLS_Insert(writeSession, pRecords);
        logRecord = null;
        return isInsert;
    }
    
    /**
     * Lays out one record. Offsets 0 to 83 are a header in the order of _RECSET_HEADER's fields: a
     * 48-byte table name, min and max date-time, record count and body size, then record length,
     * date and time. Nine string fields follow from offset 84, the message last and uncut. Int
     * slots are 4 bytes apart, and unused slot bytes stay zero.
     */
    public byte[] makeLogRecrod(LogData logData)
    { 
        IntToString intToString = new IntToString();
        String tableName = "LogTable";
        // A record is sent alone, so the min and max date-time are both the record's own date and
        // time.
        int minDate = logData.getDate();
        int minTime = logData.getTime();
        int maxDate = logData.getDate();
        int maxTime = logData.getTime();
        
        int recordCnt = 1;
        
        // Copied from offset 0 with no length limit; "LogTable" is 8 bytes, well inside the 48
        // before minDate.
        byte[] bTableName = tableName.getBytes();
        
        String frameworkID=null;
        String msgParentID=null;
        String msgTID=null;
        String appName=null;
        String equipmentID=null;
        String loggerType=null;
        String className=null;
        String methodName=null;
        String message=null;
        String nullString = "null";
        
        byte []bRecordLength = null;
        byte []bDate = null;
        byte []bTime = null;
        byte []bFrameworkID = null;
        byte []bMsgParentID = null;
        byte []bMsgTID = null;
        byte []bAppName = null;
        byte []bEquipmentID = null;
        byte []bLoggerType = null;
        byte []bClassName = null;
        byte []bMethodName = null;
        byte []bMessage = null;
        
        int date = logData.getDate();
        int time = logData.getTime();
        
        frameworkID   = logData.getFrameworkID();
        msgParentID   = logData.getMsgParentID();
        msgTID        = logData.getMsgTID();
        appName       = logData.getAppName();
        equipmentID   = logData.getEquipmentID();
        loggerType    = logData.getLoggerType();
        className     = logData.getClassName();
        methodName    = logData.getMethodName();
        message       = logData.getMessage();
        // Sized from the message's byte count, a null message counting as "null". That is 344 fixed
        // bytes plus 6 spare: a 100-byte message gives a 450-byte record.
        int logRecordLength = String.valueOf(message).getBytes().length + 350;
        logRecord = new byte[logRecordLength];
        
        // Record header: table name, min/max date-time, record count
        System.arraycopy(bTableName, 0, logRecord, 0, bTableName.length);
        
        intToString.getbyte(minDate, logRecord, 48);
        intToString.getbyte(minTime, logRecord, 52);
        intToString.getbyte(maxDate, logRecord, 56);
        intToString.getbyte(maxTime, logRecord, 60);
        intToString.getbyte(recordCnt, logRecord, 64);
        
        intToString.getbyte(date, logRecord, 76);
        intToString.getbyte(time, logRecord, 80);
        
        // Each field is copied to its fixed offset, cut at its slot width; a null value is written as "null"
        try
        {    
            bFrameworkID = frameworkID.getBytes();
        }catch(Exception e){
            bFrameworkID = nullString.getBytes();
        }
        
        // Math.min cuts a value to its slot so it cannot run into the next one: a 25-byte
        // framework ID keeps its first 20 bytes, filling 84 to 103 and stopping at MsgParentID's
        // offset 104.
        System.arraycopy(bFrameworkID, 0, logRecord, 84, Math.min(bFrameworkID.length, 20));
        
        try
        {
            bMsgParentID  = msgParentID.getBytes();
        }catch(Exception e)
        {    
            bMsgParentID = nullString.getBytes();
        }
        
        System.arraycopy(bMsgParentID, 0, logRecord, 104, Math.min(bMsgParentID.length, 50));    
        
        try
        {
            bMsgTID = msgTID.getBytes();
        }catch(Exception e)
        {    
            bMsgTID = nullString.getBytes();
        }
        
        System.arraycopy(bMsgTID, 0, logRecord, 154, Math.min(bMsgTID.length, 50));
        
        try
        {    
          bAppName =  appName.getBytes();
        }catch(Exception e)
        {    
            bAppName = nullString.getBytes();
        }
        System.arraycopy(bAppName, 0, logRecord, 204, Math.min(bAppName.length, 20));    
        
        try
        {    
        bEquipmentID = equipmentID.getBytes();
        }catch(Exception e)
        {    
            bEquipmentID = nullString.getBytes();
        }
        
        System.arraycopy(bEquipmentID, 0, logRecord, 224, Math.min(bEquipmentID.length, 50));
        
        try
        {
            bLoggerType = loggerType.getBytes();
        }catch(Exception e)
        {     
            bLoggerType = nullString.getBytes();
        }
        
        System.arraycopy(bLoggerType, 0, logRecord, 274, Math.min(bLoggerType.length, 10));
        
        try
        {
            bClassName = className.getBytes();
        }catch(Exception e)
        {    
            bClassName = nullString.getBytes();
        }
        
        System.arraycopy(bClassName, 0, logRecord, 284, Math.min(bClassName.length, 30));
        
        try
        {
            bMethodName = methodName.getBytes();
        }catch(Exception e)
        {    
            bMethodName = nullString.getBytes();
        }
        
        System.arraycopy(bMethodName, 0, logRecord, 314, Math.min(bMethodName.length, 30)); 
        
        
        try
        {
            bMessage = message.getBytes();
        }catch(Exception e)
        {    
            bMessage = nullString.getBytes();
        }
        
        // Needs no Math.min. The buffer was sized from the same getBytes() of the same string,
        // with "null" used in both places for a null message. The message therefore always fits
        // from 344 onward, and the spare bytes stay zero.
        System.arraycopy(bMessage, 0, logRecord, 344, bMessage.length);
        
        // Record length and body size both hold the whole buffer length, header included, written
        // at offsets 72 and 68.
        int recordLength = logRecord.length;
        intToString.getbyte(recordLength, logRecord, 72);
        int recordBodySize = recordLength;
        intToString.getbyte(recordBodySize, logRecord, 68);
        
        return logRecord;
    }            
}
