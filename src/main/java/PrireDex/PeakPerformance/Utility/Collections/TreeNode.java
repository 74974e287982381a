/*
 * A tree node with a name, string attributes and an ordered child list; nodes of one tree share a
 * root reference that is set once and handed to each child as it is added.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import java.util.concurrent.ConcurrentHashMap;

public class TreeNode {
	private final String name;
	private TreeNode root = null;
	private final TreeNodeList childs = new TreeNodeList();
	private final ConcurrentHashMap<String, String> attributes = new ConcurrentHashMap<String, String>();

	public TreeNode(String p_name) {
		this.name = p_name;
	}

	public String getNodeName() {
		return this.name;
	}

	/**
	 * Only the first call takes effect, so a node keeps the first root it was given.
	 */
	void setRoot(TreeNode p_node) {
		if (this.root == null)
			this.root = p_node;
	}

	public TreeNode getRootNode() {
		return this.root;
	}

	public boolean hasAttributes() {
		return (attributes.size() > 0);
	}

	public String getAttribute(String p_attributeName) {
		return attributes.get(p_attributeName);
	}

	public void putAttribute(String p_attributeName, String p_attributeValue) {
		attributes.put(p_attributeName, p_attributeValue);
	}

	public int getLength() {
		return this.childs.size();
	}

	public void addChild(String p_nodeName) {
		TreeNode l_child = new TreeNode(p_nodeName);
		l_child.setRoot(this.root);
		this.childs.addItem(l_child);
	}

	/**
	 * A node already bound to another root is silently left out: setRoot keeps its old root, so
	 * the identity check fails.
	 */
	public void addChild(TreeNode p_child) {
		p_child.setRoot(this.root);
		if (p_child.getRootNode() == this.root)
			this.childs.addItem(p_child);
	}

	public boolean hasChildNodes() {
		return (this.childs.size() > 0);
	}

	public TreeNodeList getChildNodes() {
		return this.childs;
	}

}
