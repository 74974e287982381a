/*
 * Writes log records to a local file through the shared LogExecuter instance. The constructor
 * opens a logger named FileLogger, and write turns each LogData into one tab-separated line under
 * that name. LogManager switches to this writer while its log server connection is down.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

import PrireDex.PeakPerformance.Utility.DateHandler;
import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;

public class FileWriterManager implements IWriterManager {

	LogExecuter fileWriter = null;
	private String fileLoggerName = null;
	public FileWriterManager()
	{
		fileLoggerName = "FileLogger";
		fileWriter = LogExecuter.getInstance();
		fileWriter.open(fileLoggerName, "FileLogData", LogExecuter.TRACE, LogExecuter.DAILY,
                1024*1024*10, 1024*1024*10, 1, LogExecuter.NEW, false, 5);
	}

	@Override
	public boolean write(LogData p_logData) {
		
		String l_logMessage = null;
		String  l_frameworkID = null;
	    String  l_msgParentID = null;
	    String  l_msgTID = null;
	    String  l_appName = null;
	    String  l_eqpID = null;
	    String  l_loggerType = null;
	    String  l_className = null;
	    String  l_methodName = null;
	    String  l_message = null;
	    
		l_frameworkID = p_logData.getFrameworkID();
        l_msgParentID = p_logData.getMsgParentID();
        l_msgTID = p_logData.getMsgTID();
        l_appName = p_logData.getAppName();
        l_eqpID = p_logData.getEquipmentID();
        l_loggerType = p_logData.getLoggerType();
        l_className = p_logData.getClassName();
        l_methodName = p_logData.getMethodName();
        l_message = p_logData.getMessage();

		// The nine fields go in a fixed order; a null field prints as the text null, so a record
		// with every field null still gives nine tab-separated values.
		l_logMessage = l_frameworkID + '\t' + l_msgParentID + '\t' + l_msgTID + '\t' + l_appName + '\t' + l_eqpID + '\t' 
                + l_loggerType + '\t' + l_className + '\t' + l_methodName + '\t' + l_message;
		
		fileWriter.write(fileLoggerName, l_logMessage, LogExecuter.RUN);
		// Always reports success, so while this writer is active LogManager's isInsert stays true.
		return true;
	}
	
	public static String getDateString() {
		return DateHandler.getDateTimeString();
	} 
}
