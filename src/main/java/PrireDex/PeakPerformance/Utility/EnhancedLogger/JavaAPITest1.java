/*
 * Runs a fixed smoke check of the BLS_CLIJ native binding as soon as an instance is constructed.
 * It creates a view handle and a write handle, connects each to a server on the local host, and
 * sets a table name. It then disconnects and destroys both handles, printing each result.
 */
package PrireDex.PeakPerformance.Utility.EnhancedLogger;

public class JavaAPITest1 {
	
	public JavaAPITest1(){ 
		apiStart();
	}
	
	public void apiStart(){ 
		System.out.println( "file manager java api test" );
		BLS_CLIJ l_clij_obj = new BLS_CLIJ();
		
		int l_vHandle = l_clij_obj.BLS_CreateVHdl();
		int l_wHandle = l_clij_obj.BLS_CreateWHdl();
		
		System.out.println("view handle : "+l_vHandle);
		System.out.println("write handle : "+l_wHandle);
		//View connection test
		boolean l_vCon = l_clij_obj.BLS_VConnect(l_vHandle,"127.0.0.1", 9400, 9402);
		// A failed connect is only printed; the steps after it still run on the same handles.
		if(l_vCon){
			System.out.println("[Success] View Connection Success!!!");
		}else{
			System.out.println("[Error] View Connection Error!!!");
		}
		
		//Write connection test
		boolean l_wCon = l_clij_obj.BLS_WConnect(l_wHandle,"127.0.0.1", 9401);
		if(l_wCon){
			System.out.println("[Success] Write Connection Success!!!");
		}else{
			System.out.println("[Error] Write Connection Error!!!");
		}
		
		//테이블 생성 확인
		boolean tableNameCheck = l_clij_obj.BLS_CreateTableName(l_vHandle, "YJ_JAVATEST1");
		// The table name is set on the view handle, not the write handle.
		System.out.println(tableNameCheck);
		if(!tableNameCheck){
			System.out.println("BLS_CreateTableName Error!!!");
		}else{
			System.out.println("YJ_JAVATEST1 tableName Okey ^^!!!!");
		}
				
		//connect 접속 해제
		if(!l_clij_obj.BLS_WDisConnect(l_wHandle)){
			System.out.println("BLS_WDisConnect정상 동작 되지 않았습니다.");
		}else{
			System.out.println("BLS_WDisConnect정상 동작 ");
		}
		if(!l_clij_obj.BLS_VDisConnect(l_vHandle)){
			System.out.println("BLS_VDisConnect정상 동작 되지 않았습니다.");
		}else{
			System.out.println("BLS_VDisConnect정상 동작 ");
		}
		
		//Destroy Handle
		l_clij_obj.BLS_DestoryVHdl(l_vHandle);
		// The destroy calls return nothing, so these lines print after each call whatever its
		// effect.
		System.out.println("BLS_DestoryVHdl가 정상 동작 되었습니다..");
		l_clij_obj.BLS_DestoryWHdl(l_wHandle);
		System.out.println("BLS_DestoryWHdl가 정상 동작 되었습니다..");
	}
}
