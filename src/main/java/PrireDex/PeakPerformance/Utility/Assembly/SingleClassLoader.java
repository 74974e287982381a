package PrireDex.PeakPerformance.Utility.Assembly;

/**
 * 
 * <pre>
 *   
 * ClassDefine : Single Class Loader
 * 
 * 주어진 바이트를 하나의 클래스로 로딩하기위한 classloader 
 */
public class SingleClassLoader extends ByteClassLoader
{
	private String className = "";
	private byte[] classBytes = null;

	/**
	 * 
	 * <pre>
	 * Constructor.
	 * </pre>
	 * @param p_className
	 * @param p_class
	 */
	public SingleClassLoader(String p_className, byte[] p_class)
	{
		className = p_className;
		classBytes = p_class;
	}

	/**
	 * Only the exact name given to the constructor gets bytes. Every other name, including classes
	 * that class refers to, goes to the system loader.
	 */
	@Override
	protected byte[] loadClassBytes(String p_className)
	{
		if(className != null
				&& p_className != null
				&& className.equals(p_className))
		{
			return classBytes;
		}
		else
		{
			return null;
		}
	}
}
