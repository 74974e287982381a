/*
 * Compiles a small class at startup, packs it with a text note into in-memory jar and zip
 * archives, and checks that the assembly loaders define classes and serve resources from those
 * bytes or from files written from them. buildArchives fills the static arrays every test reads,
 * and archive reads helloClass, so the compile step must come before any archive is built. The
 * tests cover file and byte sources, sub-loader delegation, instance creation through Assembly,
 * and the loader that defines a single class.
 */
package PrireDex.PeakPerformance.Utility.Assembly;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AssemblyTest {
	/**
	 * JUnit injects one temporary directory into this static field before buildArchives runs; the
	 * source, the compiled class and the written jar and zip files all go there.
	 */
	@TempDir
	static Path dir;
	static byte[] helloClass;
	static byte[] jar;
	static byte[] zip;
	static byte[] noteOnly;

	/**
	 * Builds an archive in memory: a JarOutputStream when p_jar, else a plain ZipOutputStream,
	 * holding plug/Hello.class only when p_withClass and plug/note.txt in every case.
	 */
	private static byte[] archive(boolean p_jar, boolean p_withClass) throws Exception {
		ByteArrayOutputStream l_bytes = new ByteArrayOutputStream();
		// Closing the stream finishes the archive by writing its central directory, so toByteArray
		// must come after this block or the bytes would be incomplete.
		try (ZipOutputStream l_out = p_jar ? new JarOutputStream(l_bytes) : new ZipOutputStream(l_bytes)) {
			if (p_withClass) {
				l_out.putNextEntry(new ZipEntry("plug/Hello.class"));
				l_out.write(helloClass);
			}
			l_out.putNextEntry(new ZipEntry("plug/note.txt"));
			l_out.write("a note".getBytes());
		}
		return l_bytes.toByteArray();
	}

	@BeforeAll
	public static void buildArchives() throws Exception {
		Path l_source = dir.resolve("plug/Hello.java");
		Files.createDirectories(l_source.getParent());
		Files.writeString(l_source, "package plug; public class Hello { public String toString() { return \"hello from plug\"; } }");
		// With -d dir the class file lands at dir/plug/Hello.class, following its package, which
		// is the path the next line reads; 0 is the compiler's success code.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), l_source.toString()));
		helloClass = Files.readAllBytes(dir.resolve("plug/Hello.class"));
		jar = archive(true, true);
		zip = archive(false, true);
		// noteOnly has no class entry, so plug.Hello can only come from some other loader when
		// this archive is the source.
		noteOnly = archive(true, false);
	}

	private static String read(InputStream p_in) throws Exception {
		try (InputStream l_in = p_in) {
			return new String(l_in.readAllBytes());
		}
	}

	/**
	 * Comparing getClassLoader proves this loader defined the class itself rather than a parent;
	 * the note must also read back through the same loader.
	 */
	private static void assertLoads(ClassLoader p_loader) throws Exception {
		Class<?> l_class = p_loader.loadClass("plug.Hello");
		assertSame(p_loader, l_class.getClassLoader());
		assertEquals("hello from plug", l_class.getDeclaredConstructor().newInstance().toString());
		assertEquals("a note", read(p_loader.getResourceAsStream("plug/note.txt")));
	}

	@Test
	public void jarAndZipLoadersFromFilesAndBytes() throws Exception {
		Path l_jar = dir.resolve("plug.jar");
		Path l_zip = dir.resolve("plug.zip");
		Files.write(l_jar, jar);
		Files.write(l_zip, zip);
		assertLoads(new JarClassLoader(l_jar.toString()));
		assertLoads(new JarClassLoader(jar));
		assertLoads(new ZipClassLoader(l_zip.toString()));
		assertLoads(new ZipClassLoader(zip));
		// A bare file name matches nothing, because the entry is stored under plug/note.txt.
		assertFalse(new ZipClassLoader(zip).findResources("note.txt").hasMoreElements());
		assertThrows(ClassNotFoundException.class, () -> new JarClassLoader(noteOnly).loadClass("plug.Hello"));
	}

	@Test
	public void subLoadersAreConsultedInOrderOnlyWhenEnabled() throws Exception {
		// The true flag turns on sub-loaders: the first one added also lacks the class, so it must
		// be the second, l_sub, that defines it.
		JarClassLoader l_with = new JarClassLoader(noteOnly, true);
		JarClassLoader l_sub = new JarClassLoader(jar);
		l_with.addSubClassLoader(new JarClassLoader(noteOnly));
		l_with.addSubClassLoader(l_sub);
		assertSame(l_sub, l_with.loadClass("plug.Hello").getClassLoader());

		// Without the flag the added sub-loader is never consulted, so the lookup fails.
		JarClassLoader l_without = new JarClassLoader(noteOnly);
		l_without.addSubClassLoader(l_sub);
		assertThrows(ClassNotFoundException.class, () -> l_without.loadClass("plug.Hello"));
	}

	@Test
	public void assemblyCreatesAnInstanceFromAJar() throws Exception {
		Path l_jar = dir.resolve("assembly.jar");
		Files.write(l_jar, jar);
		assertEquals("hello from plug", new Assembly(l_jar.toString()).createInstance("plug.Hello").toString());
		// This form takes a path and the jar bytes; the next line expects that no file has
		// appeared at that path.
		assertEquals("hello from plug", new Assembly(dir.resolve("copy.jar").toString(), jar).createInstance("plug.Hello").toString());
		assertFalse(Files.exists(dir.resolve("copy.jar")));
		// A jar path that does not exist gives null from getResource rather than an exception.
		assertNull(new JarResource(dir.resolve("missing.jar").toString()).getResource("plug/note.txt"));
	}

	@Test
	public void singleClassLoaderDefinesOneClass() throws Exception {
		SingleClassLoader l_loader = new SingleClassLoader("plug.Hello", helloClass);
		assertEquals("hello from plug", l_loader.loadClass("plug.Hello").getDeclaredConstructor().newInstance().toString());
		// Names other than the one given to the constructor still resolve, here to the system's
		// String class.
		assertSame(String.class, l_loader.loadClass("java.lang.String"));
	}
}
