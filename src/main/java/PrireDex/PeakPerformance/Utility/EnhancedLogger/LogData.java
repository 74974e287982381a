/*
 * Holds one log record for the EnhancedLogger writers. The constructor stamps the current date and
 * time as integers and stores nine caller-supplied fields. These can then be read back only
 * through getters, since the class has no setters, and FileWriterManager reads all nine of them to
 * build its line. eesTID, pcsTID, workflowID, methodID, eesCustomF and eesCustomS are never
 * assigned, so their getters always return null.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

/**
 * 
 *         Normal Log message를 기록하기 위한 Logging format의 값을 가지고 있는 Class
 * 
 */
public class LogData {

	/**
	 * Date as an int in yyyyMMdd form; eight digits fit well within int range.
	 */
	private int    date;
	/**
	 * Time of day as an int taken from HHmmssSSS; leading zeros are lost, so 09:05:01.007 is
	 * stored as 90501007, while the largest value, 235959999, still fits in an int.
	 */
	private int    time;
	private String frameworkID = null;
	private String msgParentID = null;
	private String eesTID = null;
	private String msgTID = null;
	private String appName = null;
	private String pcsTID = null;
    private String workflowID = null;
	private String equipmentID = null;
	private String methodID = null;
	private String className    = null;
	private String eesCustomF = null;
	private String methodName   = null;
	private String eesCustomS = null;
	private String message      = null;
	private String loggerType = null;

	public LogData(   String p_frameworkID ,
                   String p_msgParentID ,
                   String p_messageTID,
                   String p_appName,
                   String p_equipmentID,
                   String p_loggerType,
                   String p_className,
                   String p_methodName,
                   String p_message
                )
    {
    	// Fills date and time directly; the two assignments after it only read the same fields
    	// back.
    	setDateTime();
    	date = getDate();
    	time = getTime();
    	/*
    	 * 매개변수로 받은 값을 변수로 다시 세팅
    	 */
    	frameworkID = p_frameworkID;
        msgParentID = p_msgParentID;
        msgTID = p_messageTID;
        appName = p_appName;
        equipmentID = p_equipmentID;
        loggerType = p_loggerType;
        className = p_className;
        methodName = p_methodName;
        message = p_message;
    }
	
	/*
	 * 시간을 세팅하는 Method
	 */
	private void setDateTime()
	{
		java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMdd");
		java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat("HHmmssSSS");
		// Both formats are applied to one Calendar instant, so date and time always describe the
		// same millisecond.
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		date = Integer.parseInt(dateFormat.format(cal.getTime()));
		time = Integer.parseInt(timeFormat.format(cal.getTime()));
		
	}
	/*
	 * app명 반환하는 Method
	 */
	public String getAppName() {
		return appName;
	}
	/*
	 * 클래스명 반환하는  Method
	 */
	public String getClassName() {
		return className;
	}
	/*
	 * 날짜를 반환하는 Method
	 */
	public int getDate() {
		return date;
	}
	public String getEesCustomF() {
		return eesCustomF;
	}
	public String getEesCustomS() {
		return eesCustomS;
	}
	public String getEesTID() {
		return eesTID;
	}
	/*
	 * equipemtnID 반환하는 Method
	 */
	public String getEquipmentID() {
		return equipmentID;
	}
	/*
	 * frameworkID반환하는 Method
	 */
	public String getFrameworkID() {
		return frameworkID;
	}
	/*
	 * loggerType반환하는 Method
	 */
	public String getLoggerType() {
		return loggerType;
	}
	/*
	 * Message 반환하는 Method
	 */
	public String getMessage() {
		return message;
	}
	public String getMethodID() {
		return methodID;
	}
	/*
	 * methodName 반환하는 Method
	 */
	public String getMethodName() {
		return methodName;
	}
	/*
	 * msgParentID 반환하는 Method
	 */
	public String getMsgParentID() {
		return msgParentID;
	}
	/*
	 * msgTID 반환하는 Method
	 */
	public String getMsgTID() {
		return msgTID;
	}
	/*
	 * pcsTID반환하는 Method
	 */
	public String getPcsTID() {
		return pcsTID;
	}
	/*
	 * 시간 반환하는 Method
	 */
	public int getTime() {
		return time;
	}	
	/*
	 * workflowID 반환하는 Method
	 */
	public String getWorkflowID() {
		return workflowID;
	}
	
}
