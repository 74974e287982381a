/*
 * Compresses and decompresses data with the JDK's zlib-style deflate and gzip formats, either as
 * in-memory byte arrays or as whole files. The byte-array methods return a new array, and compress
 * pairs with decompress while gzipCompress pairs with gzipDecompress. The file methods are reached
 * through fileCompress and fileDecompress, which pick deflate or gzip by CompressType. Each file
 * method streams the input in 16384-byte chunks into a sibling file named by appending a fixed
 * suffix to the input's absolute path.
 */
package PrireDex.PeakPerformance.Utility;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * 
 * @category File Compress
 */
public class CompressHandler {
	/**
	 * Selects the format for fileCompress and fileDecompress; a file compressed with one value has
	 * to be decompressed with the same value.
	 */
	public enum CompressType {
		DEFLATE_COMPRESS,
		GZIP_COMPRESS
	}
	
	/**
	 * This method is for byte-array compress.
	 * @param target
	 * @return byte-array is compressed by deflate from byte-array(param)
	 * @throws IOException
	 */
	public static byte[] compress(byte[] target) throws IOException {
		byte[] returnVal = null;
		DeflaterOutputStream dos  = null;
		ByteArrayOutputStream byteOutStr = null;
		
		// A Deflater built with no arguments uses the default level and a zlib header, which the
		// plain InflaterInputStream in decompress expects.
		Deflater compressor = new Deflater();
		
		byteOutStr = new ByteArrayOutputStream();
		dos = new DeflaterOutputStream(byteOutStr, compressor);
		dos.write(target);
		// Closing finishes the deflate stream, so the final compressed bytes reach byteOutStr
		// before it is read below.
		dos.close();
		// The stream does not end a Deflater it was handed, so its native resources are released
		// here.
		compressor.end();
			
		returnVal = byteOutStr.toByteArray();
		
		return returnVal;
	}
	
	/**
	 * This method is for file-compress.
	 * @param path
	 * @throws IOException
	 */
	private static void deflaterCompress(String path) throws IOException {
		File filePath = null;
		File saveFilePath = null;
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		byte[] buf = null;
		DeflaterOutputStream dos = null;
		
		try {
			filePath = new File(path);
			if(filePath != null) {
				fis = new FileInputStream(filePath);
				// Any existing file with this name is truncated; for example "a.txt" becomes
				// "a.txt.deflate" in the same directory.
				saveFilePath = new File(filePath.getAbsolutePath() + ".deflate");
				fos = new FileOutputStream(saveFilePath);
				buf = new byte[16384];
				dos = new DeflaterOutputStream(fos);
				
				int readCnt = 0;
				while((readCnt = fis.read(buf)) != -1) {
					dos.write(buf, 0, readCnt);
				}
				// Writes out the compressed data still held by the deflater before the streams are
				// closed.
				dos.finish();
			}
		} catch(IOException e) {
			// Passes the failure to the caller unchanged, while the finally block still closes
			// whatever was opened.
			throw e;
		} finally {
			if(dos != null) {
				try {
					dos.close();
				} catch(Exception ex) {}
			}
			if(fis != null) {
				try {
					fis.close();
				} catch(Exception ex) {}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch(Exception ex) {}
			}
		}
	}
	
	/**
	 * This method is for decompression.
	 * @param target
	 * @return decompressed byte-array is returned
	 * @throws IOException
	 */
	public static byte[] decompress(byte[] target) throws IOException {
		InflaterInputStream iis = new InflaterInputStream(new ByteArrayInputStream(target));  // decompresses
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[16384];
		int readCnt = 0;
		// Reads until the inflater reports the end of the data, so the result can be larger than
		// the buffer; a 40000-byte result takes at least three reads.
		while((readCnt = iis.read(buf)) != -1) {
			baos.write(buf, 0, readCnt);
		}
		iis.close();
		return baos.toByteArray();
	}
	
	/**
	 * This method is for file-decompression.
	 * @param path
	 * @throws IOException
	 */
	private static void deflaterDecompress(String path) throws IOException { 
		File filePath = null;
		File saveFilePath = null;
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		byte[] buf = null;
		InflaterInputStream iis = null;
		
		try {
			filePath = new File(path);
			if(filePath != null) {
				fis = new FileInputStream(filePath);
				// The suffix is appended, not swapped, so decompressing "a.txt.deflate" writes
				// "a.txt.deflate.inflate".
				saveFilePath = new File(filePath.getAbsolutePath() + ".inflate");
				fos = new FileOutputStream(saveFilePath);
				buf = new byte[16384]; 
				iis = new InflaterInputStream(fis);  // decompresses
				
				int readCnt = 0;
				while((readCnt = iis.read(buf)) != -1) {
					fos.write(buf, 0, readCnt);
				}
			}
		} catch(IOException e) {
			throw e;
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			if(iis != null) {
				try {
					iis.close();
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * This method is for file-compress.
	 * @param filePath
	 * @param compressType
	 * @throws IOException
	 */
	public static void fileCompress(String filePath, CompressType compressType) throws IOException {
		// A null or unmatched type falls through both branches and writes nothing.
		if(compressType == CompressType.DEFLATE_COMPRESS) {
			deflaterCompress(filePath);
		} else if(compressType == CompressType.GZIP_COMPRESS) {
			gzipCompress(filePath);
		}		
	}
	
	/**
	 * This method is for file-decompression.
	 * @param filePath
	 * @param compressType
	 * @throws IOException
	 */
	public static void fileDecompress(String filePath, CompressType compressType) throws IOException {
		if(compressType == CompressType.DEFLATE_COMPRESS) {
			deflaterDecompress(filePath);
		} else if(compressType == CompressType.GZIP_COMPRESS) {
			gzipDecompress(filePath);
		}		
	}
	
	/**
	 * This method is for file-compress using GzipOutputStream.
	 * @param path
	 * @throws IOException
	 */
	private static void gzipCompress(String path) throws IOException {
		GZIPOutputStream gos = null;
		File filePath = null;
		File saveFilePath = null;
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		byte[] buf = null;
		
		try {
			filePath = new File(path);
			if(filePath != null) {
				fis = new FileInputStream(filePath);
				saveFilePath = new File(filePath.getAbsolutePath() + ".gzip");
				fos = new FileOutputStream(saveFilePath);
				gos = new GZIPOutputStream(fos);
				buf = new byte[16384];
			
				int readCnt = 0;
				while((readCnt = fis.read(buf)) != -1) {
					gos.write(buf, 0, readCnt);
				}
				// Closing writes the gzip trailer and also closes fos, so the later close in
				// finally finds it already closed.
				gos.close();
			}
		} catch(IOException e) {
			throw e;
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch(IOException ex) {
					ex.printStackTrace();
				}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch(IOException ex) {
					ex.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * This method is for byte-array gzip compression
	 * @param b
	 * @return gzip-compressed byte-array
	 * @throws IOException
	 */
	public static byte[] gzipCompress(byte[] b) throws IOException {
		GZIPOutputStream gzos = null;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		gzos = new GZIPOutputStream(bos);
		// The buffer gathers writes before they reach the gzip stream, so it must be closed to
		// flush them.
		BufferedOutputStream bfos = new BufferedOutputStream(gzos);
		bfos.write(b);

		// Closing the buffered stream also closes the gzip stream, which writes its trailer into
		// bos; reading bos before this would give an incomplete result.
		bfos.close();
		bos.close();

		return bos.toByteArray();
	}
	
	/**
	 * This method is for byte-array gzip decompression
	 * @param b
	 * @return decompressed byte-array
	 * @throws IOException
	 */
	public static byte[] gzipDecompress(byte[] b) throws IOException {
		// The GZIPInputStream constructor reads the gzip header at once and throws an IOException
		// if the input does not start with one.
		GZIPInputStream gzin = new GZIPInputStream(new ByteArrayInputStream(b));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[16384];
		int readCnt = 0;
		while((readCnt = gzin.read(buf)) != -1) {
			baos.write(buf, 0, readCnt);
		}
		return baos.toByteArray();
	}
	
	/**
	 * This method is for file-decompression.
	 * @param path
	 * @throws IOException
	 */
	private static void gzipDecompress(String path) throws IOException {
		GZIPInputStream gin = null;
		File filePath = null;
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		byte[] buf = null;
		
		try {
			filePath = new File(path);
			if(filePath != null) {
				fis = new FileInputStream(filePath);
				gin = new GZIPInputStream(fis);
				
				// Output goes to the input's absolute path with ".ungzip" appended, for example
				// "a.txt.gzip.ungzip".
				fos = new FileOutputStream(filePath.getAbsolutePath() + ".ungzip");
				buf = new byte[16384];
				
				int readCnt = 0;
				while((readCnt = gin.read(buf)) != -1) {
					fos.write(buf, 0, readCnt);
				}

				// Closes both streams on success so the output is complete before returning; the
				// finally block closes them again on both paths and prints any close failure.
				fos.close();
				gin.close();
			}
		} catch(IOException e) {
			throw e;
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch(IOException ex) {
					ex.printStackTrace();
				}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch(IOException ex) {
					ex.printStackTrace();
				}
			}
			if(gin != null) {
				try {
					gin.close();
				} catch(IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
