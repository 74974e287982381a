/*
 * Loads classes from a jar held in memory: a JarResource copies out every entry's bytes, and the
 * inherited ByteClassLoader.loadClass asks loadClassBytes for a class, which turns the dotted name
 * into an entry path and looks it up. A source comes from a file path, or from bytes briefly
 * written to disk so JarFile can supply entry sizes. Until one is set, every lookup returns null
 * and loading falls back to the system loader.
 */
package PrireDex.PeakPerformance.Utility.Assembly;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.jar.JarFile;

public class Assembly extends ByteClassLoader {

	private JarResource jar;

	public Assembly() {
	}

	public Assembly(JarResource p_jar) {
		jar = p_jar;
	}

	public Assembly(String p_fileName, byte[] p_bytes) {
		setJarSource(p_fileName, p_bytes);
	}

	public Assembly(String p_fileName) {
		setJarSource(p_fileName);
	}

	/**
	 * The bytes go to disk only because JarFile needs a real file; JarResource copies all entries
	 * out of the stream, so the file is closed and deleted in finally once jar is set, and on
	 * failure jar keeps its earlier value.
	 */
	public void setJarSource(String p_fileName, byte[] p_bytes) {

		ByteArrayInputStream l_stream = null;
		FileOutputStream l_writer = null;
		File l_file = null;
		JarFile l_jfile = null;

		try {
			l_stream = new ByteArrayInputStream(p_bytes);
			l_file = new File(p_fileName);

			l_writer = new FileOutputStream(l_file);
			l_writer.write(p_bytes);
			l_writer.close();
			
			l_jfile = new JarFile(l_file);
			jar = new JarResource(l_jfile, l_stream);
		} catch (Exception ex) {
			LogExecuter.getInstance().write(
					LogExecuter.getInstance().getDefaultLoggerName(),
					StringHandler.getStackTrace(ex), LogExecuter.RUN);
		} finally {
			try {
				l_stream.close();
			} catch (Exception ex) {
			}

			try {
				l_jfile.close();
			} catch (Exception ex) {
			}

			try {
				l_file.delete();
			} catch (Exception ex) {
				System.out.println("file can not deleted >" + ex.toString()
						+ l_file.getName());
			}
		}
	}

	public void setJarSource(String p_fileName) {
		FileInputStream l_stream = null;
		File l_file = null;
		JarFile l_jfile = null;

		try {
			l_file = new File(p_fileName);
			l_jfile = new JarFile(l_file);
			l_stream = new FileInputStream(p_fileName);
			jar = new JarResource(l_jfile, l_stream);
		} catch (Exception e) {
			LogExecuter.getInstance().write(
					LogExecuter.getInstance().getDefaultLoggerName(),
					StringHandler.getStackTrace(e), LogExecuter.RUN);
		}
	}

	private char classNameReplacementChar = 0;

	public void setClassNameReplacementChar(char p_replacement) {
		classNameReplacementChar = p_replacement;
	}

	/**
	 * A zero replacement means the default '/': "a.b.C" becomes "a/b/C.class", while with '_' it
	 * becomes "a_b_C.class".
	 */
	protected String formatClassName(String p_className) {
		if (classNameReplacementChar == 0) {
			return p_className.replace('.', '/') + ".class";
		} else {
			return p_className.replace('.', classNameReplacementChar) + ".class";
		}
	}

	@Override
	protected byte[] loadClassBytes(String p_className) {
		String l_name = formatClassName(p_className);
		if (jar != null) {
			return jar.getResource(l_name);
		} else {
			return null;
		}
	}

	public Object createInstance(String p_className)
			throws IllegalAccessException, InstantiationException,
			ClassNotFoundException {

		Object l_result = null;
		Class l_cls = null;

		l_cls = loadClass(p_className);
		// newInstance needs an accessible no-argument constructor; its checked exceptions reach
		// the caller.
		l_result = l_cls.newInstance();

		return l_result;
	}
}
