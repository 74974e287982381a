/*
 * Binds Java to the native library BLS_CLIJ. Loading the class loads the library, and every
 * declared operation is a native instance method that takes an int handle from BLS_CreateVHdl or
 * BLS_CreateWHdl. Callers such as JavaAPITest1 create both kinds of handle, connect the view
 * handle with two ports and the write handle with one, work with them, then disconnect and destroy
 * each.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

public class BLS_CLIJ {

	static {
		// Runs once, when the class is first initialized; if the library can't be found,
		// System.loadLibrary throws UnsatisfiedLinkError and the class can't be used.
		System.loadLibrary( "BLS_CLIJ" );
		// Prints only after the load above has succeeded.
		System.out.println( "=== BLS_CLIJ was loaded" );
	}
	
	/**
	 * The V and W handles are separate ints, and each kind has its own connect, disconnect and
	 * destroy call below.
	 */
	public native int BLS_CreateVHdl( );
	public native int BLS_CreateWHdl( );
	public native void BLS_DestoryVHdl( int Hdl );
	public native void BLS_DestoryWHdl( int Hdl );
	public native boolean BLS_WConnect( int Hdl, String m_strHostIP, int m_nPort );
	public native boolean BLS_VConnect( int Hdl, String m_strHostIP, int m_nMsgsPort, int m_nBulkPort );
	public native boolean BLS_WDisConnect( int Hdl );
	public native boolean BLS_VDisConnect( int Hdl );
	public native boolean BLS_Insert( int Hdl, byte[] Buffer );
	public native boolean BLS_StartFilter( int Hdl, int FilterType, _FLD_COND Conds[] );
	public native boolean BLS_StopFilter( int Hdl );
	public native int BLS_GetFilterCnt( int Hdl );
	public native boolean BLS_GetFilterInfo( int Hdl, _FTR_INFO FilterInfo, _FLD_COND Conds[] );
	public native byte[] BLS_GetFilterResult( int Hdl );
	public native boolean BLS_CreateTableName( int Hdl, String TableName );
	public native boolean BLS_AddField( int Hdl, int FieldType, int FieldSize, String FieldName );
	public native boolean BLS_ExecuteCreateTable( int Hdl );
	public native boolean BLS_DropTable( int Hdl, String TableName );
	public native boolean BLS_GetTableInfo( int Hdl, String TableName, _TBL_INFO TableInfo, _FLD_INFO FieldInfos[] );
	public native boolean BLS_SelectQuery( int Hdl, String strQuery );
	public native boolean BLS_SetBetweenTime( int Hdl, _DATETIME FromTime, _DATETIME ToTime );
	public native boolean BLS_SetGreatTime( int Hdl, _DATETIME Time );
	public native boolean BLS_SetLessTime( int Hdl, _DATETIME Time );
	public native boolean BLS_SetCondition( int Hdl, String FieldName, int Comparison, String Value );
	public native boolean BLS_ExecuteSelect( int Hdl );
	public native byte[] BLS_GetNextRecord( int Hdl );
	public native boolean BLS_SetFlushPeriod( int Hdl, long Seconds );
	public native long BLS_GetFlushPeriod( int Hdl );
	public native boolean BLS_ForceFlush( int Hdl );
	public native boolean BLS_SetDeletePeriod( int Hdl, long Days );
	public native long BLS_GetDeletePeriod( int Hdl );
	public native boolean BLS_ForceDelete( int Hdl );
	public native String BLS_GetLastError( int Hdl );
}
