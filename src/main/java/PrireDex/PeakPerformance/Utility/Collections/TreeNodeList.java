/*
 * Ordered list of tree nodes backed by a CopyOnWriteArrayList; because adding is package-private,
 * nodes are added only from within this package.
 */
package PrireDex.PeakPerformance.Utility.Collections;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TreeNodeList {
	private List<TreeNode> list = new CopyOnWriteArrayList<TreeNode>();

	public int size() {
		return list.size();
	}

	public int getLength() {
		return list.size();
	}

	void addItem(TreeNode p_node) {
		list.add(p_node);
	}

	public TreeNode item(int p_index) {
		return list.get(p_index);
	}
}
