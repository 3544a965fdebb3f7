/*
 * Holds one node of an int-keyed forest with the same fields as the string-keyed node: id and
 * parent id, name, depth, leaf flag and view flags. Its parent link and child list are filled from
 * outside through setmParent and getmChildList.
 */
package notL.widgets.library.listtree.tree2;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a forest keyed by int ids; ForestNodeMerger links the nodes through parentid.
 */
public class TreeItem2 {
	private int id;
	/**
	 * An int has no unset value, so a node whose parent id was never set reads 0, the same as a
	 * parent whose id is 0.
	 */
	private int parentid;
	String name;
	private int curDeep;
	private TreeItem2 mParent;
	/**
	 * Final and handed out as is by getmChildList, so callers add children to this list directly.
	 */
	private final List<TreeItem2> mChildList = new ArrayList<TreeItem2>();
	private boolean ifLeafNode;
	private boolean smallView;
	private boolean editable;
	private int nodeSize;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCurDeep() {
		return curDeep;
	}

	public void setCurDeep(int curDeep) {
		this.curDeep = curDeep;
	}

	public void setmParent(TreeItem2 mParent) {
		this.mParent = mParent;
	}

	public List<TreeItem2> getmChildList() {
		return mChildList;
	}

	public boolean isIfLeafNode() {
		return ifLeafNode;
	}

	public void setIfLeafNode(boolean ifLeafNode) {
		this.ifLeafNode = ifLeafNode;
	}

	public void setSmallView(boolean smallView) {
		this.smallView = smallView;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setNodeSize(int nodeSize) {
		this.nodeSize = nodeSize;
	}
}
