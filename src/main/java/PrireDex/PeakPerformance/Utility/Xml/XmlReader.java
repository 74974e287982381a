package PrireDex.PeakPerformance.Utility.Xml;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.StringHandler;

import java.io.StringReader;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads nodes and attributes out of XML text with XPath. Errors are logged and give null, so
 * callers need no try.
 */
public class XmlReader {

	/**
	 * Parses p_xmlText and returns the first node at the absolute path p_path, such as "/Root/Child".
	 */
	public Node getNode(String p_xmlText, String p_path){
		Node l_document = null;
		
		try{
			l_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(p_xmlText)));
		}catch (Exception e){
			LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), StringHandler.getStackTrace(e), LogExecuter.RUN);
			return null;
		}
		
		return getNode(l_document, p_path);
	}
	
	/**
	 * Returns the first node at p_path below p_node, or null when there is none.
	 */
	public Node getNode(Node p_node, String p_path){
		return (Node) evaluate(p_node, p_path, XPathConstants.NODE);
	}
	
	public NodeList getNodeList(Node p_node, String p_path){
		return (NodeList) evaluate(p_node, p_path, XPathConstants.NODESET);
	}
	
	/**
	 * Returns null when p_node is not an element or has no such attribute.
	 */
	public String getAttribute(Node p_node, String p_name){
		if (p_node instanceof Element && ((Element) p_node).hasAttribute(p_name)){
			return ((Element) p_node).getAttribute(p_name);
		}
		return null;
	}
	
	private Object evaluate(Node p_node, String p_path, QName p_type){
		try{
			return XPathFactory.newInstance().newXPath().evaluate(p_path, p_node, p_type);
		}catch (Exception e){
			LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), StringHandler.getStackTrace(e), LogExecuter.RUN);
			return null;
		}
	}
}
