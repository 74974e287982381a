/*
 * Stores string cache entries as one ".dmp" file per key under a directory. Each value written is
 * appended to the key's file, and a get reads the whole file back. Open FileOutputStreams are held
 * per key by the IDataController: setCacheData opens and registers one, and get, remove, the
 * timeout sweep and clear close the streams the controller hands back. fileData maps keys to File
 * objects, and those same instances serve as per-key locks, while first creation of a key is
 * serialized on the directory File. At construction, existing .dmp files are reloaded as entries
 * when persistency is on and deleted when it is off.
 */
package PrireDex.PeakPerformance.Utility.Cache;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.List;

public class StringFileDataHandler implements IDataHandler<String>
{
	private static final String						CACHE_FILE_EXTENSION	= "dmp";
	private final IDataController<FileOutputStream>	dataController;
	private final Hashtable<String, File>			fileData				= new Hashtable<String, File>();
	private final File								path;
	private LogExecuter								logExecuter				= LogExecuter.getInstance();
	private final boolean								persistency;

	StringFileDataHandler(IDataController<FileOutputStream> p_dataController, final String p_path, final boolean p_persistency)
	{
		this.dataController = p_dataController;
		this.persistency = p_persistency;

		this.path = new File(p_path);
		/* 파일데이터 load */

		if (this.path.exists())
		{
			File[]  l_listFiles = this.path.listFiles();
			String l_fileName = null;
			String l_extension = "." + StringFileDataHandler.CACHE_FILE_EXTENSION;

			for (File l_file : l_listFiles)
			{
				l_fileName = l_file.getName();

				if (l_fileName.endsWith(l_extension))
				{
					if (p_persistency)
					{
						// Cuts the four characters of ".dmp" to recover the key, so "abc.dmp" is
						// loaded as key "abc".
						l_fileName = l_fileName.substring(0, l_fileName.length() - 4);
						this.fileData.put(l_fileName, l_file);
					}
					else
					{
						l_file.delete();
					}
				}
			}
		}
		else
		{
			// A missing directory is created so later setCacheData calls can create files in it.
			this.path.mkdirs();
		}
	}

	@Override
	public void checkTimeOut()
	{
		// Closes the streams the controller reports as timed out, which flushes them; their files
		// and fileData entries stay. A null list means there is nothing to close.
		List<FileOutputStream> l_list = this.dataController.checkTimeOut();

		if (l_list != null)
		{
			for (FileOutputStream l_outputStream : l_list)
			{
				try
				{
					l_outputStream.close();
				}
				catch (Exception e)
				{}
			}
		}
	}

	@Override
	public String getCacheData(String p_key)
	{
		String l_result = null;
		File l_file = null;

		try
		{
			l_file = this.fileData.get(p_key);

			if (l_file != null)
			{
				// Locks the same File instance that setCacheData writes under, so a read never
				// interleaves with a write, nor the close of its stream.
				synchronized (l_file)
				{
					// The stream is taken out of the controller and closed before reading, so the
					// read sees everything written; the next setCacheData opens a fresh append
					// stream.
					FileOutputStream l_outputStream = this.dataController.removeData(p_key);

					if (l_outputStream != null)
					{
						l_outputStream.close();
					}

					l_result = this.getFileData(l_file);
				}
			}
		}
		catch (Exception e)
		{
			this.writeLog("getCacheData", e, LogExecuter.RUN);
		}

		return l_result;
	}

	private String getFileData(File p_file)
	{
		String l_result = null;
		BufferedReader l_reader = null;
		StringBuilder l_sb = new StringBuilder();

		try
		{
			// A file missing on disk, or any read error, gives null.
			if (p_file.exists())
			{
				l_reader = new BufferedReader(new FileReader(p_file));
				String l_line = null;

				while ((l_line = l_reader.readLine()) != null)
				{
					// readLine drops line terminators, so a value written as "a\nb" reads back as
					// "ab".
					l_sb.append(l_line);
				}

				l_result = l_sb.toString();
			}
		}
		catch (Exception e)
		{}
		finally
		{
			if (l_reader != null)
			{
				try
				{
					l_reader.close();
				}
				catch (Exception e)
				{}
			}
		}

		return l_result;
	}

	@Override
	public String removeCacheData(String p_key)
	{
		String l_result = null;
		File l_file = null;
		// The stream is closed before the file is read and deleted, so the returned content is
		// complete.
		FileOutputStream l_outputStream = this.dataController.removeData(p_key);
		try
		{
			if (l_outputStream != null)
			{
				l_outputStream.close();
			}

			l_file = this.fileData.remove(p_key);

			if (l_file != null)
			{
				synchronized (l_file)
				{
					l_result = this.getFileData(l_file);
					// The content is read first, so the caller gets the entry's data as it stood
					// before deletion.
					l_file.delete();
				}
			}
		}
		catch (Exception e)
		{
			LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), StringHandler.getStackTrace(e), LogExecuter.RUN);
		}

		return l_result;
	}

	@Override
	public String setCacheData(String p_key, String p_value)
	{
		String l_result = null;

		try
		{
			// The key is used as-is in the file name: key "k" becomes "<dir>/k.dmp".
			String l_fileName = this.path.getAbsolutePath() + File.separator + p_key + "." + StringFileDataHandler.CACHE_FILE_EXTENSION;
			File l_file = null;
			FileOutputStream l_targetOutputStream = null;

			l_file = this.fileData.get(p_key);

			if (l_file == null)
			{
				synchronized (this.path)
				{
					// Re-checked under the directory lock so two threads first writing the same
					// key end up with one File and one table entry.
					l_file = this.fileData.get(p_key);

					if (l_file == null)
					{
						l_file = new File(l_fileName);

						// An existing file the table does not track is replaced, so the new key
						// starts empty.
						if (l_file.exists())
						{
							l_file.delete();
						}

						l_file.createNewFile();

						if (!this.persistency)
						{
							// Without persistency, the file is also removed when the JVM exits.
							l_file.deleteOnExit();
						}

						this.fileData.put(p_key, l_file);
					}
				}
			}

			synchronized (l_file)
			{
				l_targetOutputStream = this.dataController.getData(p_key);

				if (l_targetOutputStream == null)
				{
					l_targetOutputStream = new FileOutputStream(l_file, true);
					// setData may return another key's stream that it pushed out.
					FileOutputStream l_removeOutputStream = this.dataController.setData(p_key, l_targetOutputStream);
					if (l_removeOutputStream != null)
					{
						// The pushed-out key only loses its open stream; its data stays in the store.
						l_removeOutputStream.close();
					}
				}

				// Writes append, so setCacheData("k","a") then setCacheData("k","b") makes
				// getCacheData("k") return "ab". getBytes uses the platform default charset.
				l_targetOutputStream.write(p_value.getBytes());
			}
		}
		catch (Exception e)
		{
			this.writeLog("setCacheData", e, LogExecuter.RUN);
		}

		// l_result is never assigned, so this returns null in every case.
		return l_result;
	}

	private void writeLog(String p_method, Exception p_exception, short p_logMode)
	{
		this.writeLog(p_method, StringHandler.getStackTrace(p_exception), p_logMode);
	}

	private void writeLog(String p_method, String p_message, short p_logMode)
	{
		// Log lines are tab-separated as class, method and message.
		String l_msg = "StringFileDataHandler\t" + p_method + "\t" + p_message;

		this.logExecuter.write(this.logExecuter.getDefaultLoggerName(), l_msg, p_logMode);
	}

	@Override
	public void clear()
	{
		// Only the open streams are closed; files on disk and fileData entries remain.
		List<FileOutputStream> l_list = this.dataController.clear();

		for (FileOutputStream l_outputStream : l_list)
		{
			try
			{
				l_outputStream.close();
			}
			catch (Exception e)
			{}
		}
	}

	@Override
	public boolean containsCacheData(String p_key)
	{
		// Answered by fileData: a key whose stream was closed or pushed out still has its data.
		return this.fileData.containsKey(p_key);
	}
}
