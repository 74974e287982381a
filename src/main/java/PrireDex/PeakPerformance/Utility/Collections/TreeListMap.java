/*
 * Builds and queries a tree of named nodes with string attributes through slash-separated path
 * strings. The constructor makes a root that is its own root; TreeNode.addChild passes that root
 * down, and selectNode's "/" and selectNodeList's absolute paths reach it through getRootNode.
 * selectNode follows one branch with case-insensitive names and an optional filter after the last
 * step, giving one node or null. selectNodeList follows every matching branch with case-sensitive
 * names, allows a filter on any step, and gathers all hits into a new list.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class TreeListMap {
	private final TreeNode rootNode;

	private static Map<String, String> retrieveAttributes(String p_namePath) {
		int l_start = 0;
		int l_end = -1;
		Map<String, String> l_result = new HashMap<String, String>();
		String l_name = null;
		String l_value = null;
		String l_del = "\"";

		while (true) {
			l_start = p_namePath.indexOf("[@", l_start);
			if (l_start == -1) {
				break;
			}

			l_start += 2;
			l_end = p_namePath.indexOf("=" + l_del, l_start);
			if (l_end == -1) {
				l_del = "'";
				l_end = p_namePath.indexOf("=" + l_del, l_start);
			}
			l_name = p_namePath.substring(l_start, l_end);

			l_start = l_end + 2;
			l_end = p_namePath.indexOf(l_del, l_start);
			l_value = p_namePath.substring(l_start, l_end);
			l_result.put(l_name, l_value);

			l_start = l_end;
		}

		return l_result;
	}

	public static String selectAttribute(TreeNode p_node, String p_attributeName) {
		return selectAttribute(p_node, p_attributeName, null);
	}

	/**
	 * Returns null, not p_defaultValue, when p_node is null or has no attributes at all. The
	 * default is used only when the node has some attributes but lacks p_attributeName.
	 */
	public static String selectAttribute(TreeNode p_node, String p_attributeName, String p_defaultValue) {
		String l_result = null;
		String l_value;

		if (p_node != null) {
			if (p_node.hasAttributes()) {
				l_value = p_node.getAttribute(p_attributeName);
				if (l_value != null) {
					l_result = l_value;
				} else {
					l_result = p_defaultValue;
				}
			}
		}

		return l_result;
	}

	private static Map<String, String> buildAttribute(String p_attributes) {
		int index = -1;
		int start = -1;
		int end = -1;
		Map<String, String> l_result = new HashMap<String, String>();
		String l_name = null;
		String l_value = null;
		char l_delVal = '"';

		while (true) {
			index = p_attributes.indexOf("[@", end);

			if (index == -1) {
				break;
			}

			start = index + 2;
			end = p_attributes.indexOf("=", start);

			l_name = p_attributes.substring(start, end);

			start = end + 2;

			l_delVal = p_attributes.charAt(start - 1);
			end = p_attributes.indexOf(l_delVal, start);

			l_value = p_attributes.substring(start, end);

			l_result.put(l_name, l_value);
		}

		return l_result;
	}

	/**
	 * A path of "/" returns the root. Any other leading slash is dropped by StringTokenizer, so
	 * the first token is matched against p_node itself and, failing that, against its children.
	 */
	public static TreeNode selectNode(TreeNode p_node, String p_path) {
		TreeNode l_result = null;
		TreeNodeList l_list;
		TreeNode l_child;
		String lastTag = "";
		int index;

		Map<String, String> l_attribute = null;

		if (p_node != null) {

			if (p_path.equals("/")) {
				return p_node.getRootNode();
			}

			// For config/server[@id='a'], the filter becomes {id=a}, lastTag becomes server and
			// the path left to walk is config. Because of index > 0, a filter at the very start of
			// the path is not split off.
			index = p_path.indexOf("[@");
			if (index > 0) {
				l_attribute = buildAttribute(p_path.substring(index));

				p_path = p_path.substring(0, index);

				index = p_path.lastIndexOf("/");
				lastTag = p_path.substring(index + 1);
				if (index != -1) {
					p_path = p_path.substring(0, index);
				} else {
					p_path = "";
				}
			}

			StringTokenizer st = new StringTokenizer(p_path, "/");

			if (st.hasMoreTokens()) {
				String token = st.nextToken();
				// When p_node is not the first step, each same-named child is tried in turn as the
				// start of the walk, and the first one whose full walk succeeds is kept.
				if (p_node.getNodeName().compareToIgnoreCase(token) != 0) {
					l_list = p_node.getChildNodes();
					for (int i = 0; i < l_list.getLength(); i++) {
						l_child = l_list.item(i);
						if (l_child.getNodeName().compareToIgnoreCase(token) == 0) {
							l_result = l_child;
							// each child walks the rest of the path with a tokenizer of its own
							st = new StringTokenizer(p_path, "/");
							st.nextToken();
							while (st.hasMoreTokens()) {
								l_result = findNode(l_result, st.nextToken());
								if (l_result == null) {
									break;
								}
							}
							if (l_result != null) {
								break;
							}
						}
					}
				} else {
					if (p_node.getNodeName().compareToIgnoreCase(token) == 0) {
						l_result = p_node;
						while (st.hasMoreTokens()) {
							token = st.nextToken();
							l_result = findNode(l_result, token);
							if (l_result == null) {
								break;
							}
						}
					}
				}
			}

			// The filter chooses among the walked node's children named lastTag. With no path left
			// to walk, it chooses among p_node's children instead.
			if (l_attribute != null) {
				if (l_result != null) {
					l_result = findNode(l_result, lastTag, l_attribute);
				} else if (p_path.length() == 0) {
					l_result = findNode(p_node, lastTag, l_attribute);
				}
			}
		}
		return l_result;
	}

	/**
	 * When several children match, the last one wins: with two children named item, the second is
	 * returned.
	 */
	private static TreeNode findNode(TreeNode p_parentNode, String p_childName) {
		TreeNode l_result = null;
		TreeNode l_child;
		TreeNodeList l_list;

		l_list = p_parentNode.getChildNodes();
		for (int i = 0; i < l_list.getLength(); i++) {
			l_child = l_list.item(i);
			if (l_child.getNodeName().compareToIgnoreCase(p_childName) == 0) {
				l_result = l_child;
			}
		}
		return l_result;
	}

	/**
	 * Every entry of p_attributes must be present on the child with an equal value, and the last
	 * such child wins. A child with no attributes at all is never chosen, even for an empty map.
	 */
	private static TreeNode findNode(TreeNode p_parentNode, String p_childName, Map<String, String> p_attributes) {
		TreeNode l_matchNode = null;
		TreeNode l_child;
		TreeNodeList l_list = null;
		boolean l_found = false;
		Set<String> l_attrKeySet;
		String l_value = null;

		l_list = p_parentNode.getChildNodes();
		l_attrKeySet = p_attributes.keySet();
		for (int i = 0; i < l_list.getLength(); i++) {
			l_child = l_list.item(i);
			if (l_child.getNodeName().compareToIgnoreCase(p_childName) == 0) {
				l_found = true;
				if (l_child.hasAttributes()) {
					for (String l_key : l_attrKeySet) {
						l_value = l_child.getAttribute(l_key);
						if (l_value == null || l_value.equals(p_attributes.get(l_key)) == false) {
							l_found = false;
							break;
						}
					}
					if (l_found) {
						l_matchNode = l_child;
					}
				}
			}
		}

		return l_matchNode;
	}

	/**
	 * Never returns null: a null path, an unmatched root or no match gives an empty list. "/" and
	 * "/<root name>" yield just the root. The root name is compared case-sensitively.
	 */
	public static TreeNodeList selectNodeList(TreeNode p_node, String p_path) {
		TreeNodeList l_result = new TreeNodeList();
		TreeNode l_startNode = null;
		String l_namePath = null;

		if (p_path != null) {
			if (p_path.startsWith("/")) {
				l_startNode = p_node.getRootNode();
				l_namePath = p_path.substring(1);
				// For /root/a/b, the first segment must equal the root's name, and then a/b is
				// matched starting from the root's children.
				if (l_namePath.indexOf("/") != -1) {
					int l_index = l_namePath.indexOf("/");
					String l_rootName = l_namePath.substring(0, l_index);
					if (l_rootName.equals(l_startNode.getNodeName())) {
						l_namePath = l_namePath.substring(l_index + 1);
						selectNodeList(l_startNode, l_namePath, l_result);
					}
				} else if (l_namePath.length() == 0 || l_namePath.equals(l_startNode.getNodeName())) {
					l_result.addItem(l_startNode);
				}
			} else {
				l_startNode = p_node;
				l_namePath = p_path;
				selectNodeList(l_startNode, l_namePath, l_result);
			}
		}

		return l_result;
	}

	/**
	 * Matches one /-separated segment per call and recurses into every same-named child, so each
	 * matching branch adds its hits to p_list in tree order.
	 */
	private static void selectNodeList(TreeNode p_node, String p_path, TreeNodeList p_list) {
		int l_index = -1;
		String l_namePath = null;
		String l_findNodeName = null;
		TreeNode l_node = null;
		TreeNodeList l_nodeList = null;
		Map<String, String> l_attributes = null;

		if (p_path != null) {
			l_index = p_path.indexOf("/");
			if (l_index != -1) {
				l_findNodeName = p_path.substring(0, l_index);
				l_namePath = p_path.substring(l_index + 1);

				l_index = l_findNodeName.indexOf("[@");
				if (l_index == -1) {
					if (p_node.hasChildNodes()) {
						l_nodeList = p_node.getChildNodes();
						for (int i = 0; i < l_nodeList.getLength(); i++) {
							l_node = l_nodeList.item(i);
							if (l_node.getNodeName().equals(l_findNodeName)) {
								selectNodeList(l_node, l_namePath, p_list);
							}
						}
					}
				} else {
					// The first / may lie inside a filter value, as in a[@href='x/y']/b, so the
					// step is cut again at the first ]/ after [@. With no ]/ the whole remainder
					// is the step, l_namePath becomes empty, and matches are added directly.
					int l_tmpIndex = p_path.indexOf("]/", l_index);
					if (l_tmpIndex == -1) {
						l_findNodeName = p_path;
						l_tmpIndex = l_findNodeName.length() - 1;
					} else {
						l_findNodeName = p_path.substring(0, l_tmpIndex + 1);
					}

					l_namePath = p_path.substring(l_tmpIndex + 1);

					l_attributes = retrieveAttributes(l_findNodeName);
					l_findNodeName = l_findNodeName.substring(0, l_index);

					boolean found = true;
					Set<String> l_attrKeySet;
					String l_attrValue = null;
					if (p_node.hasChildNodes()) {
						l_nodeList = p_node.getChildNodes();
						l_attrKeySet = l_attributes.keySet();
						for (int i = 0; i < l_nodeList.getLength(); i++) {
							l_node = l_nodeList.item(i);
							if (l_node.getNodeName().equals(l_findNodeName)) {
								found = true;
								if (l_node.hasAttributes()) {
									for (String l_key : l_attrKeySet) {
										l_attrValue = l_node.getAttribute(l_key);
										if (l_attrValue == null || l_attrValue.equals(l_attributes.get(l_key)) == false) {
											found = false;
											break;
										}
									}

									if (found) {
										if (l_namePath.length() == 0) {
											p_list.addItem(l_node);
										} else {
											// The text after ]/ still begins with the slash, which
											// has to go, or else the next call would read an empty
											// first segment.
											if (l_namePath.startsWith("/")) {
												l_namePath = l_namePath.substring(1);
											}
											selectNodeList(l_node, l_namePath, p_list);
										}
									}
								}
							}
						}
					}
				}
			} else {
				l_index = p_path.indexOf("[@");
				if (l_index == -1) {
					l_findNodeName = p_path;
					if (p_node.hasChildNodes()) {
						l_nodeList = p_node.getChildNodes();
						for (int i = 0; i < l_nodeList.getLength(); i++) {
							l_node = l_nodeList.item(i);
							if (l_node.getNodeName().equals(l_findNodeName)) {
								p_list.addItem(l_node);
							}
						}
					}
				} else {
					int l_tmpIndex = p_path.indexOf(']', l_index);

					l_findNodeName = p_path.substring(0, l_tmpIndex + 1);
					l_namePath = p_path.substring(l_tmpIndex + 1);
					l_findNodeName = p_path.substring(0, l_index);

					boolean found = true;
					Set<String> l_attrKeySet;
					String l_attrValue = null;
					if (p_node.hasChildNodes()) {
						l_attributes = retrieveAttributes(p_path);

						l_nodeList = p_node.getChildNodes();
						l_attrKeySet = l_attributes.keySet();
						for (int i = 0; i < l_nodeList.getLength(); i++) {
							l_node = l_nodeList.item(i);
							if (l_node.getNodeName().equals(l_findNodeName)) {
								found = true;
								if (l_node.hasAttributes()) {
									for (String l_key : l_attrKeySet) {
										l_attrValue = l_node.getAttribute(l_key);
										if (l_attrValue == null || l_attrValue.equals(l_attributes.get(l_key)) == false) {
											found = false;
											break;
										}
									}

									if (found) {
										p_list.addItem(l_node);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Because the root points to itself, children added through addChild inherit it.
	 */
	public TreeListMap(String p_rootName) {
		rootNode = new TreeNode(p_rootName);
		rootNode.setRoot(rootNode);
	}

	public TreeNode getRootNode() {
		return this.rootNode;
	}
}
