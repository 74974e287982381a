/*
 * Checks the static helpers of the Utility package against fixed inputs: string and date
 * functions, unique keys, little-endian byte conversion in Unsafe, compression in memory and on
 * files, the XML-like dump of DataSerialize, Java serialization through ObjectHandler and manifest
 * reading. Each test stands alone. Only the compression test writes files, into a temporary
 * directory, and the date test reads the clock to compare against a date relative to now.
 */
package PrireDex.PeakPerformance.Utility;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UtilityTest {

	@Test
	public void stringHandler() throws Exception {
		// Inserted text is not searched again: each of the three a becomes aa, giving six
		// characters rather than an endless loop.
		assertEquals("aaaaaa", StringHandler.replace("aaa", "a", "aa"));
		// An empty search string must return the input unchanged; the preemptive 5 s timeout turns
		// an endless loop into a failure instead of a hang.
		assertEquals("abc", assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> StringHandler.replace("abc", "", "x")));
		// Several delimiters apply at once, so both the comma and the semicolon split.
		assertArrayEquals(new String[] { "a", "b", "c" }, StringHandler.tokenize("a,b;c", new String[] { ",", ";" }));
		// Chunks of 4 with a shorter tail: 10 characters give 4, 4 and 2.
		assertEquals(Arrays.asList("abcd", "efgh", "ij"), StringHandler.tokenizeBySize("abcdefghij", 4));
		// '*' matches any run of characters in the middle, but the ending still has to match, so
		// abcdeg fails.
		assertTrue(StringHandler.match("abcdef", "ab*ef", '*'));
		assertFalse(StringHandler.match("abcdeg", "ab*ef", '*'));
		// Overlapping matches are counted: aa at index 0 and at index 1 of aaa gives 2.
		assertEquals(2, StringHandler.getMatchCount("aaa", "aa"));
		assertEquals("n3D_ex_na", StringHandler.makeValidClassName("3D. "));
		// {0} and {1} are positional placeholders filled in argument order.
		assertEquals("x=1, y=2", StringHandler.format("x={0}, y={1}", "1", "2"));
		// The pattern 0000 pads 7 with zeros to four digits.
		assertEquals("0007", StringHandler.getStringAsFormat(7, "0000"));
		// The input already contains a grouping comma and is parsed first; the result is 1,234
		// rather than 1,235, so the fraction is dropped, not rounded.
		assertEquals("1,234", StringHandler.getNumberAsFormat("1,234.9", "#,##0"));
		// Text that doesn't parse returns the given default.
		assertEquals(-3, StringHandler.parseInt("x", -3));
		// Two hex digits make one byte, 0AFF gives 0x0A and 0xFF, and these print back as
		// upper-case pairs separated by a space.
		assertEquals("0A FF", StringHandler.toHexString(StringHandler.toBytes("0AFF")));
		// Three hex digits can't form whole bytes, and the call must throw.
		assertThrows(Exception.class, () -> StringHandler.toBytes("ABC"));
		assertTrue(StringHandler.getStackTrace(new IllegalStateException("boom")).contains("boom"));
		assertEquals("d", StringHandler.ifnull(Integer.valueOf(5), "d"));
		// Spaces around the word null still count as null text.
		assertEquals("r", StringHandler.replaceNull(" null ", "r"));
	}

	@Test
	public void dateHandler() throws Exception {
		// 2024 is a leap year, so 29 February is valid; in 2023 it is not.
		assertTrue(DateHandler.isValid("20240229"));
		assertFalse(DateHandler.isValid("20230229"));
		// Month 13 gives a ParseException, so the check does not roll over to the next year.
		assertThrows(java.text.ParseException.class, () -> DateHandler.check("20231301", "yyyyMMdd"));
		Date l_from = DateHandler.getDate("20240131 000000", "yyyyMMdd HHmmss");
		Date l_to = DateHandler.getDate("20240229 013005", "yyyyMMdd HHmmss");
		assertEquals("20240131", DateHandler.getDateString(l_from, "yyyyMMdd"));
		// Takes the later date first, unlike getHoursBetween below; from 31 January to 29 February
		// 2024 is 29 days.
		assertEquals(29, DateHandler.getDaysBetween(l_to, l_from));
		// 29 days times 24 h is 696, plus the 1 h of 01:30:05 makes 697.
		assertEquals(697, DateHandler.getHoursBetween(l_from, l_to));
		// 31 January to 29 February counts as one month.
		assertEquals(1, DateHandler.getMonthsBetween(l_from, l_to));
		// The last day of February 2024.
		assertEquals(29, DateHandler.getLastDate(l_to));
		// Days, then hh:mm:ss.SSS: 29 days, 1 h, 30 min and 5 s.
		assertEquals("29 01:30:05.000", DateHandler.getDuration("20240131 000000", "20240229 013005", "yyyyMMdd HHmmss"));
		// Only the date and time prefix is compared; a fraction follows the seconds.
		assertTrue(DateHandler.format(l_from).startsWith("2024-01-31 00:00:00."));
		// Two days ahead by Calendar is compared with getDate(Calendar.DATE, "2") as yyyyMMdd
		// only, so the time of day is ignored, although a run at midnight could see two different
		// days.
		Calendar l_cal = Calendar.getInstance();
		l_cal.add(Calendar.DATE, 2);
		assertEquals(DateHandler.getDateString(l_cal.getTime(), "yyyyMMdd"), DateHandler.getDateString(DateHandler.getDate(Calendar.DATE, "2"), "yyyyMMdd"));
	}

	@Test
	public void uniqueKeys() {
		Set<String> l_keys = new HashSet<String>();
		// 100 keys in a row must all differ.
		for (int i = 0; i < 100; i++) {
			l_keys.add(UniqueKey.getInstance().getKey());
		}
		assertEquals(100, l_keys.size());
		// Consecutive calls on the singleton must step by exactly one, both for the long and the
		// int counter.
		long l_long = UniqueKey.getInstance().getLongUniqueNum();
		assertEquals(l_long + 1, UniqueKey.getInstance().getLongUniqueNum());
		int l_int = UniqueKey.getInstance().getIntUniqueNum();
		assertEquals(l_int + 1, UniqueKey.getInstance().getIntUniqueNum());
	}

	@Test
	public void unsafeLittleEndian() {
		byte[] l_bytes = new byte[8];
		// Little-endian: 0x01020304 is stored as 04 03 02 01 from offset 0, and the other four
		// bytes stay zero.
		Unsafe.I4ToBytes(0x01020304, l_bytes, 0);
		assertArrayEquals(new byte[] { 4, 3, 2, 1, 0, 0, 0, 0 }, l_bytes);
		assertEquals(0x01020304, Unsafe.BytesToI4(l_bytes, 0));
		// -2 written as two bytes reads back as -2, so the sign is kept.
		Unsafe.I2ToBytes((short) -2, l_bytes, 0);
		assertEquals(-2, Unsafe.BytesToI2(l_bytes, 0));
		// 65000 is above Short.MAX_VALUE and 4000000000 is above Integer.MAX_VALUE; the unsigned
		// readers must return both as positive values.
		Unsafe.U2ToBytes(65000, l_bytes, 2);
		assertEquals(65000, Unsafe.BytesToU2(l_bytes, 2));
		Unsafe.U4ToBytes(4000000000L, l_bytes, 4);
		assertEquals(4000000000L, Unsafe.BytesToU4(l_bytes, 4));
		Unsafe.I8ToBytes(-123456789012345L, l_bytes, 0);
		assertEquals(-123456789012345L, Unsafe.BytesToI8(l_bytes, 0));
		// Long.MAX_VALUE is the largest unsigned eight-byte value that still fits a long without
		// going negative.
		Unsafe.U8ToBytes(Long.MAX_VALUE, l_bytes, 0);
		assertEquals(Long.MAX_VALUE, Unsafe.BytesToU8(l_bytes, 0));
		// 1.5 and -2.25 are exact in binary floating point, so exact equality holds after the
		// round trip.
		Unsafe.F4ToBytes(1.5f, l_bytes, 0);
		assertEquals(1.5f, Unsafe.BytesToF4(l_bytes, 0));
		Unsafe.F8ToBytes(-2.25, l_bytes, 0);
		assertEquals(-2.25, Unsafe.BytesToF8(l_bytes, 0));
	}

	@Test
	public void compression(@TempDir Path p_dir) throws Exception {
		byte[] l_data = "repeat repeat repeat repeat repeat repeat".getBytes();
		// A round trip through each format must give the input back byte for byte.
		assertArrayEquals(l_data, CompressHandler.decompress(CompressHandler.compress(l_data)));
		assertArrayEquals(l_data, CompressHandler.gzipDecompress(CompressHandler.gzipCompress(l_data)));

		Path l_file = p_dir.resolve("data.txt");
		Files.write(l_file, l_data);
		// GZIP file compression is expected to write beside the input with .gzip appended to the
		// name.
		CompressHandler.fileCompress(l_file.toString(), CompressHandler.CompressType.GZIP_COMPRESS);
		File l_gzip = new File(l_file + ".gzip");
		assertTrue(l_gzip.exists());
		// Each decompression appends its own suffix; the deflate result is
		// data.txt.deflate.inflate, and only that file's content is compared with the data.
		CompressHandler.fileDecompress(l_gzip.getPath(), CompressHandler.CompressType.GZIP_COMPRESS);
		CompressHandler.fileCompress(l_file.toString(), CompressHandler.CompressType.DEFLATE_COMPRESS);
		CompressHandler.fileDecompress(l_file + ".deflate", CompressHandler.CompressType.DEFLATE_COMPRESS);
		assertArrayEquals(l_data, Files.readAllBytes(Path.of(l_file + ".deflate.inflate")));
	}

	/**
	 * Holds an int array so the dump shows an array field inside an object.
	 */
	static class Inner {
		int[] arr = { 3, 5 };
	}

	/**
	 * Nests an Inner and a String so the dump shows fields named after the field.
	 */
	static class Outer {
		Inner inner = new Inner();
		String text = "t";
	}

	@Test
	public void dataSerialize() {
		String l_array = DataSerialize.getInstance().getSerializedData(new int[] { 3, 5 });
		assertTrue(l_array.startsWith("<Trace><Variable name=\"[I\" type=\"[I\" typeInfo=\"Object\""), l_array);
		assertTrue(l_array.contains("<Variable name=\"1\" type=\"value\" typeInfo=\"int\" value=\"5\"/>"), l_array);

		Map<String, Object> l_map = new HashMap<String, Object>();
		// A list holding a Date and an Inner inside a map: map entries are named by key, list
		// elements by index, and objects carry their class name.
		l_map.put("list", new ArrayList<Object>(Arrays.asList(new Object[] { new Date(0), new Inner() })));
		l_map.put("gamma", new Inner());
		String l_mapText = DataSerialize.getInstance().getSerializedData(l_map);
		assertTrue(l_mapText.contains("<Variable name=\"list\" type=\"java.util.ArrayList\" typeInfo=\"Collection\""), l_mapText);
		assertTrue(l_mapText.contains("<Variable name=\"0\" type=\"java.util.Date\""), l_mapText);
		assertTrue(l_mapText.contains("<Variable name=\"1\" type=\"" + Inner.class.getName() + "\""), l_mapText);
		assertTrue(l_mapText.contains("<Variable name=\"gamma\" type=\"" + Inner.class.getName() + "\""), l_mapText);

		// An entry with a null key is expected under the name 0 rather than a key.
		Map<Object, Object> l_nullKey = new HashMap<Object, Object>();
		l_nullKey.put(null, "v");
		String l_nullText = DataSerialize.getInstance().getSerializedData(l_nullKey);
		assertTrue(l_nullText.contains("<Variable name=\"0\" type=\"value\" typeInfo=\"String\" value=\"v\"/>"), l_nullText);

		// Fields of a plain object are named after the field: the nested Inner, its array, and the
		// String as a value entry.
		String l_nested = DataSerialize.getInstance().getSerializedData(new Outer());
		assertTrue(l_nested.contains("<Variable name=\"inner\" type=\"" + Inner.class.getName() + "\""), l_nested);
		assertTrue(l_nested.contains("<Variable name=\"arr\" type=\"[I\" typeInfo=\"Object\""), l_nested);
		assertTrue(l_nested.contains("<Variable name=\"text\" type=\"value\" typeInfo=\"String\" value=\"t\"/>"), l_nested);
	}

	@Test
	public void objectHandler() throws Exception {
		// ArrayList, String and Integer are all Serializable, so the list can go through Java
		// serialization.
		ArrayList<Serializable> l_list = new ArrayList<Serializable>(Arrays.asList("a", 7));
		assertEquals(l_list, ObjectHandler.deserializedObject(ObjectHandler.serializedObject(l_list)));
		// The hex text must use only upper-case hex digits and spaces and must read back to an
		// equal list.
		String l_hex = ObjectHandler.serializedObjectToHexaString(l_list);
		assertTrue(l_hex.matches("[0-9A-F ]+"));
		assertEquals(l_list, ObjectHandler.deserializedHexsStringObject(l_hex));
		// The false flag is passed both when writing and when reading, so the two calls must agree
		// on it for the round trip to work.
		assertEquals(l_list, ObjectHandler.deserializedObject(ObjectHandler.serializedObject(l_list, false), false));
	}

	@Test
	public void manifestMap() throws Exception {
		// A manifest line is read only when it ends in a newline, and the blank line closes the
		// main section.
		Manifest l_manifest = new Manifest(new java.io.ByteArrayInputStream(
				"Manifest-Version: 1.0\nImplementation-Title: Util\nCreated-By: me\n\n".getBytes()));
		Map<String, String> l_map = ManifestHandler.makeManifestMap(l_manifest, "/lib/u.jar");
		assertEquals("Util", l_map.get("Implementation-Title"));
		assertEquals("me", l_map.get("Created-By"));
		// An attribute that is absent gives an empty string rather than null.
		assertEquals("", l_map.get("Implementation-Version"));
		// The path argument is stored under the key Path.
		assertEquals("/lib/u.jar", l_map.get("Path"));
		Map<String, Manifest> l_libs = new HashMap<String, Manifest>();
		l_libs.put("u", l_manifest);
		// The map overload keys its results by the same names as the input map.
		assertEquals("Util", ManifestHandler.makeManifestMap(l_libs).get("u").get("Implementation-Title"));
	}
}
