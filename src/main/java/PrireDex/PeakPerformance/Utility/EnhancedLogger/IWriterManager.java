package PrireDex.PeakPerformance.Utility.EnhancedLogger;

/**
 * 
 *         Framework system의 Log message 관리를 위한 Interface Class
 * 
 */
public interface IWriterManager {
	/**
     * Log message를 기록하기 위한 Method 
     * @param p_logData       기록할 Log data
     * @return boolean Success or Fail
     */
	boolean write(LogData p_logData);
}
