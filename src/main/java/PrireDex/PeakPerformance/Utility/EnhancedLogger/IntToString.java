package PrireDex.PeakPerformance.Utility.EnhancedLogger;

public class IntToString {
	
    int _ENDIAN;

    /*
     *  endian 정하기...
     *  default는 little endian (하위 byte부터) 으로 정한다...
     */
    public IntToString(){
       _ENDIAN = 0;
    }

    /*
     * getbyte : 
     *
     *
     * int형의 한단어를 byte로 쪼개어서 buf의 bufindex 위치부터 copy한다. (네트웍을 통하여 메모리 블럭을 전송하기위하여...)
     *
     */

    public void getbyte( int dataIn, byte[] buf, int bufindex){
       // Splits dataIn into four bytes starting at bufindex. buf needs at least bufindex+4 bytes.
       // Example: 258 gives 2,1,0,0 little endian and 0,0,1,2 big endian.
       if(_ENDIAN == 0) {
          for(int i=0; i< 4; i++){
              buf[bufindex + i] = (byte) dataIn;
              dataIn = dataIn >>> 8;
          }
       } else {
          for(int i=3; i>=0; i--){
             buf[bufindex + i] = (byte) dataIn;
             dataIn = dataIn >>> 8;
          }
       }
    }
}
