/*
 * Builds XML text in a byte buffer through streaming calls. startElement pushes the tag name and
 * writes "<name" but leaves the start tag open, so setAttribute can add attributes until the next
 * content or child write adds '>'. endElement pops the stack and either self-closes the open tag
 * or writes an end tag. writeString escapes markup characters, while writeRaw and writeCDATA write
 * text as given. toString decodes the buffer, optionally after an XML declaration, and
 * toStringComplete first closes all open elements.
 */
package PrireDex.PeakPerformance.Utility.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Stack;

public class XmlTextWriter {

	private ByteArrayOutputStream out;
	/**
	 * Names of open elements, innermost on top.
	 */
	private Stack<String> stack;
	/**
	 * The element started last, used by endElement to decide on self-closing.
	 */
	private String nodeName;
	/**
	 * True while the last start tag still lacks its '>'.
	 */
	private boolean notClosed = false;
	/**
	 * True while an attribute value is being written, so writeString leaves the tag open and also
	 * escapes quotes.
	 */
	private boolean inContext = false;
	
	private final boolean addHeader;
	private final String encoding;

	public XmlTextWriter() {
		out = new ByteArrayOutputStream();
		stack = new Stack<String>();
		
		addHeader = false;
		encoding = System.getProperty("file.encoding");
	}
	
	public XmlTextWriter(boolean p_addHeader) {
		out = new ByteArrayOutputStream();
		stack = new Stack<String>();
		addHeader = p_addHeader;
		encoding = System.getProperty("file.encoding");
	}
	
	/**
	 * An encoding the runtime does not support falls back to the file.encoding system property.
	 */
	public XmlTextWriter(boolean p_addHeader, String p_encoding) {
		out = new ByteArrayOutputStream();
		stack = new Stack<String>();
		addHeader = p_addHeader;
		
		if (Charset.isSupported(p_encoding)){
			encoding = p_encoding;
		}else{
			encoding = System.getProperty("file.encoding");
		}
		
	}
	
	/**
	 * A null buffer is replaced by a new one; otherwise output is appended to the caller's buffer.
	 */
	public XmlTextWriter(ByteArrayOutputStream out) {
		if (out == null) {
			this.out = new ByteArrayOutputStream();
        }else{
        	this.out = out;
        }
		stack = new Stack<String>();
		
		addHeader = false;
		encoding = System.getProperty("file.encoding");
	}
	
	public XmlTextWriter(ByteArrayOutputStream out, boolean p_addHeader, String p_encoding) {
		if (out == null) {
			this.out = new ByteArrayOutputStream();
        }else{
        	this.out = out;
        }
		
		stack = new Stack<String>();
		
		addHeader = p_addHeader;
		
		if (Charset.isSupported(p_encoding)){
			encoding = p_encoding;
		}else{
			encoding = System.getProperty("file.encoding");
		}
	}
	
	/**
	 * Blank names are ignored; starting a child first closes the parent's open start tag.
	 */
	public void startElement(String tagName) {
		if (tagName == null || tagName.trim().equals("")) {
			return;
		}
		stack.push(tagName);
		nodeName = tagName;
		
		try {
			if (notClosed) {
				out.write('>');
			}
			out.write(("<" + tagName).getBytes(encoding));
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		notClosed = true;
	}
	
	/**
	 * The value is written as escaped content, so startElement("a", "x") followed by endElement()
	 * gives "<a>x</a>".
	 */
	public void startElement(String tagName, String value) {
		startElement(tagName);
		writeString(value);
	}
	
	/**
	 * Only valid while a start tag is open; setAttribute("id", "a\"b") writes id="a&quot;b".
	 */
	public void setAttribute(String name, String value) {
		if (name == null || name.trim().equals("")) {
			return;
		}
		try {
			if (value == null) {
				value = "";
			}
			inContext = true;
			out.write(' ');
			out.write((name.trim() + "=\"").getBytes(encoding));
			writeString(value);
			out.write('\"');
			inContext = false;
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * startElement("br") then endElement() gives "<br/>"; once a child has been closed, nodeName
	 * names the child, so the parent gets a full end tag, as in "<a><b/></a>".
	 */
	public void endElement() {
		String tagName = stack.pop();
		try {
			// self-close the element when nothing was written inside it
			if (tagName == nodeName && notClosed) {
				out.write("/>".getBytes(encoding));
			}
			else {
				out.write(("</" + tagName.trim() + ">").getBytes(encoding));
			}
			notClosed = false;
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Writes text without escaping; blank text is ignored and leaves the start tag open.
	 */
	public void writeRaw(String text) {
		if (text == null || text.trim().equals("")) {
			return;
		}
		try {
			if (notClosed) {
				out.write('>');
				notClosed = false;
			}
			out.write(text.getBytes(encoding));
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public void writeCDATA(String text) {
		if (text == null || text.trim().equals("")) {
			return;
		}
		try {
			if (notClosed) {
				out.write('>');
				notClosed = false;
			}
			out.write("<![CDATA[".getBytes(encoding));
			out.write(text.getBytes(encoding));
			out.write("]]>".getBytes(encoding));
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Accepts only whitespace: null or any other character throws IllegalArgumentException. An
	 * empty string writes nothing but still closes an open start tag.
	 */
	public void writeWhiteSpace(String ws) throws IllegalArgumentException {
		if (ws == null || !ws.trim().equals("")) {
			throw new IllegalArgumentException();
		}
		
		if (notClosed) {
			out.write('>');
			notClosed = false;
		}
		try {
			out.write(ws.getBytes(encoding));
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Blank strings are dropped, so an attribute with a blank value ends up as name="".
	 */
	public void writeString(String string) {
		if (string == null || string.trim().equals("")) {
			return;
		}
		if (!inContext && notClosed) {
			out.write('>');
			notClosed = false;
		}
		
		// The ampersand is escaped first so the entities added next are not escaped twice. For
		// example, "a<b&c" becomes "a&lt;b&amp;c".
		string = string.replaceAll("&", "&amp;");
		string = string.replaceAll("<", "&lt;");
		string = string.replaceAll(">", "&gt;");
		// Quotes are escaped only inside attribute values.
		if (inContext) {
			string = string.replaceAll("\"", "&quot;");
			string = string.replaceAll("'", "&apos;");
		}
		
		try {
			out.write(string.getBytes(encoding));
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		
	}
	
	@Override
	public String toString() {
		StringBuilder l_return = new StringBuilder();
		
		// With UTF-8 the prefix is <?xml version="1.0" encoding="UTF-8" ?>.
		if (addHeader){
			l_return.append("<?xml version=\"1.0\" encoding=\"");
			l_return.append(encoding);
			l_return.append("\" ?>");			
		}
		
		try{
			l_return.append(out.toString(encoding));
		}catch (Exception e){
			// Falls back to decoding with the platform default charset.
			l_return.append(out.toString());
		}
		
		return l_return.toString();
	}
	
	/**
	 * Closes open elements innermost first and leaves the stack empty.
	 */
	public String toStringComplete() {
		while(!stack.isEmpty()){
			endElement();
		}
		
		return toString();
	}
	
	/**
	 * Also empties a buffer that was passed in through a constructor.
	 */
	public void clear() {
		if (out != null){
			try{
				out.reset();
			}catch (Exception e){}
		}
		if (stack != null){
			try{
				stack.clear();
			}catch (Exception e){}
		}
	}
	
}
