/*
 * Runs EncryptionHandler.main with its input in the ENCRYPTION_TEXT system property and standard
 * output captured, then checks the printed Base64 text and the newest timestamped file written
 * under passwordEncryption. A second test encodes and decodes Base64 with an explicit charset.
 */
package PrireDex.PeakPerformance.Utility.Encryption;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

public class EncryptionHandlerTest {

	@Test
	public void mainPrintsAndWritesTheBase64Form() throws Exception {
		// Set one second back, so a file whose modification time is rounded down still counts as
		// written by this run.
		long l_start = System.currentTimeMillis() - 1000;
		ByteArrayOutputStream l_out = new ByteArrayOutputStream();
		PrintStream l_old = System.out;
		System.setProperty("ENCRYPTION_TEXT", "secret pw");
		System.setOut(new PrintStream(l_out, true));
		try {
			EncryptionHandler.main(new String[0]);
		} finally {
			// Restored in finally, so a failing main does not leave System.out redirected or the
			// property set for later tests.
			System.setOut(l_old);
			System.clearProperty("ENCRYPTION_TEXT");
		}
		assertEquals("c2VjcmV0IHB3", l_out.toString().trim());

		File[] l_files = new File("passwordEncryption").listFiles((d, n) -> n.matches("passwordEncryption_\\d{8}_\\d{6}\\.txt"));
		File l_newest = null;
		for (File l_file : l_files) {
			if (l_file.lastModified() >= l_start && (l_newest == null || l_file.lastModified() > l_newest.lastModified())) {
				l_newest = l_file;
			}
		}
		assertNotNull(l_newest);
		assertEquals("c2VjcmV0IHB3", Files.readString(l_newest.toPath()));
	}

	@Test
	public void base64BothWaysWithACharset() throws Exception {
		String l_encoded = EncryptionHandler.base64Encode("한글 text", "EUC-KR", false);
		assertEquals("한글 text", EncryptionHandler.base64Decode(l_encoded, "EUC-KR"));
		// Encoding the Korean text without the charset argument is expected to give different
		// Base64 than encoding it with EUC-KR.
		assertNotEquals(l_encoded, EncryptionHandler.base64Encode("한글 text", false));
		assertNull(EncryptionHandler.base64Encode(null, true));
	}
}
