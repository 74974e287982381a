/*
 * Reads every non-directory entry of a jar, from a file path or a byte array, into the inherited
 * contents map keyed by entry name, and then serves those bytes as resources. The file constructor
 * first collects entry sizes through JarFile, because JarInputStream can report a size of -1, and
 * buildClassInfo uses them to size each buffer; the byte-array constructor has no sizes, so such
 * entries are read in chunks instead. findResource wraps one entry in a URL that reads from
 * memory, and findResources gathers those URLs by substring match. Construction errors are logged,
 * not thrown, leaving contents with whatever was read.
 */
package PrireDex.PeakPerformance.Utility.Assembly;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

/**
 * 
 * <pre>
 *   
 * ClassDefine : JAR ClassLoader
 * 
 *	부모 생성 구조가 아닌경우 한개의 클래스로더만 사용가능
 *	부모 서브 구조가 이루어진경우 불가능
 */
public class JarClassLoader extends ZipClassLoader {

	/**
	 * Shared, time-seeded source of the random numbers that getFileName turns into jar file names.
	 */
	private static Random rd = new Random(System.currentTimeMillis());

	/**
	 * @param p_fileName
	 */
	public JarClassLoader(String p_fileName) {
		this(p_fileName, false);
	}

	/**
	 * 
	 * <pre>
	 * Constructor.
	 * </pre>
	 * 
	 * @param p_fileName
	 * @param p_usingSubClass
	 *            sublist 클래스를 사용할것인지.
	 */
	public JarClassLoader(String p_fileName, boolean p_usingSubClass) {
		super(p_usingSubClass);

		HashMap<String, Integer> sizes = null;
		JarInputStream ins = null;
		File l_file = null;
		try {
			// contents is created before any reading, so after a failure it holds the entries read
			// so far rather than being null.
			contents = new HashMap<String, byte[]>();
			l_file = new File(p_fileName);
			// Sizes come from a separate JarFile pass that is closed before the stream pass
			// starts.
			sizes = buildEntryInfo(l_file);
			FileInputStream fis = new FileInputStream(l_file);
			ins = new JarInputStream(fis);
			buildClassInfo(ins, sizes);

		} catch (IOException ioe) {
			LogExecuter executer = LogExecuter.getInstance();
			executer.write(executer.getDefaultLoggerName(),
					"JarClassLoader:\r\n" + StringHandler.getStackTrace(ioe),
					LogExecuter.RUN);
		} catch (Exception ex) {
			LogExecuter executer = LogExecuter.getInstance();
			executer.write(executer.getDefaultLoggerName(),
					"JarClassLoader:\r\n" + StringHandler.getStackTrace(ex),
					LogExecuter.RUN);
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	public JarClassLoader(byte[] p_jar) {
		this(p_jar, false);
	}

	public JarClassLoader(byte[] p_jar, boolean p_usingSubClass) {
		super(p_usingSubClass);
		HashMap<String, Integer> sizes = null;
		JarInputStream ins = null;
		try {
			contents = new HashMap<String, byte[]>();
			ins = new JarInputStream(new ByteArrayInputStream(p_jar));
			// sizes is still null here, so any entry reporting size -1 takes the chunked path in
			// buildClassInfo.
			buildClassInfo(ins, sizes);

		} catch (IOException ioe) {
			LogExecuter executer = LogExecuter.getInstance();
			executer.write(executer.getDefaultLoggerName(),
					"JarClassLoader:\r\n" + StringHandler.getStackTrace(ioe),
					LogExecuter.RUN);

		} catch (Exception ex) {
			LogExecuter executer = LogExecuter.getInstance();
			executer.write(executer.getDefaultLoggerName(),
					"JarClassLoader:\r\n" + StringHandler.getStackTrace(ex),
					LogExecuter.RUN);
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	private String getFileName() {
		String l_fileName = null;
		l_fileName = rd.nextInt() + ".jar";
		return l_fileName;
	}

	private File createNewFile() {
		String l_fileName = null;
		File l_file = null;
		// Loops until a fresh name is created on disk, e.g. "-1234567.jar" in the working
		// directory; a name that already exists or fails with IOException just draws another
		// number.
		while (true) {
			l_fileName = getFileName();
			l_file = new File(l_fileName);
			if (!l_file.exists()) {
				try {
					if (l_file.createNewFile()) {
						break;
					}
				} catch (IOException e) {
					LogExecuter executer = LogExecuter.getInstance();
					executer.write(executer.getDefaultLoggerName(),
							"JarClassLoader:\r\n"
									+ StringHandler.getStackTrace(e),
							LogExecuter.RUN);
				}
			}
		}
		return l_file;
	}

	/**
	 * Writes the whole array into a newly created file and returns it, leaving the file on disk.
	 */
	private File makeJarFile(byte[] p_jar) throws IOException {
		File l_file = createNewFile();
		FileOutputStream out = new FileOutputStream(l_file);
		out.write(p_jar);
		out.flush();
		out.close();

		return l_file;
	}

	private HashMap<String, Integer> buildEntryInfo(File p_file)
			throws IOException {
		HashMap<String, Integer> l_sizes = new HashMap<String, Integer>();
		JarFile jarFile = new JarFile(p_file);
		Enumeration<JarEntry> l_enum = jarFile.entries();
		JarEntry je = null;
		while (l_enum.hasMoreElements()) {
			je = l_enum.nextElement();
			// getSize is cast to int, so an unknown size stays -1.
			l_sizes.put(je.getName(), new Integer((int) je.getSize()));
		}

		try {
			jarFile.close();
		} catch (Exception ex) {
			LogExecuter executer = LogExecuter.getInstance();
			executer.write(executer.getDefaultLoggerName(),
					"JarClassLoader:\r\n" + StringHandler.getStackTrace(ex),
					LogExecuter.RUN);
		}
		return l_sizes;
	}

	private void buildClassInfo(JarInputStream p_input,
			HashMap<String, Integer> p_sizes) throws IOException {

		JarEntry jarEntry = null;
		String entryName = null;
		long entrySize = 0;
		int readSize = 0;

		ByteArrayOutputStream baos = null;
		while ((jarEntry = p_input.getNextJarEntry()) != null) {
			if (jarEntry.isDirectory())
				continue; // skip Directory

			entryName = jarEntry.getName();
			entrySize = jarEntry.getSize();
			if (entrySize == -1 && p_sizes != null) { // 사이즈가 -1로 표시되는 경우가
														// 있다.
				entrySize = p_sizes.get(entryName).intValue();
			}

			if (entrySize != -1) {
				byte[] buffer = new byte[(int) entrySize];
				readSize = 0;
				int chunk;

				// read may return fewer bytes than asked, so this loops: a 10000-byte entry might
				// arrive as 4096, 4096 and 1808, leaving readSize at 10000; if the entry ends
				// early the tail of buffer stays zero.
				while (buffer.length - readSize != 0) {
					chunk = p_input.read(buffer, readSize, buffer.length
							- readSize);
					if (chunk == -1)
						break;
					readSize += chunk;
				}

				contents.put(entryName, buffer);
			} else { // 여기서 엔트리 사이즈를 확인 못할 경우 byteArrayOutputStream을
						// 이용해 읽는다. 쬐끔 느리다..

				baos = new ByteArrayOutputStream();

				try {
					byte[] buffer = new byte[4096];
					readSize = 0;

					// Unknown sizes are copied in 4096-byte chunks until the entry ends; an
					// interrupt stops the copy and stores what was read.
					while (!Thread.currentThread().isInterrupted()) {
						int chunk = p_input.read(buffer, 0, buffer.length);
						if (chunk == -1)
							break;
						baos.write(buffer, 0, chunk);
						readSize += chunk;
					}

					contents.put(entryName, baos.toByteArray());
				} finally {
					baos.close();
				}
			}
		}
	}

	@Override
	public URL findResource(final String name) {
		URL resultUrl = null;
		// Absent names give null, as do failures building the URL.
		if (contents.containsKey(name)) {
			// A "file" URL with its own handler never touches disk; the stream is made once per
			// findResource call, so every connection opened from this URL returns that same stream
			// and its read position.
			try {
				// ByteArrayInputStream 생성
				final ByteArrayInputStream bais = new ByteArrayInputStream(
						contents.get(name));

				// ByteArrayInputStream 을 이용하는 URL 생성
				resultUrl = new URL("file", null, 0, name,
						new URLStreamHandler() {
							@Override
							protected URLConnection openConnection(URL u)
									throws IOException {
								return new URLConnection(u) {
									@Override
									public InputStream getInputStream()
											throws IOException {
										return bais;
									}

									@Override
									public void connect() throws IOException {

									}
								};
							}
						});

			} catch (Exception e) {
				LogExecuter executer = LogExecuter.getInstance();
				executer.write(
						executer.getDefaultLoggerName(),
						"JarClassLoader\t findResource."
								+ " Exception : "
								+ StringHandler.getStackTrace(e),
						LogExecuter.RUN);
			}
		}
		return resultUrl;
	}

	@Override
	public Enumeration<URL> findResources(String name) {
		List<URL> tempList = new ArrayList<URL>();
		Enumeration<URL> enumRes = Collections.enumeration(tempList);
		try {
			for (String tempKey : contents.keySet()) {
				// Matching is by substring, so "a.txt" matches both "a.txt" and "dir/a.txt.bak";
				// with no match the enumeration is empty.
				if (tempKey.contains(name)) {
					URL tempResult = findResource(tempKey);
					if (tempResult != null) {
						tempList.add(tempResult);
					}
				}
			}
			enumRes = Collections.enumeration(tempList);
		} catch (Exception e) {
			LogExecuter executer = LogExecuter.getInstance();
			executer.write(
					executer.getDefaultLoggerName(),
					"JarClassLoader\t findResources."
							+ " Exception : "
							+ StringHandler.getStackTrace(e), LogExecuter.RUN);
		}
		return enumRes;
	}
}
