/*
 * Stores each value as a Java-serialized object in a .dmp file named after its key inside one
 * directory, while an IDataController decides which keys stay cached by holding their File
 * objects. Files the controller hands back through eviction, timeout, removal or clear are
 * deleted. The fileData table gives each key a single File instance, which then serves as the lock
 * around writing, reading and deleting that key's file. With persistency on, existing .dmp files
 * are registered at startup; otherwise they are deleted and each new file is marked for deletion
 * at JVM exit.
 */
package PrireDex.PeakPerformance.Utility.Cache;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.List;

@SuppressWarnings("unchecked")
public class ObjectFileDataHandler<T> implements IDataHandler<T> {
	private final IDataController<File> dataController;
	private final File path;
	private static final String CACHE_FILE_EXTENSION = "dmp";
	/**
	 * Maps keys to File instances so that concurrent writes to one key lock the same object;
	 * lookups are double-checked under the path lock.
	 */
	private final Hashtable<String, File> fileData = new Hashtable<String, File>();

	private final boolean persistency;

	ObjectFileDataHandler(IDataController<File> p_dataController, String p_path, boolean p_persistency) {
		this.dataController = p_dataController;

		this.persistency = p_persistency;

		this.path = new File(p_path);

		// An existing directory is scanned for leftover cache files; a missing one is created.
		if (this.path.exists()) {
			File[] l_listFiles = this.path.listFiles();

			String l_fileName = null;

			String l_extension = "." + ObjectFileDataHandler.CACHE_FILE_EXTENSION;

			for (File l_file : l_listFiles) {
				l_fileName = l_file.getName();

				if (l_fileName.endsWith(l_extension)) {
					if (p_persistency) {
						// Key 추출
						l_fileName = l_fileName.substring(0, l_fileName.length() - 4);

						// Dropping the last four characters removes ".dmp", so "user1.dmp" is
						// registered under the key "user1".
						this.dataController.setData(l_fileName, l_file);
					} else {
						// Without persistency, files left from an earlier run are discarded.
						l_file.delete();
					}
				}
			}
		} else {
			this.path.mkdirs();
		}
	}

	@Override
	public void checkTimeOut() {
		List<File> l_list = this.dataController.checkTimeOut();

		// The controller returns null when expiry is disabled.
		if (l_list != null) {
			for (File l_file : l_list) {
				if (l_file.exists()) {
					l_file.delete(); // !@# 비동기식삭제 추가 해야함
				}
			}// for (File l_file : l_list)
		}// if (l_list != null)
	}

	@Override
	public T getCacheData(String p_key) {
		T l_result = null;

		File l_file = null;

		l_file = this.dataController.getData(p_key);

		try {
			if (l_file != null) {
				// Locking the same File instance that setCacheData stored keeps a read from
				// overlapping a write of this key.
				synchronized (l_file) {
					l_result = this.readFileData(l_file);
				}// synchronized (l_file)
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return l_result;
	}

	private T readFileData(File p_file) {
		T l_result = null;

		ObjectInputStream l_inputStream = null;
		FileInputStream l_fileStream = null;

		try {
			// A missing file or any read or deserialization failure yields null; failures are
			// logged and the file stream is closed.
			if (p_file.exists()) {
				l_fileStream = new FileInputStream(p_file);
				l_inputStream = new ObjectInputStream(new BufferedInputStream(l_fileStream));
				l_result = (T) l_inputStream.readObject();
				l_inputStream.close();
			}
		} catch (Exception e) {
			LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(),
					StringHandler.getStackTrace(e), LogExecuter.RUN);
			try {
				if (l_fileStream != null) {
					l_fileStream.close();
				}
			} catch (Exception ex) {}
		}

		return l_result;
	}

	private void writeFileData(File p_file, T p_value) {
		ObjectOutputStream l_outputStream = null;

		try {
			// The file is truncated and rewritten; any failure is logged and otherwise ignored.
			l_outputStream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(p_file, false)));
			l_outputStream.writeObject(p_value);
			l_outputStream.close();
		} catch (Exception e) {
			LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(),
					StringHandler.getStackTrace(e), LogExecuter.RUN);
		}
	}

	@Override
	public T removeCacheData(String p_key) {
		T l_result = null;

		File l_file = this.dataController.removeData(p_key);

		// The value is read back before the file is deleted so it can be returned; an unknown key
		// returns null.
		if (l_file != null) {
			synchronized (l_file) {
				l_result = this.readFileData(l_file);
				l_file.delete(); // !@# 비동기식삭제 추가 해야함
			}// synchronized (l_file)
		}

		return l_result;
	}

	@Override
	public T setCacheData(String p_key, T p_value) {
		T l_result = null;

		// Example: the key "a" under directory D becomes D/a.dmp, with the key used unchanged in
		// the file name.
		String l_fileName = this.path.getAbsolutePath() + File.separator + p_key + "." + ObjectFileDataHandler.CACHE_FILE_EXTENSION;

		File l_oldFile = null;
		File l_newFile = null;

		// The key is checked once without a lock and again under the path lock, so two threads
		// storing the same new key end up sharing one File instance.
		l_newFile = this.fileData.get(p_key);

		if (l_newFile == null) {
			synchronized (this.path) {
				l_newFile = this.fileData.get(p_key);

				if (l_newFile == null) {
					l_newFile = new File(l_fileName);
					this.fileData.put(p_key, l_newFile);
				}
			}// synchronized (this.path)
		}

		// Writing the file and registering it happen under the key's File lock, so readers of this
		// key wait until the file is complete.
		synchronized (l_newFile) {
			this.writeFileData(l_newFile, p_value);
			l_oldFile = this.dataController.setData(p_key, l_newFile);
		}// synchronized (l_newFile)

		// A non-null return means the controller evicted another entry. Its key is taken from the
		// file name up to the last dot ("b.dmp" gives "b"), its table entry is dropped, and its
		// value is read back for the return before the file is deleted.
		if (l_oldFile != null) {
			String l_key = l_oldFile.getName();

			l_key = l_key.substring(0, l_key.lastIndexOf('.'));

			synchronized (this.path) {
				this.fileData.remove(l_key);
			}// synchronized (this.path)

			synchronized (l_oldFile) {
				l_result = this.readFileData(l_oldFile);
				l_oldFile.delete(); // !@# 비동기식삭제 추가 해야함
			}// synchronized (l_oldFile)
		}

		// Non-persistent caches ask the JVM to delete the file on normal exit.
		if (!this.persistency) {
			l_newFile.deleteOnExit();
		}

		return l_result;
	}

	@Override
	public void clear() {
		// Every file the controller held is deleted if it still exists.
		List<File> l_list = this.dataController.clear();

		for (File l_file : l_list) {
			if (l_file.exists()) {
				l_file.delete(); // !@# 비동기식삭제 추가 해야함
			}
		}// for (File l_file : l_list)
	}

	@Override
	public boolean containsCacheData(String p_key) {
		return this.dataController.containsCacheData(p_key);
	}
}
