package PrireDex.PeakPerformance.Utility.Assembly;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * 
 * <pre>
 *   
 * ClassDefine : Class Loader. byte array 로 부터 클래스를 동적으로 로딩하는 기능을 제공한다.
 * 
 * Basic ByteClassLoader classloader. 이 클래스는 자식 클래스 로더를 가질 수 있으며.
 * 부모 클래스로더는 기본적으로 JVM의 System ClassLoader로 고정된다.
 * usingSubClassLoader 가 true인경우만 sublist 가 사용된다.
 */
public abstract class ByteClassLoader extends ClassLoader {

	// sub loader array. 이 배열에 등록된 loader 는 부모 loader로 동작하게 된다.
	private ArrayList subClassLoaderList = new ArrayList();
	// 하위 loader 사용여부. 기본값은 false 이다.
	private final boolean usingSubClassLoader;

	/**
	 * 자식 classloader 를 사용하지 않음
	 */
	protected ByteClassLoader() {
		// With this constructor sub loaders are never consulted, even if some are added.
		usingSubClassLoader = false;
	}

	/**
	 * 
	 * <pre>
	 * Constructor.
	 * </pre>
	 * 
	 * @param p_usingSubClassLoader
	 */
	protected ByteClassLoader(boolean p_usingSubClassLoader) {
		usingSubClassLoader = p_usingSubClassLoader;
	}

	/**
	 * 
	 * <pre>
	 * 하위 부모 Loader등록
	 * </pre>
	 * 
	 * @param p_classLoader
	 */
	public void addSubClassLoader(ClassLoader p_classLoader) {
		synchronized (subClassLoaderList) {
			subClassLoaderList.add(p_classLoader);
		}
	}

	/**
	 * 
	 * <pre>
	 * Class loader.
	 * 우선 자신의 Loader 에서 class 를 로딩하니 실패할 경우 등록된 서브로더에서 클래스를 로딩한다.
	 * 성공할경우 서브로더는 반드시 해당 클래스를 loading할수 있어야한다.
	 * </pre>
	 * 
	 * @param p_className
	 * @return
	 * @throws ClassNotFoundException
	 */
	public synchronized Class loadClass(String p_className)
			throws ClassNotFoundException {
		Class l_result = null;
		byte[] l_classBytes = null;
		// Already-defined classes are checked first because defineClass refuses to define the same
		// name twice in one loader.
		l_result = findLoadedClass(p_className);

		if (l_result == null) {
			try {
				// Any exception from loadClassBytes is logged and treated the same as not found
				// (null).
				l_classBytes = loadClassBytes(p_className);
			} catch (Exception ex) {
				LogExecuter executer = LogExecuter.getInstance();
				executer.write(executer.getDefaultLoggerName(), "ByteClassLoader:\r\n" + StringHandler.getStackTrace(ex), LogExecuter.RUN);
			}

			if (l_classBytes == null) { // 본 LOADER 에서 로딩이 실패할 경우..

				if (usingSubClassLoader) { // 자식 클래스 로더를 사용하는지 식별..
					// sublist 에서 클래스를 loading 한다.
					synchronized (subClassLoaderList) {
						// The size is read under the same lock addSubClassLoader uses, so the list
						// cannot grow during the loop.
						int l_size = subClassLoaderList.size();
						ClassLoader l_classLoader = null;
						// Sub loaders are tried in the order they were added, and the first
						// non-null result wins. A ClassNotFoundException from one means the
						// class is not there, and the next is tried.
						for (int i = 0; i < l_size; i++) {
							l_classLoader = (ClassLoader) subClassLoaderList
									.get(i);
							if (l_classLoader != null) {
								try {
									l_result = l_classLoader.loadClass(p_className);
								} catch (ClassNotFoundException ex) {
								}
							}
							if (l_result != null) {
								break;
							}
						}
					}
				}

				if (l_result == null) {
					// Names found nowhere else go to the system class loader, which throws
					// ClassNotFoundException if it cannot find them.
					l_result = super.findSystemClass(p_className);
				}
			} else {
				// The name passed here must match the class inside the bytes, or defineClass
				// throws.
				l_result = defineClass(p_className, l_classBytes, 0,
						l_classBytes.length);
			}
		}

		return l_result;
	}

	/**
	 * 
	 * <pre>
	 * load class bytes.
	 * </pre>
	 * 
	 * @param p_className
	 * @return
	 */
	protected abstract byte[] loadClassBytes(String p_className);

	/**
	 * This loader serves no resources of its own. Subclasses override these to expose their
	 * entries.
	 */
	@Override
	public URL findResource(String name) {
		return null;
	}

	@Override
	public Enumeration<URL> findResources(String name) {
		return null;
	}

}
