/*
 * Keeps a process-wide registry of named asynchronous file loggers, each a LogWriter with its own
 * queue and background TWrite thread. Callers open a logger by name through open or reopen, then
 * call write with a level code. write only queues the line; the thread batches queued lines, picks
 * or rolls the target file by date token and size, and appends them. A second map keeps one status
 * LogWriter per name that records the last settings and outlives close. close marks one logger
 * closed so its thread drains the queue and ends, and closeAllAndWait does this for all loggers
 * and waits up to a timeout.
 */
package PrireDex.PeakPerformance.Utility.Logger;

import PrireDex.PeakPerformance.Utility.DateHandler;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * LogExecuter 는 Logger 를 관리한다.<br>
 * Logging 모드에는 RUN, DEBUG, DEVELOP, TRACE 4개의 모드가 있으며,
 * 각각의 Logging 모드는 이전 Logging 모드에 상응하는 Logging 내용을 포함한다.
 * <ul>
 * <li> RUN: 정상 Process Flow를 추적할 수 있을 정도
 * <li> DEBUG: RUN 의 내용으로 real-time debugging 이 가능한 정도
 * <li> TRACE: Thread 의 흐름을 검토할 때 사용할 정도
 * </ul>
 *
 * </p>
 */
public class LogExecuter{
	/**
	 * File mode codes that choose the precision of the date token in file names, so a new file
	 * starts each day or each hour.
	 */
	public final static short DAILY = 0x0001;
	public final static short HOURLY = 0x0002;


	/**
	 * Level codes. writeLog accepts a message when its code is less than or equal to the writer's
	 * mode, so a higher mode is more verbose: a DEBUG (20) writer keeps RUN (10) and DEBUG
	 * messages and drops DEVELOP (30) and TRACE (40).
	 */
	public final static short RUN = 0x000a;
	public final static short DEBUG = 0x0014;
	public final static short DEVELOP = 0x001e;
	public final static short TRACE = 0x0028;

	/**
	 * Start modes. NEW begins at a file index past every existing file for the current date token;
	 * APPEND reuses the highest existing index and keeps that file's contents.
	 */
	public final static short NEW = 0x0001;
	public final static short APPEND = 0x0002;

	/**
	 * Created eagerly and returned by getInstance; the constructor is private, so this is the only
	 * instance.
	 */
	private static LogExecuter executer = new LogExecuter();
	/**
	 * Live writers by logger name. write, getMode, isOpen and setDebugMode look only here, and
	 * close removes the entry.
	 */
	private ConcurrentMap<String, LogWriter> logWriters = null;

	/**
	 * Status copies by logger name, created on demand by getLoggerInfo. They never get a thread
	 * and are kept after close, so the last settings of a stopped logger can still be read.
	 */
	private ConcurrentMap<String, LogWriter> logWritersInfo = null;

	private String defaultLogDirectory = null;
	private String defaultLoggerName = null;
	/**
	 * Buffer count for the open and reopen overloads that take none. At -1 TWrite flushes after
	 * every message, because its count check is then always true.
	 */
	private int defaultLogBufferCount = -1;

	/**
	 * Written after the timestamp of each line and around each message body; the body delimiters
	 * are turned into bytes once, in the LogWriter constructor.
	 */
	private static final char[] FIELD_DELEMETER = {};
	private static final char[] BODY_START_DELEMETER = {};
	private static final char[] BODY_END_DELEMETER = {};

	private LogExecuter(){
		logWriters = new ConcurrentHashMap<String, LogWriter>();
		logWritersInfo = new ConcurrentHashMap<String, LogWriter>();
	}

	public static LogExecuter getInstance(){
		return executer;
	}

	/**
	 * Uses getDefaultLogBufferCount, so setDefaultLogBufferCount must be called before this for a
	 * batch size other than the default.
	 */
	public synchronized void open(String p_queueName, String p_dirName, short p_mode, short p_fileMode, long p_fileSize, int p_msgLength, int p_maintenanceDay, short p_startMode, boolean p_exclusive) {
		open(p_queueName, p_dirName, p_mode, p_fileMode, p_fileSize, p_msgLength, p_maintenanceDay, p_startMode, p_exclusive, getDefaultLogBufferCount());
	}
	/**
	 * Creates and starts a writer only when none is registered under the name. A second open with
	 * the same name is ignored and keeps the old settings, so reopen is the way to change them. A
	 * null or empty directory falls back to the default directory.
	 */
	public synchronized void open(String p_queueName, String p_dirName, short p_mode, short p_fileMode, long p_fileSize, int p_msgLength, int p_maintenanceDay, short p_startMode, boolean p_exclusive, int p_logBufferCount) {
		LogWriter writer = null;
		if(p_queueName != null){
			writer = logWriters.get(p_queueName);
			if(writer == null){
				if (p_dirName == null || p_dirName.equals("")) {
					p_dirName = defaultLogDirectory;
				}
				writer = new LogWriter(p_queueName, p_dirName, p_mode, p_fileMode, p_fileSize, p_msgLength, p_maintenanceDay, p_startMode, p_exclusive, p_logBufferCount);
				logWriters.put(p_queueName, writer);
				writer.open();

				// The writer's constructor already created this status entry through
				// getLoggerInfo, so the same object comes back here and is filled with the new
				// settings.
				LogWriter logWriterInfo = getLoggerInfo( p_queueName );

				logWriterInfo.setClosed( false );
				logWriterInfo.setExclusive( p_exclusive );
				logWriterInfo.setMode( p_mode );
				// isOpenCase true stamps the current date token as lastDate on the status copy, as
				// the writer's own constructor did.
				logWriterInfo.setFileMode( p_fileMode , true );
				logWriterInfo.setFileSize( p_fileSize );
				logWriterInfo.setMessageLength( p_msgLength );
				logWriterInfo.setStartMode( p_startMode );
				logWriterInfo.setMaintenanceDay( p_maintenanceDay );
				logWriterInfo.dirName = writer.getDirName();
				logWriterInfo.setLogBuffer( p_logBufferCount );

			}
		}
	}

	/**
	 * Same as the overload above, but also stores the charset used to encode each line. A null
	 * charset keeps the platform default, because setEncoding ignores null.
	 */
	public synchronized void open(String p_queueName, String p_dirName, short p_mode, short p_fileMode, long p_fileSize, int p_msgLength, int p_maintenanceDay, short p_startMode, boolean p_exclusive, int p_logBufferCount, Charset p_logEncoding) {

		LogWriter writer = null;

		if(p_queueName != null){

			writer = logWriters.get(p_queueName);

			if(writer == null){
				if (p_dirName == null || p_dirName.equals("")) {
					p_dirName = defaultLogDirectory;
				}

				writer = new LogWriter(p_queueName, p_dirName, p_mode, p_fileMode, p_fileSize, p_msgLength, p_maintenanceDay, p_startMode, p_exclusive, p_logBufferCount, p_logEncoding);
				logWriters.put(p_queueName, writer);
				writer.open();

				LogWriter logWriterInfo = getLoggerInfo( p_queueName );

				logWriterInfo.setClosed( false );
				logWriterInfo.setExclusive( p_exclusive );
				logWriterInfo.setMode( p_mode );
				logWriterInfo.setFileMode( p_fileMode , true );
				logWriterInfo.setFileSize( p_fileSize );
				logWriterInfo.setMessageLength( p_msgLength );
				logWriterInfo.setStartMode( p_startMode );
				logWriterInfo.setMaintenanceDay( p_maintenanceDay );
				logWriterInfo.dirName = writer.getDirName();
				logWriterInfo.setLogBuffer( p_logBufferCount );
				logWriterInfo.setEncoding( p_logEncoding );

			}
		}
	}

	/**
	 *
	 * @param p_queueName
	 *
	 * @return java.lang.boolean
	 */
	public boolean isOpen(String p_queueName){
		// True only while a live writer is registered. After close the name is gone from
		// logWriters, so this gives false even though a status copy remains.
		boolean l_result = false;
		LogWriter l_writer = null;

		if (p_queueName != null) {
			try {
				l_writer = logWriters.get(p_queueName);
			} catch (Exception e) {
				try {
					l_writer = logWriters.get(p_queueName);
				} catch (Exception ex) {
					System.out.println(StringHandler.getStackTrace(ex));
				}
			}
		    l_result = ( (l_writer != null) ? true : false);
		}

		return l_result;
	}

	/**
	 *
	 * @param p_queueName
	 * @param p_dirName
	 * @param p_mode
	 * @param p_fileMode
	 * @param p_fileSize
	 * @param p_msgLength
	 * @param p_maintenanceDay
	 * @param p_startMode
	 * @param p_exclusive
	 */
	public synchronized void reopen(String p_queueName, String p_dirName, short p_mode, short p_fileMode, long p_fileSize, int p_msgLength, int p_maintenanceDay, short p_startMode, boolean p_exclusive){
		reopen(p_queueName, p_dirName, p_mode, p_fileMode, p_fileSize, p_msgLength, p_maintenanceDay, p_startMode, p_exclusive, getDefaultLogBufferCount());
	}

	/**
	 * Unlike open, this applies new settings in place to a writer that is already registered while
	 * its thread keeps running, and creates and starts one only when none exists. The file mode is
	 * set with isOpenCase false, so lastDate stays as it was and checkFile can still notice a date
	 * change. confirmFileIndex recounts the index before setDirName, which starts a new file
	 * whenever the directory is usable.
	 */
	public synchronized void reopen(String p_queueName, String p_dirName, short p_mode, short p_fileMode, long p_fileSize, int p_msgLength, int p_maintenanceDay, short p_startMode, boolean p_exclusive, int p_logBufferCount){
		LogWriter l_writer = null;

		if(p_queueName != null){

			l_writer = logWriters.get(p_queueName);

			if (p_dirName == null || p_dirName.equals("")) {
				p_dirName = defaultLogDirectory;
			}

			if(l_writer == null){
				l_writer = new LogWriter(p_queueName, p_dirName, p_mode, p_fileMode, p_fileSize, p_msgLength, p_maintenanceDay, p_startMode, p_exclusive, p_logBufferCount);
				logWriters.put(p_queueName, l_writer);
				l_writer.open();
			}else{
				l_writer.setExclusive(p_exclusive);
				l_writer.setMode(p_mode);
				l_writer.setFileMode(p_fileMode, false);
				l_writer.setFileSize(p_fileSize);
				l_writer.setMessageLength(p_msgLength);
				l_writer.setStartMode(p_startMode);
				l_writer.setMaintenanceDay(p_maintenanceDay);
				l_writer.confirmFileIndex();
				l_writer.setDirName(p_dirName);
				l_writer.setLogBuffer(p_logBufferCount);
			}

			// The status copy is refreshed on both paths. Its directory is read back from the
			// writer because setDirName keeps the previous directory when the new one is not
			// writable.
			LogWriter logWriterInfo = getLoggerInfo( p_queueName );

			logWriterInfo.setClosed( false );
			logWriterInfo.setExclusive( p_exclusive );
			logWriterInfo.setMode( p_mode );
			logWriterInfo.setFileMode( p_fileMode, false );
			logWriterInfo.setFileSize( p_fileSize );
			logWriterInfo.setMessageLength( p_msgLength );
			logWriterInfo.setStartMode( p_startMode );
			logWriterInfo.setMaintenanceDay( p_maintenanceDay );
			logWriterInfo.dirName = l_writer.getDirName();
			logWriterInfo.setLogBuffer( p_logBufferCount );
		}
	}

	/**
	 * Charset variant of the reopen above; a null charset leaves the writer's current encoding
	 * unchanged.
	 */
	public synchronized void reopen(String p_queueName, String p_dirName, short p_mode, short p_fileMode, long p_fileSize, int p_msgLength, int p_maintenanceDay, short p_startMode, boolean p_exclusive, int p_logBufferCount, Charset p_logEncoding){

		LogWriter l_writer = null;

		if(p_queueName != null){

			l_writer = logWriters.get(p_queueName);


			if (p_dirName == null || p_dirName.equals("")) {
				p_dirName = defaultLogDirectory;
			}

			if(l_writer == null){
				l_writer = new LogWriter(p_queueName, p_dirName, p_mode, p_fileMode, p_fileSize, p_msgLength, p_maintenanceDay, p_startMode, p_exclusive, p_logBufferCount, p_logEncoding);
				logWriters.put(p_queueName, l_writer);
				l_writer.open();
			}else{
				l_writer.setExclusive(p_exclusive);
				l_writer.setMode(p_mode);
				l_writer.setFileMode(p_fileMode, false);
				l_writer.setFileSize(p_fileSize);
				l_writer.setMessageLength(p_msgLength);
				l_writer.setStartMode(p_startMode);
				l_writer.setMaintenanceDay(p_maintenanceDay);
				l_writer.confirmFileIndex();
				l_writer.setDirName(p_dirName);
				l_writer.setLogBuffer(p_logBufferCount);
				l_writer.setEncoding(p_logEncoding);
			}

			LogWriter logWriterInfo = getLoggerInfo( p_queueName );

			logWriterInfo.setClosed( false );
			logWriterInfo.setExclusive( p_exclusive );
			logWriterInfo.setMode( p_mode );
			logWriterInfo.setFileMode( p_fileMode, false );
			logWriterInfo.setFileSize( p_fileSize );
			logWriterInfo.setMessageLength( p_msgLength );
			logWriterInfo.setStartMode( p_startMode );
			logWriterInfo.setMaintenanceDay( p_maintenanceDay );
			logWriterInfo.dirName = l_writer.getDirName();
			logWriterInfo.setLogBuffer( p_logBufferCount );
			logWriterInfo.setEncoding( p_logEncoding );
		}
	}

	/**
	 * The writer is removed first, so no new write call reaches it. LogWriter.close only sets the
	 * closed flag; the thread drains what is already queued, closes its stream and exits by
	 * itself, so this returns without waiting.
	 */
	public synchronized void close(String p_queueName) {
		if (p_queueName != null) {

			LogWriter l_writer = logWriters.remove(p_queueName);
			if (l_writer != null) {
				l_writer.close();
			}

			//Logger Info, Remove 하지 않음, 상태값이라 나중에 별도로 삭제 요청 없는 이상 유지되어야 함.
			// 참조시 logWriterInfo 가 NULL 인경우 그 즉시 정보가 없을 경우 새로운 object 를 생성때문에.
			// 성능을 위해 별도로 삭제는 Control 함.
			LogWriter logWriterInfo = getLoggerInfo(p_queueName);
			if (logWriterInfo != null) {
				logWriterInfo.close();
			}

		}
	}


	/**
	 * close all Logger
	 * 모든 로거가 close된 것을 확인하고 return하도록 함.
	 * timeout 이상 걸릴 경우 return 하도록 함.
	 */
	public synchronized void closeAllAndWait(long timeout) {
		// The timeout is in milliseconds from entry; a timeout of 500 allows about fifty 10 ms
		// polls before giving up with threads still running.
		long startTime = System.currentTimeMillis();
		try {
			//Logger writer close
			for (LogWriter tempWriter : logWriters.values()) {
				if (tempWriter != null) {
					tempWriter.close();
				}
			}

			//모두 Close되었는지 확인
			while ( !Thread.currentThread().isInterrupted() && System.currentTimeMillis() - startTime <= timeout) {
				boolean isCloseAll = true;

				//check isClose
				for (LogWriter tempWriter : logWriters.values()) {
					if (!tempWriter.isWriterClosed()) {
						isCloseAll = false;
						break;
					}
				}

				if (isCloseAll) {
					break;
				} else {
					try {
						Thread.sleep(10);
					} catch (InterruptedException ie) {
						/*
						Thread.currentThread()에 interrupt 신호가 전달되면
						thread에서는 현재 하던 작업을 멈추게 되는데, 이때 InterruptedException을 발생시킨다.
						즉, InterruptedException을 발생시키기 위해서 개발자가 직접 interrupt()시키지 않더라도,
						다른 Thread에서 실행중인 Thread에게 interrupt()를 이용해 interrupt 신호를 전달하면,
						실행중인 Thread의 블럭킹이 interrupt될 수 있다.

						만일 Thread에서 sleep()이나 wait() 상태에 있는 경우에는 InterruptedException이라는 예외가 발생하게 된다.
						*/
						Thread.currentThread().interrupt();
					}
				}
			}

			// Cleared even when threads are still running after the timeout. Those threads hold
			// their own queue and finish on their own.
			logWriters.clear();
		} catch (Exception e) {
			System.out.println(StringHandler.getStackTrace(e));
		}

		try {
			//Logger Info Object Clear
			//Thread 유지하며 Memory에 LoggerInfo를 Clear
			for (LogWriter tempWriterInfo : logWritersInfo.values()) {
				if (tempWriterInfo != null) {
					tempWriterInfo.close();
				}
			}

			logWritersInfo.clear();
		} catch (Exception e) {
			System.out.println(StringHandler.getStackTrace(e));
		}

	}

	/**
	 *
	 * @param loggerName
	 *
	 * @return LogWriter
	 */
	public LogWriter getLoggerInfo(String loggerName) {

		LogWriter logWriter = null;

		if (loggerName != null) {
			try {
				// putIfAbsent makes creation atomic, so concurrent callers for one name share one
				// status object; a placeholder is built on every call, even when an entry exists.
				// Its null name makes the getLoggerInfo calls inside the LogWriter constructor
				// return null, which stops the recursion. Its mode of -1 is rejected by setMode,
				// so it starts at RUN.
				logWritersInfo.putIfAbsent(loggerName, new LogWriter(null, null, (short) -1));
				logWriter = logWritersInfo.get(loggerName);
			} catch (Exception ex) {
			}
		}

		return logWriter;
	}

	/**
	 *
	 * @param p_queueName
	 * @param p_message
	 * @param p_mode
	 */
	public void write(String p_queueName, String p_message, short p_mode){
		// Does not block: it looks up the live writer and queues the line. Messages for a null,
		// unknown or closed name are dropped without notice.
		LogWriter l_writer = null;

		if(p_queueName != null){
			try {
			    l_writer = logWriters.get(p_queueName);
				}catch (Exception e){
			}
			if(l_writer != null){
				l_writer.writeLog(p_message, p_mode);
			}
		}
	}

	/**
	 *
	 * @param p_defaultLogDirectory
	 */
	public void setDefaultLogDirectory(String p_defaultLogDirectory){
		defaultLogDirectory = p_defaultLogDirectory;
	}
	/**
	 *
	 * @param p_loggerName
	 */
	public void setDefaultLoggerName(String p_loggerName){
		defaultLoggerName = p_loggerName;
	}
	public String getDefaultLoggerName(){
		return defaultLoggerName;
	}
	/**
	 * Affects only writers opened or reopened afterwards through overloads without a count.
	 */
	public void setDefaultLogBufferCount(int p_logBufferCount){
		defaultLogBufferCount = p_logBufferCount;
	}
	public int getDefaultLogBufferCount(){
		return defaultLogBufferCount;
	}

	public String getDefaultLogDirectory(){
		return defaultLogDirectory;
	}

	/**
	 *
	 * @param p_loggerName
	 *
	 * @return short
	 */
	public short getMode(String p_loggerName){
		// Returns -1 when no live writer has this name.
		LogWriter l_writer = null;
		short l_mode = -1;

		if(p_loggerName != null){
			try{
				l_writer = logWriters.get(p_loggerName);
			}catch (Exception e){
				try{
					l_writer = logWriters.get(p_loggerName);
				}catch (Exception ex){
					System.out.println(StringHandler.getStackTrace(ex));
				}
			}

			if(l_writer != null){
				l_mode = l_writer.getMode();
			}
		}

		return l_mode;
	}


	/**
	 *
	 * @param logMode
	 *
	 * @return java.lang.String
	 */
	public static String getLogModeString(short logMode) {
		// Gives null for any other code, and that null becomes the modeString of a writer set to
		// an in-range but unlisted mode such as 15.
		String returnMode = null;
		switch (logMode) {
			case RUN:
				returnMode = "RUN";
				break;
			case DEBUG:
				returnMode = "DEBUG";
				break;
			case DEVELOP:
				returnMode = "DEVELOP";
				break;
			case TRACE:
				returnMode = "TRACE";
				break;
			default:
				break;
		}

		return returnMode;
	}

	/**
	 *
	 * @param fileMode
	 *
	 * @return java.lang.String
	 */
	public static String getLogFileModeString(short fileMode) {
		// Gives null for other codes; setFileMode accepts only the two listed codes.
		String returnMode = null;
		switch (fileMode) {
			case DAILY:
				returnMode = "DAILY";
				break;
			case HOURLY:
				returnMode = "HOURLY";
				break;
			default:
				break;
		}
		return returnMode;
	}

	/**
	 *
	 * @param startMode
	 *
	 * @return java.lang.String
	 */
	public static String getLogStartModeString(short startMode) {
		String returnMode = null;
		switch (startMode) {
			case NEW:
				returnMode = "NEW";
				break;

			case APPEND:
				returnMode = "APPEND";
				break;

			default:
				break;
		}
		return returnMode;
	}

	/**
	 *
	 * @return java.lang.String
	 */
	public static String getDateString() {
		return DateHandler.getDateTimeString();
	}

	/**
	 * Returns null rather than an empty list when no logger is open. The list is a snapshot of the
	 * names at the time of the call.
	 */
	public List<String> getLoggerNames() {
		List<String> writerNames = null;
		if(logWriters != null && !logWriters.isEmpty()) {
			writerNames = new ArrayList<String>(logWriters.keySet());
		}

		return writerNames;
	}

	/**
	 * Toggles the per-flush diagnostics printed by the writer's thread. Returns false for a null
	 * name or when no live writer exists.
	 */
	public boolean setDebugMode(String loggerName, boolean isDebugMode) {
		if (loggerName == null) {
			return false;
		}
		try {
			LogWriter writer = logWriters.get(loggerName);
			if (writer == null) {
				return false;
			}
			writer.setDebugMode(isDebugMode);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////

	public class LogWriter{

		/**
		 * Copies of the outer codes, so that setMode's switch and the start mode checks can use
		 * them unqualified.
		 */
		public final static short DAILY = 0x0001;
		public final static short HOURLY = 0x0002;
		public final static short RUN = 0x000a;
		public final static short DEBUG = 0x0014;
		public final static short DEVELOP = 0x001e;
		public final static short TRACE = 0x0028;
		public final static short NEW = 0x0001;
		public final static short APPEND = 0x0002;

		private String name;
		/**
		 * When set by the constructor or setDirName it ends with File.separator, because every
		 * path is built as dirName plus fileName.
		 */
		protected String dirName;
		private String fileName;

		/**
		 * Started by open. It stays null until then, and isWriterClosed treats null as ended.
		 */
		private TWrite writingThread = null;

		private short mode = LogWriter.RUN;
		private String modeString = LogExecuter.getLogModeString(mode);

		/**
		 * Derived from mode by setMode and all cleared by close. They are only reported by the
		 * isXEnabled methods; writeLog filters by comparing mode directly.
		 */
		private boolean isRunEnabled = false;
		private boolean isDebugEnabled = false;
		private boolean isDevelopEnabled = false;
		private boolean isTraceEnabled = false;


		private short fileMode = LogWriter.DAILY;
		private String fileModeString = LogExecuter.getLogFileModeString(fileMode);
		private short startMode = LogWriter.NEW;
		private String startModeString = LogExecuter.getLogStartModeString(startMode);

		private boolean exclusive = false;

		/**
		 * Pattern of the date token in file names; setFileMode switches it to hour precision for
		 * HOURLY.
		 */
		private String dateTimeFormat = "yyyyMMdd";

		/**
		 * Size limit in bytes before rolling to a new file; -1 means no limit. fileIndex is the
		 * index the next file will be named with.
		 */
		private long fileSize = -1;
		private long fileIndex = 0;

		/**
		 * msgLength -1 disables truncation and maintenanceDay -1 disables deletion of old files.
		 */
		private int msgLength = -1;
		private int maintenanceDay = -1;

		/**
		 * Created by open. Until then it is null, which writeLog never reaches because isClosed is
		 * still true.
		 */
		private LinkedBlockingDeque<String> queue = null;

		/**
		 * Starts true and becomes false only in open with a non-empty name and directory, so
		 * writes before that are dropped.
		 */
		private boolean isClosed = true;

		/**
		 * Touched by TWrite and by setDirName called from reopen, so every access is guarded by
		 * lockObj.
		 */
		private OutputStream writer = null;

		/**
		 * Date token of the current file; checkFile compares it with the present token to detect a
		 * new day or hour.
		 */
		private String lastDate = null;

		private static final String ENTER = "\r\n";

		/**
		 * Byte count kept only for exclusive writers, whose stream stays open; validFileSize uses
		 * it instead of asking the file system for the length.
		 */
		private long writtenSize = 0;

		private int totalBufferCount;

		/**
		 * True until the first batch opens a file, and set back after a write failure so the next
		 * batch re-creates or reopens the file.
		 */
		private boolean isFirstFile = true;

		private boolean isDebugMode = false;		// Log write 정보 출력 모드

		private final Object lockObj = new Object();

		/**
		 * Encoded with the platform default charset, not with encoding.
		 */
		private byte[] startDelimiter = null;
		private byte[] endDelimiter = null;

		private Charset encoding = Charset.defaultCharset();

		/**
		 * Makes the directory end with the separator and copies name and directory onto the status
		 * entry for the same name.
		 */
		private LogWriter(String p_name, String p_dirName) {
			name = p_name;

			if(getLoggerInfo( p_name ) != null){
				getLoggerInfo( p_name ).setName(name);
			}

			if (p_dirName != null) {
				if (p_dirName.endsWith(File.separator)) {
					dirName = p_dirName;
				} else {
					dirName = p_dirName + File.separator;
				}

				if(getLoggerInfo( p_name ) != null){
					getLoggerInfo( p_name ).dirName = dirName;
				}
			}

			startDelimiter = String.valueOf(BODY_START_DELEMETER).getBytes();
			endDelimiter = String.valueOf(BODY_END_DELEMETER).getBytes();
		}

		private LogWriter(String p_name, String p_dirName, short p_mode) {
			this(p_name, p_dirName);

			setMode(p_mode);

			if(getLoggerInfo( p_name ) != null){
				getLoggerInfo( p_name ).setMode(p_mode);
			}

		}

		/**
		 * Each setter rejects invalid values and keeps the field default; a fileSize of 0, for
		 * example, leaves -1, meaning no limit.
		 */
		private LogWriter(String p_name, String p_dirName, short p_mode, short p_fileMode, long p_fileSize, int p_messageLength, int p_maintenanceDay, short p_startMode, boolean p_exclusive, int p_logBufferCount) {
			this(p_name, p_dirName, p_mode);

			setFileMode(p_fileMode, true);
			setFileSize(p_fileSize);
			setMessageLength(p_messageLength);
			setMaintenanceDay(p_maintenanceDay);
			setStartMode(p_startMode);
			setExclusive(p_exclusive);
			setLogBuffer(p_logBufferCount);
		}

		private LogWriter(String p_name, String p_dirName, short p_mode, short p_fileMode, long p_fileSize, int p_messageLength, int p_maintenanceDay, short p_startMode, boolean p_exclusive, int p_logBufferCount, Charset p_logEncoding) {

			this(p_name, p_dirName, p_mode);

			setFileMode(p_fileMode, true);
			setFileSize(p_fileSize);
			setMessageLength(p_messageLength);
			setMaintenanceDay(p_maintenanceDay);
			setStartMode(p_startMode);
			setExclusive(p_exclusive);
			setLogBuffer(p_logBufferCount);
			setEncoding(p_logEncoding);
		}

		/**
		 * Null is ignored, so the charset in use never becomes null.
		 */
		private void setEncoding(Charset encoding){
			if(encoding != null) {
				this.encoding = encoding;
			}
		}

		public String getEncoding(){
			if(encoding != null){
				return encoding.name();
			}else{
				return null;
			}
		}

		public String getName() {
			return name;
		}

		private void setName(String pName) {
			name = pName;
		}

		public String getDirName() {
			return dirName;
		}

		private long getFileIndex() {
			return fileIndex;
		}

		public short getFileMode() {
			return fileMode;
		}

		public String getFileModeString() {
			return fileModeString;
		}

		public long getFileSize() {
			return fileSize;
		}

		public boolean getClosed() {
			return isClosed;
		}

		public int getMaintenanceDay() {
			return maintenanceDay;
		}

		public short getMode() {
			return mode;
		}

		public String getModeString() {
			return modeString;
		}

		public long getMessageLength() {
			return msgLength;
		}

		private long getCurrentFileIndex() {
			return fileIndex;
		}

		private long getCurrentFileSize() {
			long returnCurrentFileSize = 0;

			return returnCurrentFileSize;
		}

		/**
		 * Accepts only 1 (DAILY) or 2 (HOURLY). Switching between them resets the index, because
		 * file names then carry a differently formed date token. With isOpenCase the current token
		 * becomes lastDate; reopen passes false so checkFile still sees the change.
		 */
		private synchronized void setFileMode(short p_fileMode, boolean isOpenCase) {
			if (p_fileMode > 0 && p_fileMode < 3) {
				if (fileMode != p_fileMode) {
					fileIndex = 0;
				}
				fileMode = p_fileMode;
				fileModeString = LogExecuter.getLogFileModeString(fileMode);

				if (p_fileMode == LogWriter.DAILY) {
					dateTimeFormat = "yyyyMMdd";
				} else {
					dateTimeFormat = "yyyyMMddHH";
				}

				if (isOpenCase) {
					lastDate = DateHandler.getDateString(dateTimeFormat);
				}
			}
		}

		/**
		 * Positive values or -1 only; zero and other negatives leave the current limit.
		 */
		private synchronized void setFileSize(long p_fileSize) {
			if (p_fileSize > 0 || p_fileSize == -1) {
				fileSize = p_fileSize;
			}
		}

		private synchronized void setClosed(boolean b) {
			isClosed = b;
		}

		private synchronized void setMaintenanceDay(int p_maintenanceDay) {
			if (p_maintenanceDay > 0 || p_maintenanceDay == -1) {
				maintenanceDay = p_maintenanceDay;
			}
		}

		/**
		 * Accepts 1 to 49. The four known codes set cumulative flags; any other value in range
		 * clears all flags but still filters writeLog by its numeric value.
		 */
		private synchronized void setMode(short p_mode) {
			if (p_mode > 0 && p_mode < 50) {
				mode = p_mode;
				modeString = LogExecuter.getLogModeString(mode);

				isRunEnabled = false;
				isDebugEnabled = false;
				isDevelopEnabled = false;
				isTraceEnabled = false;

				switch (mode) {
					case RUN:
						isRunEnabled = true;
						break;

					case DEBUG:
						isRunEnabled = true;
						isDebugEnabled = true;
						break;

					case DEVELOP:
						isRunEnabled = true;
						isDebugEnabled = true;
						isDevelopEnabled = true;
						break;

					case TRACE:
						isRunEnabled = true;
						isDebugEnabled = true;
						isDevelopEnabled = true;
						isTraceEnabled = true;
						break;
					default:
						break;
				}
			}
		}

		private synchronized void setMessageLength(int p_messageLength) {
			if (p_messageLength > 0 || p_messageLength == -1) {
				msgLength = p_messageLength;
			}
		}

		/**
		 * Creates a missing directory. An existing one must be writable; otherwise a notice goes
		 * to the default logger and the current directory stays. When the directory changes, the
		 * index is recounted from the files in the new directory and in APPEND mode advanced by
		 * one. createFile then starts a file whenever the directory is usable.
		 */
		private synchronized void setDirName(String p_dirName) {
			File l_file = null;
			String l_dirName = null;
			if (p_dirName != null && !p_dirName.equals("")) {
				l_file = new File(p_dirName);
				if (!l_file.exists()) {
					if (l_file.mkdirs()) {
						if (p_dirName.endsWith(File.separator)) {
							l_dirName = p_dirName;
						} else {
							l_dirName = p_dirName + File.separator;
						}
					}
				} else {
					if (l_file.canWrite()) {
						if (p_dirName.endsWith(File.separator)) {
							l_dirName = p_dirName;
						} else {
							l_dirName = p_dirName + File.separator;
						}
					} else {
						String l_logMsg = "LogWriter\tsetDirName\t";

						l_logMsg += "[Logger:" + name + "]'s directory \"" + p_dirName + "\" is not available. Use the existing directory \"" + dirName + "\".";

						// If no default logger name is set, write drops this notice because the
						// name is null.
						LogExecuter.this.write(LogExecuter.this.getDefaultLoggerName(), l_logMsg, LogExecuter.RUN);
					}
				}
			}

			if (l_dirName != null) {
				String prevDir = dirName;
				dirName = l_dirName;
				if (!l_dirName.equals(prevDir)) {
					fileIndex = 0;
					confirmFileIndex();
					if (startMode == LogWriter.APPEND) {
						increaseFileIndex();
					}
				}

				createFile();
			}
		}

		private void setFirstFile(boolean isFirstFile) {
			this.isFirstFile = isFirstFile;
		}

		private void setDebugMode(boolean isDebugMode) {
			this.isDebugMode = isDebugMode;
		}

		/**
		 * Runs on the caller's thread and only queues. The timestamp is taken here, so a line
		 * keeps the time of the call rather than the time of the flush.
		 */
		private void writeLog(String p_message, short p_mode) {
			if (!isClosed) {
				if (p_mode <= mode) {
					p_message = getDateString() + String.valueOf(FIELD_DELEMETER) + "\t" + p_message;
					queue.offerLast(p_message);
				}
			}
		}

		/**
		 * Sets fileIndex from the files already in the directory for the current date token, so a
		 * restart does not reuse or overwrite numbering. When the directory cannot be used, the
		 * logger is flagged closed.
		 */
		private void confirmFileIndex() {
			if (checkDirectory()) {
				File dir = new File(dirName);
				File[] files = dir.listFiles();
				String tmpFileName = null;
				String l_fileName = null;

				int l_idxStart = -1;
				int l_idxEnd = -1;
				int l_tmpIndex = -1;
				int l_maxIndex = -1;

				// Only files of this logger for the current day or hour match this prefix.
				l_fileName = name + "_" + DateHandler.getDateString(dateTimeFormat) + "_";

				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						tmpFileName = files[i].getName();

						if (tmpFileName.startsWith(l_fileName)) {
							// The index is the text between the last underscore and the last dot;
							// names that do not parse are skipped by the empty catch.
							l_idxStart = tmpFileName.lastIndexOf("_") + 1;
							l_idxEnd = tmpFileName.lastIndexOf(".");

							try {
								l_tmpIndex = Integer.parseInt(tmpFileName.substring(l_idxStart, l_idxEnd));

								if (l_maxIndex < l_tmpIndex) {
									l_maxIndex = l_tmpIndex;
								}
							} catch (Exception e) {
							}
						}
					}
				}

				// With files numbered 3 and 7, APPEND sets the index to 7 and NEW sets it to 8.
				// When nothing matches the maximum stays -1 and the index is unchanged.
				if (startMode == LogWriter.APPEND) {
					if (fileIndex <= l_maxIndex) {
						fileIndex = l_maxIndex;
					}
				} else {
					if (fileIndex <= l_maxIndex) {
						fileIndex = l_maxIndex + 1;
					}
				}
			} else {
				System.out.println("Logger " + name + " write directory (" + dirName + ") access error! Logger close.");
				isClosed = true;
			}
		}

		/**
		 * A missing directory is created, so this returns false only when the path is a file or
		 * creation fails.
		 */
		private boolean checkDirectory() {
			File dir = new File(dirName);

			if (dir.exists()) {
				if (dir.isDirectory()) {
					return true;
				} else {
					System.out.println("Logger " + name + " write directory (" + dirName + ") is not a directory!");
					return false;
				}
			} else {
				if (dir.mkdirs()) {
					return true;
				} else {
					System.out.println("Logger " + name + " write directory (" + dirName + ") create failed!");
					return false;
				}
			}
		}

		/**
		 * Deletes this logger's files whose date token is older than maintenanceDay days, relative
		 * to the current time.
		 */
		private void checkMaintenance() {
			if (maintenanceDay != -1) {
				File dir = new File(dirName);
				File[] listFiles = dir.listFiles();
				long cur = System.currentTimeMillis();
				// The long literal keeps the product in long arithmetic; 30 days is 2,592,000,000
				// ms, beyond the int range.
				long term = 86400000L * maintenanceDay;
				String before = DateHandler.getDateString(new Date(cur - term), "yyyyMMdd");
				String l_fileName = null;
				String l_logName = null;
				String limitName = name + "_" + before;
				int l_lastIndex = -1;

				for (int i = 0; i < listFiles.length; i++) {
					l_fileName = listFiles[i].getName();

					// Removing the last two underscore segments leaves the logger name, so a
					// logger named app_x is not matched when name is app.
					l_lastIndex = l_fileName.lastIndexOf('_');
					if (l_lastIndex != -1) {
						l_logName = l_fileName.substring(0, l_lastIndex);

						l_lastIndex = l_logName.lastIndexOf('_');
						if (l_lastIndex != -1) {
							l_logName = l_logName.substring(0, l_lastIndex);

							if (l_logName.equals(name)) {
								// Lexical comparison against name_yyyyMMdd. Earlier days sort
								// lower and are deleted; files of the cutoff day itself are longer
								// than the limit, sort higher and are kept.
								if (l_fileName.compareTo(limitName) < 0) {
									listFiles[i].delete();
								}
							}

						}

					}

				}
			}
		}

		/**
		 * Called by TWrite before each batch to make sure a file of the right date token and size
		 * is open.
		 */
		private void checkFile() {
			String tmpDate = DateHandler.getDateString(dateTimeFormat);

			if (!checkDirectory()) {
				System.out.println("Logger " + name + " write directory (" + dirName + ") access error! Logger close.");
				isClosed = true;
				return;
			}

			// First batch, or first batch after an error: a changed date token restarts numbering,
			// APPEND reopens the file at the current index, NEW creates a fresh one, and old files
			// are cleaned up.
			if (isFirstFile) {
				if (lastDate != null && !lastDate.equals(tmpDate)) {
					fileIndex = 0;
				}

				if (startMode == LogWriter.APPEND) {
					openFile();
				} else {
					createFile();
				}

				isFirstFile = false;

				checkMaintenance();
			} else if (!lastDate.equals(tmpDate)) {
				// Only the first eight characters, the day, are compared, so in HOURLY mode
				// cleanup runs once per day rather than every hour.
				if (!lastDate.substring(0, 8).equals(tmpDate.substring(0, 8))) {
					checkMaintenance();
				}

				fileIndex = 0;
				createFile();
			} else if (!validFileSize()) {
				createFile();
			}
		}

		/**
		 * In NEW mode an existing file with the same name is deleted before it is created again
		 * empty.
		 */
		private File makeFile(String p_dirName, String p_fileName) throws IOException {
			File l_file = null;

			if (p_dirName != null && p_fileName != null) {
				l_file = new File(p_dirName + p_fileName);
				// in APPEND mode an existing file is kept, so its lines are not lost
				if (l_file.exists() && startMode != LogWriter.APPEND) {
					l_file.delete();
				}
				l_file.createNewFile();
			}

			return l_file;
		}


		/**
		 * Indexes above 99999 are appended as plain numbers; smaller ones go through the
		 * five-digit pattern.
		 */
		private String buildFileName() {
			String l_fileName = null;
			if (fileIndex > 99999) {
				l_fileName = name + "_" + lastDate + "_" + fileIndex + ".log";
			} else {
				l_fileName = name + "_" + lastDate + "_" + StringHandler.getStringAsFormat(fileIndex, "00000") + ".log";
			}

			return l_fileName;
		}

		/**
		 * Wraps to 0 at Long.MAX_VALUE, so the index never becomes negative.
		 */
		private void increaseFileIndex() {
			fileIndex++;
			if (fileIndex == Long.MAX_VALUE) {
				fileIndex = 0;
			}
		}

		/**
		 * Names the file with the current index and then advances it, so index 3 names this file
		 * and 4 is left for the next roll-over. If making the file fails, the writer is set to
		 * null, and writeToFile then reports this and sets isFirstFile.
		 */
		private void createFile() {
			File l_file = null;
			String l_fileName = null;

			lastDate = DateHandler.getDateString(dateTimeFormat);

			l_fileName = buildFileName();
			increaseFileIndex();

			try {

				synchronized (lockObj) {
					if (writer != null) {
						try {
							writer.close();
						} catch (Exception e) {
						}
					}

					l_file = makeFile(dirName, l_fileName);
					if (l_file != null) {
						// The byte counter restarts for the new file.
						if (exclusive) {
							writtenSize = 0;
						}
						fileName = l_file.getName();
						// Opens a stream only for exclusive writers; non-exclusive ones open and
						// close the file around each batch in TWrite.
						openWriter(false);
					}
				}
			} catch (IOException ioe) {
				System.out.println("Logger " + name + " create file failed!\n" + StringHandler.getStackTrace(ioe));
				try {
					synchronized (lockObj) {
						if (writer != null) {
							writer.close();
						}
						writer = null;
					}
				} catch (Exception ex) {
				}
			}
		}

		/**
		 * False sends checkFile to createFile, either because the file disappeared or because it
		 * grew past fileSize.
		 */
		private boolean validFileSize() {
			File file = new File(dirName + fileName);

			if (!file.exists()) {
				System.out.println("Logger " + name + " write file (" + dirName + fileName + ") not exist! Will make new file.");
				return false;
			} else {
				if (fileSize != -1) {
					if (exclusive) {
						// Exclusive writers measure the bytes they counted; the others ask the
						// file system for the current length, which also counts bytes written by
						// other processes.
						if (writtenSize > fileSize) {
							return false;
						} else {
							return true;
						}
					} else {
						if (file.length() > fileSize) {
							return false;
						} else {
							return true;
						}
					}
				} else {
					return true;
				}
			}
		}

		/**
		 * Uses the writer's charset, the same one used for the line break in TWrite.
		 */
		private byte[] convertMessage(String p_message) {
			byte[] l_result = null;

			l_result = p_message.getBytes(encoding);

			return l_result;
		}

		/**
		 * Flushes after each batch. A failure sets isFirstFile so the next checkFile reopens or
		 * re-creates the file.
		 */
		private boolean writeToFile(byte[] message) {

			synchronized (lockObj) {
				if (writer != null) {
					try {
						writer.write(message);

						if (exclusive) {
							writtenSize += (message.length + 1);
						}

						writer.flush();
						return true;
					} catch (Exception e) {
						System.out.println("Logger " + name + " write to disk failed! Will make new file.");
						isFirstFile = true;
						e.printStackTrace(System.out);
						return false;
					}
				} else {
					System.out.println("Logger " + name + " writer is null! Will make new file.");
					isFirstFile = true;
					return false;
				}
			}
		}

		/**
		 * Always closes any existing stream and makes sure the file exists. It opens an append
		 * stream only when called from TWrite or when the writer is exclusive, so a non-exclusive
		 * writer's stream is null between batches.
		 */
		private void openWriter(boolean isTWrite) throws IOException {

			synchronized (lockObj) {
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
					}
				}

				File l_file = new File(dirName + fileName);
				if (!l_file.exists()) {
					l_file.createNewFile();
				}

				if (isTWrite || exclusive) {
					writer = new FileOutputStream(l_file, true);
				}
			}
		}

		private void closeWriter() throws IOException {
			synchronized (lockObj) {
				if (writer != null) {
					writer.close();
					writer = null;
				}
			}
		}

		/**
		 * check that the writing thread has ended
		 */
		private boolean isWriterClosed() {
			// True when the thread was never started or has ended; closeAllAndWait polls this.
			return (writingThread == null || !writingThread.isAlive());
		}

		/**
		 * Single consumer of the queue. It wraps each message in delimiters and a line break,
		 * gathers them in a byte buffer, and writes the buffer as one batch when enough messages
		 * have come in or the queue runs dry.
		 */
		private class TWrite extends Thread {
			ByteArrayOutputStream logBuffer = new ByteArrayOutputStream();
			int strBufferCount = 0;
			String message = null;
			byte[] msg = null;
			boolean writeResult = true;

			public void run(){
				while (!Thread.currentThread().isInterrupted()) {
					try {
						// The 3-second timeout wakes the loop while idle, so a closed logger with
						// an empty queue is noticed and the thread ends.
						message = queue.pollFirst(3000, TimeUnit.MILLISECONDS);
						if (message != null) {
							strBufferCount++;
							msg = convertMessage(message);
							logBuffer.write(startDelimiter);
							// When msgLength is set and the encoded body is longer, only its first
							// msgLength - 1 bytes are kept; with msgLength 100 a 150-byte body
							// keeps 99.
							if ((msg.length > msgLength) && (msgLength != -1)) {
								logBuffer.write(msg, 0, msgLength - 1);
							} else {
								logBuffer.write(msg);
							}
							logBuffer.write(endDelimiter);
							logBuffer.write(ENTER.getBytes(encoding));
						}

						// With a count of 50 and a burst of 120 messages, batches are written at
						// 50, 100 and then at 120 once the queue is empty. After a timeout with
						// nothing gathered, the empty buffer is skipped.
						if (strBufferCount >= totalBufferCount || queue.isEmpty()) {
							msg = logBuffer.toByteArray();
							if (msg != null && msg.length > 0) {
								try {
									checkFile();
									if (exclusive) {
										writeResult = writeToFile(msg);
									} else {
										// Non-exclusive writers hold the file open only for the
										// length of one batch.
										openWriter(true);
										writeResult = writeToFile(msg);
										closeWriter();
									}
								} catch (IOException ioe) {
									writeResult = false;
									isFirstFile = true;
									System.out.println("Logger " + name + " error!\n" + StringHandler.getStackTrace(ioe));
								}
								// A failed batch is printed to standard output and then dropped;
								// it is not queued again.
								if (!writeResult) {
									System.out.println("Logger " + name + " write to disk failed! Below are failed messages.");
									System.out.println(logBuffer.toString(encoding.name()));
								}

								if (isDebugMode) {
									System.out.println("Logger " + name + " write info. Write BufferCount=" + strBufferCount + ", QueueSize=" + queue.size() + ", Write bytes=" + msg.length + ", Encoding=" + encoding.name());
								}

								logBuffer.reset(); // 임시 로그 저장 Buffer Clear
							}
							strBufferCount = 0;
						}

					} catch (Exception e) {
						System.out.println("Logger " + name + " error!\n" + StringHandler.getStackTrace(e));
					} finally {
						message = null;
						msg = null;

						/**
						 * closed and queue empty, writer close
						 */
						if (isClosed && queue.isEmpty()) {
							synchronized (lockObj) {
								try {
									if (writer != null) {
										writer.close();
									}
								} catch (Exception ex) {
								} finally {
									writer = null;
									Thread.currentThread().interrupt(); //thread exit
								}
							}
						}
					}
				}
			}
		}


		/**
		 * Used by checkFile for the first APPEND batch. It reuses the file at the current index,
		 * which confirmFileIndex set to the highest existing one, and for exclusive writers seeds
		 * writtenSize from that file's length.
		 */
		private void openFile() {
			lastDate = DateHandler.getDateString(dateTimeFormat);
			fileName = buildFileName();
			increaseFileIndex();

			if (exclusive) {
				File l_file = new File(dirName + fileName);
				if(l_file.exists()){
					writtenSize = l_file.length();
				}
			}

			try {
				openWriter(false);
			} catch (IOException ioe) {
				try {
					synchronized (lockObj) {
						if (writer != null) {
							writer.close();
						}
					}
				} catch (Exception ex) {
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Without a non-empty name and directory, no queue or thread is created and the writer
		 * stays closed.
		 */
		private void open() {
			if (name != null && !name.equals("") && dirName != null && !dirName.equals("")) {
				queue = new LinkedBlockingDeque<String>();
				isClosed = false;
				confirmFileIndex();

				writingThread = new TWrite();
				writingThread.setName("Logger : " + name);
				writingThread.start();
			}
		}

		/**
		 * Only flags; the thread does the draining and closing of the stream.
		 */
		private synchronized void close() {
			isClosed = true;

			isRunEnabled = false;
			isDebugEnabled = false;
			isDevelopEnabled = false;
			isTraceEnabled = false;
		}

		public short getStartMode() {
			return startMode;
		}

		/**
		 * Any value is stored; the code treats every value other than APPEND as NEW.
		 */
		private synchronized void setStartMode(short s) {
			startMode = s;
			startModeString = LogExecuter.getLogStartModeString(startMode);
		}

		public String getStartModeString() {
			return startModeString;
		}

		public boolean getExclusive() {
			return exclusive;
		}

		private void setExclusive(boolean exclusive) {
			this.exclusive = exclusive;
		}

		/**
		 * Messages gathered per batch; -1 or 0 makes every message its own batch.
		 */
		private void setLogBuffer(int p_logBufferCount) {
			totalBufferCount = p_logBufferCount;
		}

		public int getBufferCount() {
			return totalBufferCount;
		}

		private String getDateString() {
			return DateHandler.getDateTimeString();
		}

		/**
		 * False after close or for a mode outside the four known codes.
		 */
		public boolean isRunEnabled(){
			return isRunEnabled;
		}

		public boolean isDebugEnabled(){
			return isDebugEnabled;
		}

		public boolean isDevelopEnabled(){
			return isDevelopEnabled;
		}

		public boolean isTraceEnabled(){
			return isTraceEnabled;
		}
	}
}
