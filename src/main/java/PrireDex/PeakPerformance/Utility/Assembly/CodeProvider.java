package PrireDex.PeakPerformance.Utility.Assembly;

/**
 * 
 * <pre>
 *   
 * Interface : Class Loader 를 위한 source 및 class provider 기능 제공
 */
public interface CodeProvider {

	/**
	 * 
	 * <pre>
	 * byte array로 class file 을 put 한다.
	 * </pre>
	 * 
	 * @param p_fileName
	 * @param p_code
	 * @throws Exception
	 */
	public abstract void putBinaryCode(String p_fileName, byte[] p_code)
			throws Exception;

	/**
	 * 
	 * <pre>
	 * 문자열로 source file 을 put 한다.
	 * </pre>
	 * 
	 * @param p_fileName
	 * @param p_code
	 * @throws Exception
	 */
	public abstract void putSourceCode(String p_fileName, String p_code)
			throws Exception;

	/**
	 * 
	 * <pre>
	 * class file 을 get 한다.
	 * </pre>
	 * 
	 * @param p_fileName
	 * @return
	 * @throws Exception
	 */
	public abstract byte[] getBinaryCode(String p_fileName) throws Exception;

	/**
	 * 
	 * <pre>
	 * source file 을 get 한다.
	 * </pre>
	 * 
	 * @param p_fileName
	 * @return
	 * @throws Exception
	 */
	public abstract String getSourceCode(String p_fileName) throws Exception;

	/**
	 * 
	 * <pre>
	 * class file 을 삭제한다.
	 * </pre>
	 * 
	 * @param p_fileName
	 */
	public abstract void deleteBinaryCode(String p_fileName);

	/**
	 * 
	 * <pre>
	 * source file 을 삭제한다.
	 * </pre>
	 * 
	 * @param p_fileName
	 */
	public abstract void deleteSourceCode(String p_fileName);

}
