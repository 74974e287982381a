/*
 * Reads every non-directory zip entry into an in-memory map keyed by entry name, from either a
 * file path or a byte array, and then serves class bytes and resources from that map. The public
 * constructors pass the sub-loader flag up through the protected constructor and then hand a
 * ZipInputStream to init, which fills contents. When an entry's size is unknown and a file name is
 * present, buildEntryInfo reads the sizes from the archive's central directory, at most once per
 * load. Class names are mapped to entry names by formatClassName. Resources are returned as URLs
 * whose handler reads straight from the stored bytes.
 */
package PrireDex.PeakPerformance.Utility.Assembly;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * ZipClassLoader
 */
public class ZipClassLoader extends ByteClassLoader
{
    /**
     * Contains class objects.
     */
    protected HashMap<String, byte[]> contents = null;

    /**
     * '\0' is the "not set" marker: formatClassName then uses '/' as the package separator, and
     * any other value replaces the dots instead.
     */
    private char classNameReplacementChar = '\0';
    
    /**
     * @param p_usingSubClassLoader
     */
    protected ZipClassLoader(boolean p_usingSubClassLoader)
    {
        // Only the flag is passed on, so contents stays null here; a subclass using this
        // constructor must fill contents before loadClassBytes or findResource runs, or those
        // calls throw NullPointerException.
        super(p_usingSubClassLoader);
    }

    /**
     * @param p_fileName
     * @exception FileNotFoundException
     */
    public ZipClassLoader(String p_fileName) throws FileNotFoundException
    {
        this(p_fileName, false);
    }
    
    /**
     * @param p_fileName
     * @param p_usingSubClassLoader
     * @exception FileNotFoundException
     */
    public ZipClassLoader(String p_fileName, boolean p_usingSubClassLoader) throws FileNotFoundException
    {
        this(p_usingSubClassLoader);
        
        // An unopenable path fails here with FileNotFoundException, the only error these
        // constructors propagate; read errors are logged inside init, whose finally block closes
        // this stream.
        ZipInputStream l_ins = new ZipInputStream(new FileInputStream(p_fileName));
        
        init(l_ins, p_fileName);
    }

    /**
     * @param p_zip
     */
    public ZipClassLoader(byte[] p_zip)
    {
        this(p_zip, false);
    }

    /**
     * @param p_zip
     * @param p_usingSubClassLoader
     */
    public ZipClassLoader(byte[] p_zip, boolean p_usingSubClassLoader)
    {
        this(p_usingSubClassLoader);
        
        ZipInputStream l_ins = new ZipInputStream(new ByteArrayInputStream(p_zip));
        
        // With no file name the central directory cannot be consulted, so every entry whose size
        // is unknown is read to the end of its data.
        init(l_ins, null);
    }

    
    /**
     * @param p_inputStream
     * @param fileName
     */
    private void init(ZipInputStream p_inputStream, String fileName){
        ZipEntry l_zipEntry = null;
        try
        {
            // The map is created before any read, so after a failure contents is still non-null
            // and holds the entries read so far.
            contents = new HashMap<String, byte[]>();

            HashMap<String, Integer> l_sizeMap = null;
            String l_entryName = null;
            long l_entrySize = 0;
            int l_readSize = 0;
            ByteArrayOutputStream l_baos = null;
            
            // getNextEntry positions the stream at the start of that entry's data, and read then
            // returns -1 at the end of that entry rather than at the end of the archive.
            while ((l_zipEntry = p_inputStream.getNextEntry()) != null)
            {
                if(l_zipEntry.isDirectory())
                {
                    continue;
                }
                
                l_entryName = l_zipEntry.getName();
                l_entrySize = l_zipEntry.getSize();
                
                // ZipInputStream reports -1 when the local header carries no size; the ZipFile
                // pass can supply it from the central directory.
                if (l_entrySize == -1 && fileName != null)
                {
                    // The size map is built lazily on the first unknown size and reused for later
                    // entries, so archives whose headers all carry sizes are opened only once.
                    if(l_sizeMap == null)
                    {
                        l_sizeMap = buildEntryInfo(fileName);
                    }
                    // an entry missing from the map is read to its end like one from bytes
                    l_entrySize = l_sizeMap.containsKey(l_entryName) ? l_sizeMap.get(l_entryName) : -1;
                }
                
                if (l_entrySize == -1)
                {
                    l_baos = new ByteArrayOutputStream();
                    try
                    {
                        byte[] l_buffer = new byte[1024 * 4];
                        l_readSize = 0;
                        // An interrupted thread stops the copy early, and the bytes read up to
                        // that point are still stored under the entry name.
                        while (!Thread.currentThread().isInterrupted() && ((l_readSize = p_inputStream.read(l_buffer, 0, l_buffer.length)) != -1))
                        {
                            l_baos.write(l_buffer, 0, l_readSize);
                        }
                        
                        contents.put(l_entryName, l_baos.toByteArray());
                    }
                    finally
                    {
                        l_baos.close();
                    }
                }
                else
                {
                    byte[] l_buffer = new byte[(int) l_entrySize];
                    l_readSize = 0;
                    int l_chunk = 0;
                    // A single read may return fewer bytes than requested, so offsets are
                    // accumulated. For example, a 10000-byte entry filled in chunks of 4096, 4096
                    // and 1808 ends with l_readSize equal to the length. If the stream ends first,
                    // the unfilled tail stays zero.
                    while (l_buffer.length - l_readSize != 0 && ((l_chunk = p_inputStream.read(l_buffer, l_readSize, l_buffer.length - l_readSize)) != -1))
                    {
                        l_readSize += l_chunk;
                    }

                    contents.put(l_entryName, l_buffer);
                }
            }
        } // end of try
        catch (IOException e)
        {
            // The failure is logged and not rethrown, so the loader is still usable with whatever
            // entries were already stored.
            LogExecuter executer = LogExecuter.getInstance();
            executer.write(
                executer.getDefaultLoggerName(), 
                "ZipClassLoader:\r\n" + StringHandler.getStackTrace(e), 
                LogExecuter.RUN);
        }
        finally
        {
            /* close the zip input stream. */
            try
            {
                // Close errors are ignored because by this point contents holds everything that
                // could be read.
                p_inputStream.close();
            }
            catch(Exception e)
            {
                /* if exception occured, then ignore. do nothing */
            }
        }
    }
    
    /**
     * @param fileName
     * @return map of zip entry. key is zip entry's name, value is zipEntry's size(byte).
     * @exception IOException
     */
    private HashMap<String, Integer> buildEntryInfo(String fileName) throws IOException
    {
        // Every exception here is logged rather than thrown, so callers receive the sizes gathered
        // so far, possibly none; names absent from the map fall back to reading to the end of the
        // entry.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        ZipFile zipFile = null;
        try
        {
            zipFile = new ZipFile(new File(fileName));
            
            Enumeration<? extends ZipEntry> zeEnum = zipFile.entries();
            ZipEntry ze = null;
            while(zeEnum.hasMoreElements())
            {
                ze = zeEnum.nextElement();
                if(ze.isDirectory())
                {
                    continue;
                }
                // The size is cast to int and may itself be -1, in which case init reads that
                // entry to its end.
                map.put(ze.getName(), (int) ze.getSize());
            }
        }
        catch(Exception e)
        {
            LogExecuter executer = LogExecuter.getInstance();
            executer.write(executer.getDefaultLoggerName(), "ZipClassLoader:\r\n" + StringHandler.getStackTrace(e),
                    LogExecuter.RUN);
        }
        finally
        {
            try
            {
                // zipFile stays null when the archive could not be opened, so there is nothing to
                // close.
                if (zipFile != null)
                    zipFile.close();
            }
            catch (Exception e)
            {
                LogExecuter executer = LogExecuter.getInstance();
                executer.write(executer.getDefaultLoggerName(), "ZipClassLoader:\r\n" + StringHandler.getStackTrace(e),
                    LogExecuter.RUN);
            }
        }
        return map;
    }

    
    /**
     * The character is applied on each lookup, so it changes only later calls; the stored entry
     * names are unchanged.
     */
    public void setClassNameReplacementChar(char p_set)
    {
        classNameReplacementChar = p_set;
    }
    
    
    protected String formatClassName(String p_className)
    {
        // For example, "a.b.C" becomes "a/b/C.class", while with '_' set it becomes "a_b_C.class".
        if (classNameReplacementChar == '\0')
        {
            return p_className.replace('.', '/') + ".class";
        }
        else
        {
            return p_className.replace('.', classNameReplacementChar) + ".class";
        }
    }

    /**
     * loadClassBytes
     * @param p_className
     * @return byte[]
     */
    @Override
    protected byte[] loadClassBytes(String p_className)
    {
        p_className = formatClassName(p_className);
        // Returns null when no stored entry has the formatted name.
        return contents.get(p_className);
    }

    /**
     * find resource method
     */
    @Override
    public java.net.URL findResource(final String name)
    {
        java.net.URL url = null;
        // Names that are not stored yield a null URL.
        if (contents.containsKey(name))
        {
            try
            {
                // Every connection opened from this URL reads the bytes from the start.
                final byte[] bytes = contents.get(name);
                // The URL is labelled "file", but the custom handler means opening a connection
                // reads the stored bytes instead of the file system; the entry name becomes the
                // URL path.
                url = new java.net.URL(
                    "file",
                    null,
                    0,
                    name,
                    new java.net.URLStreamHandler()
                    {
                        protected java.net.URLConnection openConnection(URL u) throws java.io.IOException
                        {
                            return new java.net.URLConnection(u)
                            {
                                public java.io.InputStream getInputStream() throws java.io.IOException
                                {
                                    return new ByteArrayInputStream(bytes);
                                }

                                // Nothing needs connecting because the data is already in memory.
                                public void connect()
                                {
                                };
                            };
                        }
                    });
            }
            catch (Exception e)
            {
                // Any construction failure is logged, and url remains null.
                LogExecuter executer = LogExecuter.getInstance();
                executer.write(
                    executer.getDefaultLoggerName(), 
                    "ZipClassLoader\t "+ "findResource. Exception : " + 
                    StringHandler.getStackTrace(e), 
                    LogExecuter.RUN);
            }
        }
        return url;
    }

    /**
     * find resources method
     */
    @Override
    public java.util.Enumeration<URL> findResources(String name)
    {
        List<URL> tempList = new ArrayList<URL>();
        // Starts as an empty enumeration, so an exception during the scan still returns an empty
        // result rather than null.
        Enumeration<URL> tempResult = Collections.enumeration(tempList);
        
        try
        {
            // Map keys are unique, so the result holds at most one URL.
            for (String tempKey : contents.keySet())
            {
                // Only the entry of exactly that name is a match.
                if (tempKey.equals(name))
                {
                    URL tempURL = findResource(tempKey);
                    if (tempURL != null)
                    {
                        tempList.add(tempURL);
                    }
                }
            }
            tempResult = Collections.enumeration(tempList);
        }
        catch (Exception e)
        {
            LogExecuter executer = LogExecuter.getInstance();
            executer.write(
                executer.getDefaultLoggerName(), 
                "ZipClassLoader\t "+ "findResources. Exception : " + 
                StringHandler.getStackTrace(e), 
                LogExecuter.RUN);
        }
        
        return tempResult;
    }
}
