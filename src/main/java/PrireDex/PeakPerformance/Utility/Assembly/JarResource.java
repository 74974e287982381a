package PrireDex.PeakPerformance.Utility.Assembly;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

/**
 * 
 * <pre>
 *   
 * ClassDefine : Jar Resource.
 * 
 * Jar pack 에서 동적으로 클래스를 로딩하기위한 클래스.
 * jar pack 을 메모리의 byte array 형태로 매핑해서 동적 로딩을 가능하게 한다.
 */
public class JarResource {

	/**
	 * htJarContents maps entry name to bytes. htSizes maps entry name to the size from the central
	 * directory.
	 */
	private HashMap htJarContents = new HashMap();
	private HashMap htSizes = null;

	/**
	 * 
	 * <pre>
	 * Constructor.
	 * </pre>
	 * 
	 * @param p_fileName
	 *            jar file name.
	 */
	public JarResource(String p_fileName) {
		JarInputStream l_jis = null;
		JarFile l_file = null;
		try {
			// The file is opened twice: JarFile for sizes and JarInputStream for data.
			l_file = new JarFile(p_fileName);
			l_jis = new JarInputStream(new FileInputStream(p_fileName));
			init(l_file, l_jis);
			l_file.close();
			l_jis.close();
		} catch (Exception ex) {
			LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), StringHandler.getStackTrace(ex), LogExecuter.RUN);
			try {
				if (l_file != null) {
					l_file.close();
				}
				if (l_jis != null) {
					l_jis.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 
	 * <pre>
	 * Constructor.
	 * </pre>
	 * 
	 * @param p_file
	 *            jar file.
	 * @param p_stream
	 *            jar stream.
	 */
	public JarResource(JarFile p_file, InputStream p_stream) {
		JarInputStream l_jis = null;
		try {
			// Closing l_jis also closes p_stream. p_file is left open for the caller to close.
			l_jis = new JarInputStream(p_stream);
			init(p_file, l_jis);
		} catch (Exception ex) {
			LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), StringHandler.getStackTrace(ex), LogExecuter.RUN);
		} finally {
			try {
				l_jis.close();
			} catch (Exception ex) {
				// ignore ..;
			}
		}

	}

	/**
	 * 
	 * <pre>
	 * initialize.
	 * </pre>
	 * 
	 * @param jfile
	 * @param jis
	 */
	private void init(JarFile jfile, JarInputStream jis) {
		htJarContents = new HashMap();
		htSizes = new HashMap();
		// Sizes come from the central directory because stream entries may report -1.
		Enumeration l_enum = jfile.entries();
		JarEntry je = null;
		while (l_enum.hasMoreElements()) {
			je = (JarEntry) l_enum.nextElement();
			htSizes.put(je.getName(), new Integer((int) je.getSize()));
		}

		String entryName = null;
		int readSize = 0;
		try {
			while ((je = jis.getNextJarEntry()) != null) {
				if (je.isDirectory())
					continue; // skip Directory
				entryName = je.getName();
				int entrySize = ((Integer) htSizes.get(entryName)).intValue();

				// Entries of size 0 or -1 are not stored, so getResource returns null for them.
				if (entrySize > 0) {
					byte[] buffer = new byte[entrySize];
					readSize = 0;
					int chunk;

					// Repeated reads are needed because one read may return fewer bytes than
					// asked.
					while (buffer.length - readSize != 0) {
						chunk = jis.read(buffer, readSize, buffer.length
								- readSize);
						if (chunk == -1)
							break;
						readSize += chunk;
					}

					htJarContents.put(entryName, buffer);
				}
			}
		} catch (IOException ex) {
			// Reading stops at the first IOException. Entries stored before it stay available.
			ex.printStackTrace();
		}
		return;
	}

	/**
	 * 
	 * <pre>
	 * get resource.
	 * </pre>
	 * 
	 * @param p_fileName
	 * @return
	 */
	public byte[] getResource(String p_fileName) {
		// Returns the stored array itself, or null for names not stored.
		return (byte[]) htJarContents.get(p_fileName);
	}
}
