/*
 * Tests XmlTextWriter for escaping and for self-closing empty elements, and XmlConverter for
 * mapping characters to entities from a file, reversing them and picking up a rewritten file while
 * running.
 */
package PrireDex.PeakPerformance.Utility.Xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class XmlTest {

	@Test
	public void textWriter() {
		// The expected text starts with the XML declaration in the encoding given here.
		XmlTextWriter l_writer = new XmlTextWriter(true, "UTF-8");
		l_writer.startElement("Root");
		l_writer.setAttribute("q", "a\"b");
		l_writer.startElement("Item", "x<y&z");
		l_writer.endElement();
		// toStringComplete closes every element still open: Empty, which has no content, becomes
		// <Empty/>, and then Root is closed.
		l_writer.startElement("Empty");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Root q=\"a&quot;b\"><Item>x&lt;y&amp;z</Item><Empty/></Root>",
				l_writer.toStringComplete());
	}

	/**
	 * Front and rear symbols wrap each target, so an org of 60 with target lt produces &lt;; the &
	 * is written escaped inside the attribute.
	 */
	private static String mapping(String p_chars) {
		return "<XmlMapping><Front symbol=\"&amp;\"/><Rear symbol=\";\"/><Mappings>" + p_chars + "</Mappings></XmlMapping>";
	}

	@Test
	public void converterRoundTripAndReload(@TempDir Path p_dir) throws Exception {
		File l_file = p_dir.resolve("mapping.xml").toFile();
		// an org that is not a number is skipped; backslash and dollar map like any other character
		Files.writeString(l_file.toPath(), mapping("<Char org=\"60\" target=\"lt\"/><Char org=\"x\" target=\"bad\"/><Char org=\"62\" target=\"gt\"/>"
				+ "<Char org=\"92\" target=\"bs\"/><Char org=\"36\" target=\"do\"/>"));
		XmlConverter l_converter = XmlConverter.getInstance();
		l_converter.setFileName(l_file.getPath());
		l_converter.initialize();

		// & has no Char entry yet comes out as &sharp;, so the front symbol is escaped as well;
		// backslash and dollar become &bs; and &do;.
		String l_text = "a&b <tag> c\\$";
		String l_converted = l_converter.convertMessage(l_text);
		assertEquals("a&sharp;b &lt;tag&gt; c&bs;&do;", l_converted);
		// Reversing the converted text must restore the input exactly.
		assertEquals(l_text, l_converter.reverseMessage(l_converted));

		// The rewritten file maps only 64, and the loop polls for up to 15 s until @ converts
		// under the new mapping.
		Files.writeString(l_file.toPath(), mapping("<Char org=\"64\" target=\"at\"/>"));
		long l_end = System.currentTimeMillis() + 15000;
		while (!l_converter.convertMessage("@").equals("&at;") && System.currentTimeMillis() < l_end) {
			// a new time on every pass, so a polling thread that took its first reading after the write still sees a change
			l_file.setLastModified(l_file.lastModified() + 10000);
			Thread.sleep(200);
		}
		// After the reload, < still comes out as &lt; even though the new file has no entry for
		// it.
		assertEquals("&at;&lt;", l_converter.convertMessage("@<"));
	}
}
