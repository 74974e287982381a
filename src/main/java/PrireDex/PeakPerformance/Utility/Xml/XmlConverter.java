/*
 * Replaces configured characters in text with entity-like strings made of a front symbol, a name
 * and a rear symbol, and turns such strings back into characters. One shared instance comes from
 * getInstance, and setFileName must be called before initialize. initialize reads the XML mapping
 * file, keeps the front and rear symbols, fills the lookup tables through loadMapping and starts a
 * thread. checkFileStatus polls the file's modification time every five seconds and reloads the
 * mappings when it changes. convertMessage and reverseMessage read array snapshots that
 * loadMapping swaps in under the instance lock.
 */
package PrireDex.PeakPerformance.Utility.Xml;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;
import PrireDex.PeakPerformance.Utility.Thread.ThreadStart;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlConverter{
	private String fileName = null;
	private XmlReader xmlReader = null;
	/**
	 * Created on first use by getInstance and shared by all callers.
	 */
	private static XmlConverter xmlConverter = null;
	
	private String front = null;
	private String rear = null; 
	
	/**
	 * Character to built target string, for example '<' to "&lt;"; toCharTable holds the same
	 * pairs the other way round.
	 */
	private Hashtable<Character, String> toStringTable = new Hashtable<Character, String>();
	private Hashtable<String, Character> toCharTable = new Hashtable<String, Character>();
	/**
	 * Arrays rebuilt on each load; the converters use them only to pick which entries to apply and
	 * look each partner value up in the hash tables.
	 */
	private char[] charTable = null;
	private Character[] boxedCharTable = null;
	private String[] stringTable = null;
	
	private String baseString = null;

	private XmlConverter(){
		xmlReader = new XmlReader();
	}

	public static synchronized XmlConverter getInstance(){
		if (xmlConverter == null){
			xmlConverter = new XmlConverter();
		}
		return xmlConverter;
	}
	
	public void setFileName(String p_fileName){
		fileName = p_fileName;
	}
	
	/**
	 * Reads the whole file and decodes it with the platform default charset; returns null when the
	 * file is missing or any step throws.
	 */
	private String readFile(){
		File l_file = null;
		FileInputStream fin = null;
		byte[] l_data = null;
		String l_config = null;
		
		l_file = new File(fileName);
		
		int length = -1;
		
		if (l_file.exists()){
			try{
				fin = new FileInputStream(l_file);
				length = fin.available();
				l_data = new byte[length];
				fin.read(l_data);	
				l_config = new String(l_data);
			}catch (Exception e){
			}finally{
				try{
					fin.close();
				}catch (Exception e){}
			}
		}
		
		return l_config;
	}
	
	/**
	 * The org attribute is a decimal character code, so "60" gives '<'; the cast keeps the low 16
	 * bits, so 65601 gives 'A'. Text that is not a number is logged and yields null.
	 */
	private Character convertChar(String p_org){
		Character l_return = null;
		
		try{
			l_return = new Character((char)Integer.parseInt(p_org));
		}catch (Exception e){
			LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), StringHandler.getStackTrace(e), LogExecuter.RUN);
		}
		
		return l_return;
	}
	
	/**
	 * With front "&" and rear ";", baseString becomes "&sharp;". Each call starts another polling
	 * thread.
	 */
	public void initialize(){
		String l_config = null;
		Node l_node = null;
		Node l_tmpNode = null;
		Thread l_thread = null;
		
		l_config = readFile();
		
		// Expects a root XmlMapping with Front and Rear children that carry a symbol attribute,
		// and a Mappings child that holds Char elements with org and target attributes.
		l_node = xmlReader.getNode(l_config, "/XmlMapping");
		l_tmpNode = xmlReader.getNode(l_node, "Front");
		front = xmlReader.getAttribute(l_tmpNode, "symbol");
		l_tmpNode = xmlReader.getNode(l_node, "Rear");
		rear = xmlReader.getAttribute(l_tmpNode, "symbol");
		baseString = front + "sharp" + rear;
		

		l_node = xmlReader.getNode(l_node, "Mappings");
		
		loadMapping(l_node);
		
		l_thread = new Thread(new ThreadStart(this, "checkFileStatus"));
		l_thread.start();
	}
	
	/**
	 * Each Char element becomes one pair; with front "&" and rear ";", org "60" and target "lt"
	 * map '<' to "&lt;".
	 */
	private void loadMapping(Node p_node){
		NodeList l_nodeList = null;
		String l_org = null;
		String l_target = null;
		Node l_node = null;
		Character l_orgChar = null;
		String l_targetString = null;
		char[] l_charTable = null;
		Character[] l_boxedCharTable = null;
		String[] l_stringTable = null;
		
		l_nodeList = xmlReader.getNodeList(p_node, "Char");
		
		for (int i = 0; i < l_nodeList.getLength(); i++){
			l_node = l_nodeList.item(i);
			l_org = xmlReader.getAttribute(l_node, "org");
			l_target = xmlReader.getAttribute(l_node, "target");

			l_orgChar = convertChar(l_org);
			l_targetString = buildTargetString(l_target);
			
			// The first mapping for a character wins, and one whose org is not a number is skipped.
			// Entries are only ever added, so a reload keeps earlier mappings and cannot replace them.
			if (l_orgChar != null && toStringTable.get(l_orgChar) == null){
				toStringTable.put(l_orgChar, l_targetString);
				toCharTable.put(l_targetString, l_orgChar);
			}
		}
		
		// Arrays are filled outside the lock and swapped in together, so a converter running at
		// the same time sees either the old set or the new one.
		l_boxedCharTable = new Character[toStringTable.size()];
		toStringTable.keySet().toArray(l_boxedCharTable);
		
		l_charTable = new char[l_boxedCharTable.length];
		for (int i = 0; i < l_boxedCharTable.length; i++){
			l_charTable[i] = l_boxedCharTable[i];
		}
		l_stringTable = new String[l_boxedCharTable.length];
		toStringTable.values().toArray(l_stringTable);
		
		
		synchronized (this){
			boxedCharTable = l_boxedCharTable;
			charTable = l_charTable;
			stringTable = l_stringTable;
		}
	}
	
	/**
	 * Needs initialize to have run, since front, baseString and the arrays are null before that.
	 */
	public synchronized String convertMessage(String p_message){
		String l_target = null;
		
		
		// Front symbols already in the text are escaped first, so reverseMessage can tell them
		// apart from mapping output. For example, with mapping '<' to "lt", "a&b<" becomes
		// "a&sharp;b&lt;".
		p_message = p_message.replaceAll(front, baseString);
		
		for (int i = 0; i < charTable.length; i++){
			l_target = null;
			l_target = toStringTable.get(boxedCharTable[i]);
			
			// A literal replace, so regex metacharacters such as a backslash or caret are plain text.
			p_message = p_message.replace(String.valueOf(charTable[i]), l_target);
		}
		
		return p_message;
	}
	
	/**
	 * Targets are restored before baseString, so "a&sharp;b&lt;" becomes "a&sharp;b<" and then
	 * "a&b<". Reversing the order would turn "&sharp;lt;" into "&lt;" and then into '<'.
	 */
	public synchronized String reverseMessage(String p_message){
		String l_target = null;
		Character l_org = null;
		
		for (int i=0 ; i < stringTable.length; i++){
			l_target = null;
			l_org = null;
			
			l_target = stringTable[i];
			l_org = toCharTable.get(stringTable[i]);
			
			p_message = p_message.replace(l_target, "" + l_org.charValue());
		}
		
		p_message = p_message.replaceAll(baseString, front);
		
		return p_message;
	}
	
	private String buildTargetString(String p_target){		
		return front + p_target + rear;
	}
	
	
	/**
	 * Never returns. A missing file reports a modification time of 0, so a deletion also counts as
	 * a change. If a reload throws, the stored time stays the same and the reload is tried again
	 * on the next poll.
	 */
	public void checkFileStatus(){
		File l_file = new File(fileName);
		long l_lastModified = -1;
		long l_curModified = -1;
		
		
		if (l_file.exists()){
			l_lastModified = l_file.lastModified();
		}
		
		String l_config = null;
		Node l_node = null;
		
		if (l_file.exists()){
			l_lastModified = l_file.lastModified();
		}
		
		// poll the mapping file and reload it whenever it changes
		while(true){
			try{
				
				l_curModified = l_file.lastModified();
				
				if (l_curModified != l_lastModified){
					
					l_config = readFile();
					// Only Mappings is read again, so front, rear and baseString keep the values
					// set by initialize.
					l_node = xmlReader.getNode(l_config, "/XmlMapping/Mappings");
					
					loadMapping(l_node);
					
					l_lastModified = l_curModified;
				}
				
			}catch (Exception e){
			}finally{
				try{
					// Waits 5000 ms between polls, even after a failure.
					Thread.sleep(1000 * 5);
				}catch (Exception e){}
			}
		}
		
		
	}

}
