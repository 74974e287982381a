package PrireDex.PeakPerformance.Utility.Encryption;

import PrireDex.PeakPerformance.Utility.DateHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Static Base64 helpers. base64Decode reverses base64Encode only when both calls use the same
 * charset.
 */
public class EncryptionHandler {
	
	private static final String dirName = "passwordEncryption";
	private static final String DATE_FORMAT = "yyyyMMdd_HHmmss";
	
	public static void main(String [] s){
		try{
			// Encodes the ENCRYPTION_TEXT system property as UTF-8 and also writes it to a file.
			// If the property is unset, the result is null and "null" is printed.
			System.out.println(base64Encode(System.getProperty("ENCRYPTION_TEXT"), true));
		}catch(Exception ex){
			System.out.println("Encryption error occurred. Please check configurations.");
		}		
	}
	
	/**
	 * Base64 encoding, optionally also written to a file.
	 * @param p_String
	 * @param p_charsetName
	 * @param p_isWriteFile 
	 * @return
	 * @throws Exception
	 */
	public static String base64Encode(String p_String, String p_charsetName, boolean p_isWriteFile)throws Exception{
		// A null input returns null and no file is written.
		String encodeResult = null;
		if(p_String != null){
			try {
				encodeResult = Base64.encodeBase64String(p_String.getBytes(p_charsetName));
				if(p_isWriteFile){					
					// The name is dirName plus a timestamp in DATE_FORMAT. Two calls within the
					// same second target the same file.
					String fileName = dirName+"_"+DateHandler.getDateString(DATE_FORMAT)+".txt";					
					writeToFile(dirName, fileName, encodeResult);					
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return encodeResult;
	}
	
	/**
	 * Base64 encoding with UTF-8.
	 * @param p_String
	 * @param p_isWriteFile 
	 * @return
	 * @throws Exception
	 */
	public static String base64Encode(String p_String, boolean p_isWriteFile)throws Exception{
		return base64Encode(p_String, "UTF-8", p_isWriteFile);		
	}
	
	/**
	 * Base64 decoding.
	 * @param p_String
	 * @param p_charsetName
	 * @return
	 * @throws Exception
	 */
	public static String base64Decode(String p_String, String p_charsetName)throws Exception{
		String decodeResult = null;
		if(p_String != null){
			try {
				decodeResult = new String(Base64.decodeBase64(p_String), p_charsetName);
			} catch (Exception e) {
				throw e;
			}
		}
		return decodeResult;
	}
	
	/**
	 * Base64 decoding with UTF-8.
	 * @param p_String
	 * @return
	 * @throws Exception
	 */
	public static String base64Decode(String p_String)throws Exception{
		return base64Decode(p_String, "UTF-8");
	}
	
	/**
	 * writeToFile Method.
	 * @param dirName
	 * @param fileName
	 * @param result
	 * @throws Exception
	 */
	private static void writeToFile(String dirName, String fileName, String result) throws Exception{
		File file = new File(dirName, fileName);
		// dirName is a relative path, so the directory is created under the process working
		// directory.
		if(file.getParentFile() != null && !file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		
		file.createNewFile();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write(result.getBytes());
		// Append is false, so an existing file with the same name is overwritten.
		FileOutputStream writer = new FileOutputStream(file, false);
		writer.write(buffer.toByteArray());
		writer.close();
	}
}
