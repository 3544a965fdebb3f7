/*
 * A tree node that TreeListViewAdapter builds and links to its parent and children. Depth and
 * visibility are not stored but worked out on each call by walking up the parents.
 */
package notL.widgets.library.listtree.tree1;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the tree list: a data item with its parent, children and expanded state.
 */
public class Node {
	final String id;
	/**
	 * Key of the parent node, matched against the other nodes' id.
	 */
	final String pId;
	private final String name;
	Node parent;
	final List<Node> children = new ArrayList<Node>();
	boolean expand;

	Node(String id, String pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	/** -1 for a leaf; otherwise an arrow telling whether the children are shown. */
	public int getIcon() {
		if (children.isEmpty()) {
			return -1;
		}
		return expand ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float;
	}

	public String getName() {
		return name;
	}

	int getLevel() {
		// Counts parents, so a root is at depth 0 and its child at depth 1.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	// Shown when every ancestor is expanded.
	boolean isVisible() {
		// A node is shown only if every ancestor is expanded. A root is always shown.
		return parent == null || parent.expand && parent.isVisible();
	}
}
